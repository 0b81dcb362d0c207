package com.zentaro.megracloud;

/**
 * This interface defines a completion handler for logout().
 */
public interface AccountLogoutCompletion
{
    /**
     * This method is used to notify commitee about the result of a logout
     * attempt.
     *
     * @param errorMessage  a detailled error message or null on success
     */
    void onLogoutCompletion(String errorMessage);
}
