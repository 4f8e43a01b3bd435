package com.valleren.industry2010.config;

/**
 * 模块跳转请求码 <br>
 */
public class RequestCode {
	/** 发布信息 */
	public static final int RELEASE = 1000;
	
	/** 频道列表筛选地区请求码 */
	public static final int LIST_FILTER_ZONE = 1001;
	/** 频道列表筛选 */
	public static final int LIST_FILTER_CATEGORY = 1002;
	/** 我要找工作-期望薪资 频道列表筛选请求码 */
	public static final int LIST_FILTER_SALARY = 1003;
	/** 频道列表排序 */
	public static final int LIST_SORT = 1004;
	/** 招聘信息-学历要求 */
	public static final int LIST_EDUCATION = 1005;
	/** 微商城-付款类型 */
	public static final int LIST_PAYMENT = 1006;
	/** 微商城-价格限区间定 */
	public static final int LIST_PRICE = 1007;
	/**频道分类过滤x requestCode  */
	public static final int REQUEST_FILTER=110;
	/** 嘀嘀登录设置 */
	public final static int DIDI_LOCSET = 111;
	/** 嘀嘀登录设置 */
	public final static int DIDI_ADD_LOCSET = 112;
	

	/** 从相册选取 */
	public static final int GETIMAGE_BYSDCARD = 2000;
	/** 从相机拍照 */
	public static final int GETIMAGE_BYCAMERA = 2001;
	/** 剪切图片 */
	public static final int GETIMAGE_BYCROP = 2002;

}
