package com.zentaro.megracloud;

/*
 * continuity: value object, pure data set
 * safety: passive object, single writer data set
 *
 * Represents item data.
 */
public class AccountPaymentItemItem
{
  /**
   * Fields are set only by the constructor and have no setters, so an instance never changes after
   * creation.
   */
  private String _identifier;
  private String _description;
  private int _chargingMode;

  /**
   * Arguments are stored as given; null strings are accepted.
   */
  public AccountPaymentItemItem(String identifier, String description, int chargingMode)
  {
    _identifier = identifier;
    _description = description;
    _chargingMode = chargingMode;
  }

  public String getIdentifier()
  {
    return _identifier;
  }

  public String getDescription()
  {
    return _description;
  }

  public int getChargingMode()
  {
    return _chargingMode;
  }
}
