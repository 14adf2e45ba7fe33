package com.syvivan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the app writes them: yyyy-MM-dd.
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd";

	/** Today. */
	public static String getDate() {
		return getDate(System.currentTimeMillis());
	}

	/** The day of the given time in milliseconds. */
	public static String getDate(long millis) {
		return new SimpleDateFormat(FORMAT).format(new Date(millis));
	}

	/** The date of a yyyy-MM-dd text, or null when it is not one. */
	public static Date toDate(String date) {
		try {
			return new SimpleDateFormat(FORMAT).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
