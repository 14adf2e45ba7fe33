package com.syvivan.utils;

/**
 * The member's birth date as the zodiac wheels take it: borthYear is the year wheel's index (year -
 * 1950), borthMonth 1 to 12, borthDay 1 to 31. The home screen sets it from the member's data.
 */
public class StringUrl {
	public static int borthYear = 1990 - 1950;
	public static int borthMonth = 1;
	public static int borthDay = 1;
}
