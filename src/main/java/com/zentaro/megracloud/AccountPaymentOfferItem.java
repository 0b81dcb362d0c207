/*
 * Holds one offer record as twelve values fixed by the constructor and read back through getters.
 * There are no setters and no checks, so null strings, negative amounts and unknown codes are kept
 * exactly as given. The price fields repeat those of AccountPaymentPriceItem under a price prefix,
 * alongside an id, two token strings, a state code and a creation value.
 */
package com.zentaro.megracloud;

/*
 * continuity: value object, pure data set
 * safety: passive object, single writer data set
 *
 * Represents offer data.
 */
public class AccountPaymentOfferItem
{
  private int _id;
  private String _itemIdentifier;
  private String _currencySymbol;
  private int _priceAmount;
  private int _priceLengthQuantity;
  private int _priceLengthUnit;
  private int _priceRenewalQuantity;
  private int _priceRenewalUnit;
  private String _tokenCharge;
  private String _tokenPayment;
  private int _state;
  /**
   * Kept as a long, unlike the int fields, so values beyond the int range fit; this class implies
   * no unit for it.
   */
  private long _dateCreated;

  /**
   * Arguments are taken by position in field order, and several adjacent ints share one type, so
   * swapping two of them still compiles.
   */
  public AccountPaymentOfferItem(int id, String itemIdentifier, String currencySymbol, int priceAmount, int priceLengthQuantity, int priceLengthUnit, int priceRenewalQuantity, int priceRenewalUnit, String tokenCharge, String tokenPayment, int state, long dateCreated)
  {
    _id = id;
    _itemIdentifier = itemIdentifier;
    _currencySymbol = currencySymbol;
    _priceAmount = priceAmount;
    _priceLengthQuantity = priceLengthQuantity;
    _priceLengthUnit = priceLengthUnit;
    _priceRenewalQuantity = priceRenewalQuantity;
    _priceRenewalUnit = priceRenewalUnit;
    _tokenCharge = tokenCharge;
    _tokenPayment = tokenPayment;
    _state = state;
    _dateCreated = dateCreated;
  }

  public int getId()
  {
    return _id;
  }

  public String getItemIdentifier()
  {
    return _itemIdentifier;
  }

  public String getCurrencySymbol()
  {
    return _currencySymbol;
  }

  public int getPriceAmount()
  {
    return _priceAmount;
  }

  public int getPriceLengthQuantity()
  {
    return _priceLengthQuantity;
  }

  public int getPriceLengthUnit()
  {
    return _priceLengthUnit;
  }

  public int getPriceRenewalQuantity()
  {
    return _priceRenewalQuantity;
  }

  public int getPriceRenewalUnit()
  {
    return _priceRenewalUnit;
  }

  public String getTokenCharge()
  {
    return _tokenCharge;
  }

  public String getTokenPayment()
  {
    return _tokenPayment;
  }

  public int getState()
  {
    return _state;
  }

  public long getDateCreated()
  {
    return _dateCreated;
  }
}
