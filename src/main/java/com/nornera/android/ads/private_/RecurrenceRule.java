/*
 * Holds an event's recurrence: frequency, interval, end date, excluded dates and the day, week and
 * month lists that apply to the chosen frequency. fromMap parses raw map values with DateParser
 * and routes them through the validating setters, so an unknown frequency or an out-of-range list
 * element ends parsing with InvalidParameterException. Only the lists matching the frequency are
 * read, and the others stay null. Equality and hashing use every field.
 */
package com.nornera.android.ads.private_;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornera.android.core.util.DateParser;
import com.nornera.android.core.util.date.DateFormats;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Recurrence rule of an event, built from a map of values.
 */
public class RecurrenceRule
{

  @Nullable private Date expires;
  @Nullable private List<Date>    exceptionDates;
  @Nullable private String        frequency;
  /**
   * Defaults to 1; fromMap overrides it only when the map has an "interval" key, and then with
   * whatever the parser returns for that value.
   */
  @Nullable private Integer       interval = 1;

  // Weekly events
  @Nullable private List<Integer> daysInWeek;

  // Monthly events
  @Nullable private List<Integer> daysInMonth;

  // Yearly events, except weeksInMonth, which is for monthly events
  @Nullable private List<Integer> daysInYear;
  @Nullable private List<Integer> weeksInMonth;
  @Nullable private List<Integer> monthsInYear;

  static RecurrenceRule fromMap(@NonNull Map<String, Object> map)
  {
    final RecurrenceRule rule = new RecurrenceRule();

    if (map.containsKey("interval"))
    {
      rule.setInterval(DateParser.parseInteger(map.get("interval")));
    }

    // These two are parsed even when their keys are absent, in which case the parser is handed
    // null.
    rule.setExpires(DateParser.parseDate(map.get("expires"), DateFormats.getDefault()));
    rule.setExceptionDates(DateParser.parseDateList(map.get("exceptionDates"), DateFormats.getDefault()));

    final String frequency = DateParser.parseString(map.get("frequency"));
    // With no frequency nothing below is read, so every day, week and month list stays null even
    // if the map carries one.
    if (frequency != null)
    {
      // setFrequency runs first and throws for any value outside the four names, so the switch
      // only sees a valid one; "daily" has no case and reads no lists.
      rule.setFrequency(frequency);
      switch (frequency)
      {
        case "weekly":
          rule.setDaysInWeek(DateParser.parseIntegerList(map.get("daysInWeek")));
          break;
        case "monthly":
          // Monthly rules take both days and weeks of the month; a "daysInYear" or "daysInWeek"
          // key in the same map is ignored.
          rule.setDaysInMonth(DateParser.parseIntegerList(map.get("daysInMonth")));
          rule.setWeeksInMonth(DateParser.parseIntegerList(map.get("weeksInMonth")));
          break;
        case "yearly":
          rule.setDaysInYear(DateParser.parseIntegerList(map.get("daysInYear")));
          rule.setMonthsInYear(DateParser.parseIntegerList(map.get("monthsInYear")));
          break;
      }
    }

    return rule;
  }

  public Date getExpires()
  {
    return expires;
  }

  public void setExpires(Date expires)
  {
    this.expires = expires;
  }

  public String getFrequency()
  {
    return frequency;
  }

  /**
   * Null is accepted and clears the frequency; any other string must match one of the four names
   * exactly, case included, so "Weekly" throws.
   */
  public void setFrequency(@Nullable String frequency)
  {
    if (frequency != null && !frequency.equals("daily") && !frequency.equals("weekly") && !frequency.equals("monthly") && !frequency.equals("yearly"))
    {
      throw new InvalidParameterException("Invalid parameter: " + frequency + ". Expected values: 'daily', 'weekly', 'monthly' or 'yearly'.");
    }

    this.frequency = frequency;
  }

  public Integer getInterval()
  {
    return interval;
  }

  /**
   * No range check here: unlike the list setters, any value, including null or zero, is stored.
   */
  public void setInterval(Integer interval)
  {
    this.interval = interval;
  }

  public List<Date> getExceptionDates()
  {
    return exceptionDates;
  }

  public void setExceptionDates(List<Date> exceptionDates)
  {
    this.exceptionDates = exceptionDates;
  }

  public List<Integer> getDaysInWeek()
  {
    return daysInWeek;
  }

  /**
   * List of days of the week for weekly events.
   *
   * @param daysInWeek a List where each day can be an Integer from 0 to 6.
   */
  public void setDaysInWeek(List<Integer> daysInWeek)
  {
    // A null list is accepted and clears the field; otherwise a single null or out-of-range
    // element rejects the whole list and keeps the previous value. The list is stored as given, so
    // the check covers only its contents at this call.
    if (daysInWeek != null)
    {
      for (Integer i : daysInWeek)
      {
        if (i == null || i < 0 || i > 6)
        {
          throw new InvalidParameterException("Invalid parameter for dayInWeek: " + i + ". The valid values are [0..6].");
        }
      }
    }
    this.daysInWeek = daysInWeek;
  }

