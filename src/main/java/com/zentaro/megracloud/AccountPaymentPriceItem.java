/*
 * Holds one price entry as nine values fixed at construction and exposed only through getters,
 * with no validation of any of them. An amount is paired with a currency symbol and two
 * quantity/unit pairs, and a validity window is given by two long values that the class never
 * compares.
 */
package com.zentaro.megracloud;

/*
 * continuity: value object, pure data set
 * safety: passive object, single writer data set
 *
 * Represents price data.
 */
public class AccountPaymentPriceItem
{
  private String _itemIdentifier;
  private String _currencySymbol;
  private int _amount;
  private int _lengthQuantity;
  private int _lengthUnit;
  private int _renewalQuantity;
  private int _renewalUnit;
  /**
   * Both bounds are stored as raw longs; no unit or epoch is implied here.
   */
  private long _dateValidFrom;
  private long _dateValidTo;

  /**
   * Arguments map by position to fields, and many adjacent parameters share the int or long type,
   * so a swapped pair still compiles.
   */
  public AccountPaymentPriceItem(String itemIdentifier, String currencySymbol, int amount, int lengthQuantity, int lengthUnit, int renewalQuantity, int renewalUnit, long dateValidFrom, long dateValidTo)
  {
    _itemIdentifier = itemIdentifier;
    _currencySymbol = currencySymbol;
    _amount = amount;
    _lengthQuantity = lengthQuantity;
    _lengthUnit = lengthUnit;
    _renewalQuantity = renewalQuantity;
    _renewalUnit = renewalUnit;
    _dateValidFrom = dateValidFrom;
    _dateValidTo = dateValidTo;
  }

  public String getItemIdentifier()
  {
    return _itemIdentifier;
  }

  public String getCurrencySymbol()
  {
    return _currencySymbol;
  }

  public int getAmount()
  {
    return _amount;
  }

  public int getLengthQuantity()
  {
    return _lengthQuantity;
  }

  public int getLengthUnit()
  {
    return _lengthUnit;
  }

  public int getRenewalQuantity()
  {
    return _renewalQuantity;
  }

  public int getRenewalUnit()
  {
    return _renewalUnit;
  }

  public long getDateValidFrom()
  {
    return _dateValidFrom;
  }

  public long getDateValidTo()
  {
    return _dateValidTo;
  }
}
