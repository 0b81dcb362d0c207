package com.zentaro.megracloud;

/*
 * continuity: value object, pure data set
 * safety: passive object, single writer data set
 *
 * Represents order data.
 */
public class AccountPaymentOrderItem
{
  /**
   * Fields are set only by the constructor and have no setters, so an instance never changes after
   * creation.
   */
  private int _id;
  private int _type;
  private long _dateCreated;

  /**
   * Arguments are stored as given, with no validation.
   */
  public AccountPaymentOrderItem(int id, int type, long dateCreated)
  {
    _id = id;
    _type = type;
    _dateCreated = dateCreated;
  }

  public int getId()
  {
    return _id;
  }

  public int getType()
  {
    return _type;
  }

  public long getDateCreated()
  {
    return _dateCreated;
  }
}
