package com.zentaro.megracloud;

/**
 * Always receives null, since logout cannot fail.
 */
public interface RedirectorLogoutCompletion
{
    //Interface method declarations
    void onLogoutCompletion(String error);
}
