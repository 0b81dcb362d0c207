package com.zentaro.megracloud;

/**
 * Receives null on success, or an error message otherwise.
 */
public interface RedirectorLoginCompletion
{
    //Interface method declarations
    void onLoginCompletion(String error);
}