  public List<Integer> getDaysInMonth()
  {
    return daysInMonth;
  }

  /**
   * The days of the month for monthly events.
   *
   * @param daysInMonth a List where each day can be an Integer from -30 to 31.
   */
  public void setDaysInMonth(List<Integer> daysInMonth)
  {
    if (daysInMonth != null)
    {
      for (Integer i : daysInMonth)
      {
        // Example: -30, 0 and 31 pass, while -31 and 32 throw.
        if (i == null || i < -30 || i > 31)
        {
          throw new InvalidParameterException("Invalid parameter for dayInMonth: " + i + ". The valid values are [-30..31].");
        }
      }
    }
    this.daysInMonth = daysInMonth;
  }

  public List<Integer> getDaysInYear()
  {
    return daysInYear;
  }

  public void setDaysInYear(List<Integer> daysInYear)
  {
    if (daysInYear != null)
    {
      for (Integer i : daysInYear)
      {
        // Accepted range is -364 to 365; as in the other list setters, the first bad element
        // rejects the whole list.
        if (i == null || i < -364 || i > 365)
        {
          throw new InvalidParameterException("Invalid parameter for dayInYear: " + i + ". The valid values are [-364..365].");
        }
      }
    }
    this.daysInYear = daysInYear;
  }

  public void setWeeksInMonth(List<Integer> weeksInMonth)
  {
    if (weeksInMonth != null)
    {
      for (Integer i : weeksInMonth)
      {
        // Accepted range is -3 to 4.
        if (i == null || i < -3 || i > 4)
        {
          throw new InvalidParameterException("Invalid parameter for weeksInYear: " + i + ". The valid values are [-3..4].");
        }
      }
    }
    this.weeksInMonth = weeksInMonth;
  }

  public List<Integer> getMonthsInYear()
  {
    return monthsInYear;
  }

  /**
   * @param monthsInYear Array of month numbers starting from 1
   */
  public void setMonthsInYear(List<Integer> monthsInYear)
  {
    if (monthsInYear != null)
    {
      for (Integer i : monthsInYear)
      {
        // Months are one-based, 1 to 12, so 0 throws.
        if (i == null || i < 1 || i > 12)
        {
          throw new InvalidParameterException("Invalid parameter for monthInYear: " + i + ". The valid values are [1..12].");
        }
      }
    }
    this.monthsInYear = monthsInYear;
  }

  /**
   * Compares all nine fields, treating two nulls as equal; hashCode combines the same fields in
   * the same order with the factor 31, so equal rules hash alike.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    RecurrenceRule that = (RecurrenceRule) o;

    if (expires != null ? !expires.equals(that.expires) : that.expires != null)
    {
      return false;
    }
    if (frequency != null ? !frequency.equals(that.frequency) : that.frequency != null)
    {
      return false;
    }
    if (interval != null ? !interval.equals(that.interval) : that.interval != null)
    {
      return false;
    }
    if (exceptionDates != null ? !exceptionDates.equals(that.exceptionDates) : that.exceptionDates != null)
    {
      return false;
    }
    if (daysInWeek != null ? !daysInWeek.equals(that.daysInWeek) : that.daysInWeek != null)
    {
      return false;
    }
    if (daysInMonth != null ? !daysInMonth.equals(that.daysInMonth) : that.daysInMonth != null)
    {
      return false;
    }
    if (daysInYear != null ? !daysInYear.equals(that.daysInYear) : that.daysInYear != null)
    {
      return false;
    }
    if (weeksInMonth != null ? !weeksInMonth.equals(that.weeksInMonth) : that.weeksInMonth != null)
    {
      return false;
    }
    return monthsInYear != null ? monthsInYear.equals(that.monthsInYear) : that.monthsInYear == null;

  }

  @Override
  public int hashCode()
  {
    int result = expires != null ? expires.hashCode() : 0;
    result = 31 * result + (frequency != null ? frequency.hashCode() : 0);
    result = 31 * result + (interval != null ? interval.hashCode() : 0);
    result = 31 * result + (exceptionDates != null ? exceptionDates.hashCode() : 0);
    result = 31 * result + (daysInWeek != null ? daysInWeek.hashCode() : 0);
    result = 31 * result + (daysInMonth != null ? daysInMonth.hashCode() : 0);
    result = 31 * result + (daysInYear != null ? daysInYear.hashCode() : 0);
    result = 31 * result + (weeksInMonth != null ? weeksInMonth.hashCode() : 0);
    result = 31 * result + (monthsInYear != null ? monthsInYear.hashCode() : 0);
    return result;
  }

}
