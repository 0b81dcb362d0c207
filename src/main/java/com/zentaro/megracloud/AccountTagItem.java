package com.zentaro.megracloud;

/*
 * continuity: value object, pure data set
 * safety: passive object, single writer data set
 *
 * Represents tag data.
 */
public class AccountTagItem
{
  /**
   * Fields are set only by the constructor and have no setters, so an instance never changes after
   * creation.
   */
  private String _group;
  private String _name;
  private String _value;

  /**
   * Arguments are stored as given; null strings are accepted.
   */
  public AccountTagItem(String group, String name, String value)
  {
    _group = group;
    _name = name;
    _value = value;
  }

  public String getGroup()
  {
    return _group;
  }

  public String getName()
  {
    return _name;
  }

  public String getValue()
  {
    return _value;
  }
}
