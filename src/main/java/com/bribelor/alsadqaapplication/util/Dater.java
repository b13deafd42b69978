/*
 * Formats one captured moment as date, time and duration strings. The constructor takes a Calendar
 * once, and each formatter reads day, month, year, hour, minute or second from it through the
 * private getters, so all output from one instance describes the same instant rather than the time
 * of each call. getInstance shares one lazily created instance whose moment stays fixed until
 * getFreshInstance replaces it, while newInstance returns an unshared one. getTimeDifference,
 * getTimeDifferenceInSecs and getDMYToMDY parse strings instead and never touch the calendar.
 */
package com.bribelor.alsadqaapplication.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Dater {
	/**
	 * Full English month names used by getMonthStd; the short forms elsewhere are their first
	 * three characters.
	 */
	private static final String _JAN="January";
	private static final String _FEB="February";
	private static final String _MAR="March";
	private static final String _APR="April";
	private static final String _MAY="May";
	private static final String _JUN="June";
	private static final String _JUL="July";
	private static final String _AUG="August";
	private static final String _SEP="September";
	private static final String _OCT="October";
	private static final String _NOV="November";
	private static final String _DEC="December";
	
	/**
	 * Shared instance behind getInstance; null until the first call and cleared by
	 * getFreshInstance.
	 */
	private static Dater sInstance;
	
	/**
	 * Set once at construction and never advanced, so it holds the moment this object was made.
	 */
	private final Calendar calendar;
	
	public Dater()
	{
		calendar = Calendar.getInstance();
		
	}
	
	public String getDate()
	{
		// Parts are unpadded and substring(2) drops the first two year digits, so day 5 and month
		// 3 of a year ending in 24 give 5-3-24.
		String date = getDayFromCalendar()+"-"+getMonthFromCalendar()+"-"+(getYearFromCalendar()+"").substring(2);
		
		return date;
	}
	
	public String getSubYear() 
	{
		return String.valueOf(getYearFromCalendar()).substring(2);
	}
	
	public String getMonthStd()
	{
		String month = "";
		
		// getMonthFromCalendar already adds one to the zero-based Calendar.MONTH, so the cases run
		// 1 to 12; any other value falls back to January.
		switch(getMonthFromCalendar())
		{
		case 1:month = _JAN;
			break;
		case 2:month = _FEB;
			break;
		case 3:month = _MAR;
			break;
		case 4:month = _APR;	
			break;
		case 5:month = _MAY;
			break;
		case 6:month = _JUN;
			break;
		case 7:month = _JUL;
			break;
		case 8:month = _AUG;
			break;
		case 9:month = _SEP;
			break;
		case 10:month = _OCT;
			break;
		case 11:month = _NOV;
			break;
		case 12:month = _DEC;
			break;
		default:month = _JAN;
			break;
		}
		
		return month;
	}
	
	public String getMonthAllLower()
	{
		String month = getMonthStd();
		month = month.toLowerCase();
		return month;
	}
	
	public String getMonthAllCaps()
	{
		String month = getMonthStd();
		month = month.toUpperCase();
		return month;
	}
	
	public String getDateWithMonthFirst()
	{
		String date = getMonthStd()+", "+getDayFromCalendar()+" "+getYearFromCalendar();
		
		return date;
	}
	
	
	public String getDateWithMonthFirstSub()
	{
		String date = getMonthStd()+", "+getDayFromCalendar()+" "+getSubYear();
		
		return date;
	}
	
	public String getDateWithMonthFirstSubSub()
	{
		// Every month name has at least three letters, so substring(0, 3) always yields an
		// abbreviation such as Mar.
		String date = getMonthStd().substring(0, 3)+", "+getDayFromCalendar()+" "+getSubYear();
		
		return date;
	}
	
	public String getDateWithMonthFirstSubFull()
	{
		String date = getMonthStd().substring(0, 3)+" "+getDayFromCalendar()+" "+getYearFromCalendar();
		
		return date;
	}
	
	public String getFullDate()
	{
		String date = getDayFromCalendar()+"-"+getMonthFromCalendar()+"-"+getYearFromCalendar();
		
		return date;
	}
	//formats the calendar date as year-month-day, separated by dashes
	public String getFullDateDashedYYYYMMDD()
	{
		// Parts are not zero-padded, so month 3 and day 5 end the string as -3-5 rather than
		// -03-05.
		String date = (getYearFromCalendar())+"-"+getMonthFromCalendar()+"-"+getDayFromCalendar();
		
		return date;
	}
	public String getDateWithSlashes()
	{
		String date = getDayFromCalendar()+"/"+getMonthFromCalendar()+"/"+getSubYear();
		
		return date;
	}
	
	public String getDateWithSlashesFull()
	{
		String date = getDayFromCalendar()+"/"+getMonthFromCalendar()+"/"+getYearFromCalendar();
		
		return date;
	}
	
	public String getDateStdDayFirst()
	{
		// Ordinal day, full month, then the full year: day 22 in March starts as 22nd March.
		String date = getDayFromCalendar()+getDaySuffix()+" "+getMonthStd()+", "+getYearFromCalendar();
		
		return date;
	}
	
	public String getDateStdDayFirstSub()
	{
		String year = getSubYear();
		
		String month = getMonthStd().substring(0, 3);
		
		String date = getDayFromCalendar()+getDaySuffix()+" "+month+", "+year;
		
		return date;
	}
	
	/**
	 * The English ordinal suffix of the day of the month: "st" for the 1st, "nd", "rd", else "th".
	 */
	private String getDaySuffix()
	{
		int day = getDayFromCalendar();
		// The teens 11, 12 and 13 fail these tests and fall through to th, while 21, 22 and 23
		// give st, nd and rd.
		if(day % 10 == 1 && day != 11) return "st";
		if(day % 10 == 2 && day != 12) return "nd";
		if(day % 10 == 3 && day != 13) return "rd";
		return "th";
	}
	
	public String getDayOfWeek()
	{
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		int dayno = calendar.get(Calendar.DAY_OF_WEEK);
		String day = "";
		
		switch(dayno)
		{
		case 7:day = "Saturday";
		break;
		case 1:day = "Sunday";
		break;
		case 2:day = "Monday";
		break;
		case 3:day = "Tuesday";
		break;
		case 4:day = "Wednesday";
		break;
		case 5:day = "Thursday";
		break;
		case 6:day = "Friday";
		break;
		// Any value outside 1 to 7 yields an empty string.
		default:day = "";
		break;
		
		}
		
		return day;
	}
	
	private int getDayFromCalendar()
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	private int getMonthFromCalendar()
	{
		// Calendar.MONTH is zero-based with January as 0, so one is added to give 1 to 12.
		return calendar.get(Calendar.MONTH)+1;
	}
	
	private int getYearFromCalendar()
	{
		return calendar.get(Calendar.YEAR);
	}
	
	
	public static Dater getInstance()
	{
		// Created on the first call only; later calls return the same object and so the same fixed
		// moment.
		if(sInstance == null)
		{
			sInstance = new Dater();
		}
		
		return sInstance;
	}
	
	/**
	 * Not stored in sInstance, so the shared instance keeps its own moment.
	 */
	public static Dater newInstance()
	{
		
		return new Dater();
	}
	
	public static Dater getFreshInstance()
	{
		// Dropping the shared instance makes getInstance build a new one that reads the current
		// time.
		if(sInstance!=null)
		{
			sInstance = null;
		}
		
		return getInstance();
	}
	public String getTimeDifference(String time1,String time2) throws ParseException
	{
		// Parses time of day only, so both values fall on the same base date; an end before the
		// start lies after midnight, a day later.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		
		Date d1 = format.parse(time1);
		Date d2 = format.parse(time2);
		
		// Start 23:30:00 and end 01:15:00 differ by minus 22h15m; adding a day gives 1h45m,
		// printed as 1 hours & 45 min.
		long diff = d2.getTime() - d1.getTime();
		if(diff < 0)
		{
			diff += 24 * 60 * 60 * 1000;
		}
		// Whole days are subtracted but not printed, and leftover seconds are cut off by the
		// integer division at the minute step.
		int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
		diff -= diffDays * (24 * 60 * 60 * 1000); 
		int diffHours = (int) (diff / (60 * 60 * 1000));
		diff -= diffHours * (60 * 60 * 1000);
		int diffMin = (int) diff / (60 * 1000);
		return diffHours+ " hours & "+diffMin +" min";
		
	}
	
	public String getTimeDifferenceInSecs(String time1,String time2) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		
		Date d1 = format.parse(time1);
		Date d2 = format.parse(time2);
		
		// No wrap past midnight here, so an end earlier than the start gives a negative count;
		// division truncates toward zero.
		long diff = d2.getTime() - d1.getTime();
		long diffSecs= (diff / (1000));
		
		return diffSecs+"";
		
	}
	
	public String getCurrentTime()
	{
		int hours = getCurrentHoursTwelveFormat();
		int minutes = calendar.get(Calendar.MINUTE);
		String strMin = "";
		String meridian = "";
		// AM_PM is 0 before noon and 1 from noon on.
		switch(calendar.get(Calendar.AM_PM))
		{
			case 0:meridian = "AM";
				break;
			case 1:meridian = "PM";
				break;
		}
		
		
		
		String hoursString = "";
		
		// Hours and minutes are padded to two digits, so 14:05 prints as 02:05 PM.
		if(hours<10)
			hoursString = "0"+hours;
		else
			hoursString = ""+hours;
		
		if(minutes<10)
			strMin="0"+minutes;
		else
			strMin=""+minutes;
		
		String currentTime = hoursString+":"+strMin+" "+meridian;
		
		return currentTime;
	}
	
	public String getCurrentTimeWithColonHHMMSS()
	{
		// Twelve-hour value with no AM or PM marker, so 02:05:09 can stand for either half of the
		// day.
		int hours = getCurrentHoursTwelveFormat();
		int minutes = calendar.get(Calendar.MINUTE);
		int secs = calendar.get(Calendar.SECOND);
		String strMin = "";
		
		
		
		String hoursString = "";
		
		if(hours<10)
			hoursString = "0"+hours;
		else
			hoursString = ""+hours;
		
		if(minutes<10)
			strMin="0"+minutes;
		else
			strMin=""+minutes;
		
		String strSec = "";
		if(secs<10)
			strSec="0"+secs;
		else
			strSec=""+secs;
		
		String currentTime = hoursString+":"+strMin+":"+strSec;
		
		return currentTime;
	}
	
	
	private int getCurrentHoursTwelveFormat()
	{
		int currentUnFormatedHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// 13 to 23 become 1 to 11 and midnight becomes 12; 1 to 12 pass through unchanged, so noon
		// stays 12.
		if(currentUnFormatedHour > 12)
		{
			
			switch(currentUnFormatedHour)
			{
			case 13:currentUnFormatedHour = 1;
			break;
			
			case 14:currentUnFormatedHour = 2;
			break;
			
			case 15:currentUnFormatedHour = 3;
			break;
			
			case 16:currentUnFormatedHour = 4;
			break;
			
			case 17:currentUnFormatedHour = 5;
			break;
			
			case 18:currentUnFormatedHour = 6;
			break;
			
			case 19:currentUnFormatedHour = 7;
			break;
			
			case 20:currentUnFormatedHour = 8;
			break;
			
			case 21:currentUnFormatedHour = 9;
			break;
			
			case 22:currentUnFormatedHour = 10;
			break;
			
			case 23:currentUnFormatedHour = 11;
			break;
			
			}
		}
		else if(currentUnFormatedHour == 0)
		{
			currentUnFormatedHour = 12;
		}
		
		return currentUnFormatedHour;
	}
	
	public String getCurrentHoursTwentyFourFormat()
	{
		// Not zero-padded, unlike the minutes: nine o'clock returns 9.
		return calendar.get(Calendar.HOUR_OF_DAY)+"";
	}
	
	public String getCurrentMinutesTwentyFourFormat()
	{
		int minutes = calendar.get(Calendar.MINUTE);
		
		String minString = "";
		
		if(minutes<10)
			minString = "0"+minutes;
		else
			minString = ""+minutes;
		
		
		return minString;
	}
	
	public String getHoursAndMinutesFromSeconds(int seconds)
	{
		String duration = "";
		
		int hours = 0;
		int mins = 0;
		
		// A whole hour or minute counts as one, so 3600 prints "1h 0m" and 60 prints "1min".
		if(seconds >= 3600)
		{
			// 3725 seconds gives hours 1 with 125 left, then mins 2 and seconds 5; with hours
			// present only 1h 2m is printed and the seconds are dropped.
			hours = seconds/3600;
			seconds = seconds%3600;
		}
		
		if(seconds >= 60)
		{
			mins = seconds/60;
			seconds = seconds%60;
		}
		
		if(hours > 0)
		{
			duration = hours+"h "+mins+"m";
		}
		
		else
		{
			// 125 gives 2m 5s and 120 gives 2mins; below a minute, 1 gives 1 sec and 0 gives 0
			// sec.
			if(mins>0)
			{
				if(seconds>0)
				{
					duration = mins+"m "+seconds+"s";
				}
				else
				{
					if(mins>1)
					{
						duration = mins+"mins";
					}
					else
					{
						duration = mins+"min";
					}
				}
			}
			else
			{
				if (seconds > 1)
				{
					duration = seconds+" secs";
				}
				else
				{
					duration = seconds+" sec";
				}
			}
		}
		
		return duration;
	}
	public static String getDMYToMDY(String oldDate)
	{

		String newDate;
		// Both patterns are numeric, so day 05 and month 03 swap to 03/05 with the year kept;
		// SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
		// failing.
		DateFormat dateFormat =new SimpleDateFormat("dd/MM/yyyy");
		DateFormat newFormat =new SimpleDateFormat("MM/dd/yyyy");
		try {
			Date date = dateFormat.parse(oldDate);
			newDate= newFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			// A date that is not day/month/year has no month-first form.
			newDate = null;
		}
		return newDate;
	}
}
