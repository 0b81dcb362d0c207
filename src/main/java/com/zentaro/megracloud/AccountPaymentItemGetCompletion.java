package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * This interface defines a completion handler for paymentItemGet().
 */
public interface AccountPaymentItemGetCompletion
{
    /**
     * This method is used to notify commitee about the result of a payment
     * item get attempt.
     *
     * @param errorMessage  a detailled error message or null on success
     * @param items   collection of retrieved items
     */
    void onPaymentItemGetCompletion(String errorMessage, ArrayList<AccountPaymentItemItem> items);
}
