package com.cj.android.cronos.utils;

import android.content.Context;

import com.cj.android.cronos.log.CNCronosLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * DateTime 을 처리하기 위한 공용 클래스
 */
public class CNDateUtil {

	/**
	 * DateTime(UTC)을 Android DataTime(Local)으로 변경
	 * 
	 * @param formatString
	 *            DataFormat 포멧
	 * @param utcDateTime
	 *            UTC DateTime
	 * @return Date 변경된 Local DateTime
	 */
	public static Date toUTC2LocalDate(String formatString, String utcDateTime) {
		Date result = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
			// The input is read as UTC. The returned Date is an absolute instant and only becomes
			// local time when it is formatted.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			result = dateFormat.parse(utcDateTime);
		} catch (ParseException e) {
			// A parse failure returns null. The stack trace is printed only at error level.
			if (CNCronosLog.isErrorLevel())
				e.printStackTrace();
		}

		return result;
	}

	/**
	 * 현재 디바이스의 국가 및 lang 설정에 맞는 Date Format으로 변경된 Time Stamp 리턴
	 * 
	 * @param context
	 *            App Context
	 * @param utcDateTime
	 *            millisecond 단위의 시간
	 */
	public static String toUTC2OSFormatDateTime(Context context, long utcDateTime) {
		String resultDate = null;

		// A null context, or milliseconds of zero or less, returns null.
		if (context != null && utcDateTime > 0) {
			Date date = new Date(utcDateTime);

			DateFormat dfDate = android.text.format.DateFormat.getDateFormat(context);
			resultDate = dfDate.format(date);

			// The time part is always 24-hour HH:mm:ss in the default time zone, whatever the
			// device's 12/24-hour setting, e.g. " 14:07:09".
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			resultDate += " " + df.format(date);
		}

		return resultDate;
	}

	/**
	 * Local DataTime 을 Date 타입으로 변경
	 * 
	 * @param formatString
	 *            DataFormat 포멧
	 * @param localDateTime
	 *            Local DateTime
	 */
	public static Date toDate(String formatString, String localDateTime) {
		Date result = null;
		try {
			// With no time zone set, the text is read in the device's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
			result = dateFormat.parse(localDateTime);
		} catch (ParseException e) {
			if (CNCronosLog.isErrorLevel())
				e.printStackTrace();
		}

		return result;
	}

	/**
	 * os Format 을 Date 타입으로 변경
	 * 
	 * @param context
	 *            App Context
	 * @param date
	 *            os 포맷의 Date 날짜스트링.
	 */
	public static Date toDateByOsFormat(Context context, String date) {
		Date result = null;
		try {
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			result = df.parse(date);
		} catch (ParseException e) {
			if (CNCronosLog.isErrorLevel())
				e.printStackTrace();
		}

		return result;
	}

	/**
	 * 현재 디바이스의 국가 및 lang 설정에 맞는 Date Format으로 변경
	 * 
	 * @param context
	 *            App Context
	 */
	public static String toDateStringByOsFormat(Context context, Date date) {
		String result = null;
		if (date != null && context != null) {
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			result = df.format(date);
		}

		return result;
	}

	/**
	 * Date 타입을 임의의 Format의 DateTime으로 변경
	 * 
	 * @param formatString
	 *            DataFormat 포멧
	 */
	public static String toDateString(String formatString, Date date) {
		String result = null;
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(formatString);
			result = df.format(date);
		}

		return result;
	}

	/**
	 * 현재 디바이스의 국가 및 lang 설정에 맞는 Time Format으로 변경
	 * 
	 * @param context
	 *            App Context
	 */
	public static String toTimeStringByOsFormat(Context context, Date time) {
		String result = null;
		if (time != null && context != null) {
			DateFormat df = android.text.format.DateFormat.getTimeFormat(context);
			result = df.format(time);
		}

		return result;
	}

	/**
	 * Date 타입을 임의의 Format의 Time String으로 변경
	 * 
	 * @param timeForamt
	 *            Time Format 포멧
	 */
	public static String toTimeString(String timeForamt, Date time) {
		String result = null;
		// Unlike toDateString, a null format returns null instead of reaching SimpleDateFormat.
		if (time != null && timeForamt != null) {
			SimpleDateFormat df = new SimpleDateFormat(timeForamt);
			result = df.format(time);
		}

		return result;
	}
	
	
	
	/**
	 * os 포맷의 날짜스트링을 임의의 Format의 날짜스트링으로 변경
	 * 
	 * @param osFormattedDate
	 *            os 포맷의 날짜스트링
	 * @param targetFormat
	 *            변경할 Format
	 */
	public static String toDateStringFromOsFormat(Context context, String osFormattedDate, String targetFormat) {
		String result = null;
		try {
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			
			// DateFormat.parse(String) may stop before the end of the text, so trailing text is
			// ignored. Unparseable text returns null.
			Date l = df.parse(osFormattedDate);
			
			SimpleDateFormat targetDf = new SimpleDateFormat(targetFormat);
			result = targetDf.format(l);
		} catch (ParseException e) {
			if (CNCronosLog.isErrorLevel())
				e.printStackTrace();
		}

		return result;
	}
	
}
