/*
 * Static int codes grouped by thousands: 1xxx for fetch results, 2xxx for submit results and 9xxx
 * for a network error.
 */
package com.valleren.industry2010.config;

public final class MessageCode {

	/**
	 * The values -1, 0 and 1 cannot clash with the four-digit result codes.
	 */
	public static final int TYPE_REFRESH = -1;
	public static final int TYPE_FIRST = 0;
	public static final int TYPE_MORE = 1;
	/** 获取数据成功 */
	public static final int DATA_SUCCESS = 1001;
	/** 获取数据为空 */
	public static final int DATA_EMPTY = 1002;

	/** 提交数据成功 */
	public static final int SUBMIT_SUCCESS = 2001;
	/** 提交数据失败 */
	public static final int SUBMIT_FAIL = 2002;

	/**
	 * SUCCESS and FAIL equal SUBMIT_SUCCESS and SUBMIT_FAIL, so only EXIST adds a new value, 2003.
	 */
	public static final class Collect {
		/** 提交收藏数据成功 */
		public static final int SUCCESS = 2001;
		/** 提交收藏数据失败 */
		public static final int FAIL = 2002;
		/** 已经收藏过此产品 */
		public static final int EXIST = 2003;

	}

	/** 网络错误 */
	public static final int NETWORK_ERROR = 9001;
}
