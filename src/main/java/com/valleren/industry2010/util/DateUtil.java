/*
 * Formats a millisecond timestamp as a yyyy-MM-dd date string in the device's default time zone.
 */
package com.valleren.industry2010.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateUtil {

	/** 毫秒时间转为 yyyy-MM-dd */
	public static String getDateText(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
