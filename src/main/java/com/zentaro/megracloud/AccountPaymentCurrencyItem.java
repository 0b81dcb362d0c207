/*
 * Holds one currency's symbol and name, built for each onCtrlPaymentCurrencyGet callback and read
 * back only through getters.
 */
package com.zentaro.megracloud;

public class AccountPaymentCurrencyItem
{
    private String _symbol;
    private String _name;

    public AccountPaymentCurrencyItem(String symbol, String name)
    {
        _symbol = symbol;
        _name = name;
    }

    public String getSymbol()
    {
        return _symbol;
    }
    public String getName()
    {
        return _name;
    }
}
