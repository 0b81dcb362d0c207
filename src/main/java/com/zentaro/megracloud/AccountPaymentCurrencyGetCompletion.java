package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * This interface defines a completion handler for paymentCurrencyGet().
 */
public interface AccountPaymentCurrencyGetCompletion
{
    /**
     * This method is used to notify commitee about the result of a payment
     * currency get attempt.
     *
     * @param errorMessage  a detailled error message or null on success
     * @param items   collection of retrieved items
     */
    void onPaymentCurrencyGetCompletion(String errorMessage, ArrayList<AccountPaymentCurrencyItem> items);
}
