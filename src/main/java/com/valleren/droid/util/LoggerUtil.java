package com.valleren.droid.util;

/**
 * 日志,同LogUtil(BaiduLocateManager用这个名字)
 */
public class LoggerUtil extends LogUtil {
}
