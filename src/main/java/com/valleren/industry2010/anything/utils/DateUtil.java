package com.valleren.industry2010.anything.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 帖子和评论的时间显示
 */
public class DateUtil {

	/** 毫秒时间转为 yyyy-MM-dd HH:mm */
	public static String parseDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
