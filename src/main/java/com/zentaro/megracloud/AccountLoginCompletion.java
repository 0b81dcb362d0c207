package com.zentaro.megracloud;

/**
 * This interface defines a completion handler for login().
 */
public interface AccountLoginCompletion
{
    /**
     * This method is used to notify commitee about the result of a login
     * attempt.
     *
     * @param errorMessage  a detailled error message or null on success
     */
    void onLoginCompletion(String errorMessage);
}
