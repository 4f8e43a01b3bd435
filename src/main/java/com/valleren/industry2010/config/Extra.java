/*
 * Holds string constants used as lookup keys, with a nested group of keys for module entries. The
 * class has no state or methods, so callers only read these values and must use the same constant
 * on both the writing and the reading side.
 */
package com.valleren.industry2010.config;

public class Extra {

	/**类型**/
	public static final String TYPE = "type";
	
	
	/**标题**/
	public static final String TITLE = "title";
	/**公司**/
	public static final String COMPANY = "company";
	
	/**描述**/
	public static final String DESCRIPTION = "description";
	
	/**专区**/
	public static final String ZONE = "zone";
	
	/**转让**/
	public static final String SECONDHAND = "secondhand";
	/**出租**/
	public static final String RENT = "rend";
	/**招聘**/
	public static final String RECRUIT = "recruit";
	
	/**招聘 行业**/
	public static final String RECRUIT_INDUSTRY = "recruit_industry";
	
	/**商品**/
	public static final String GOODS = "goods";
	
	/**参数**/
	public static final String ARG1 = "arg1";
	/**商品 类别*/
	public static final String GOODS_CATE = "goodsCategory";
	
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	
	public static final String PRICE = "price";
	/**列表排序**/
	public static final String LIST_SORT = "sort";
	/**列表 薪资**/
	public static final String LIST_SALARY = "salary";
	/**列表 学历**/
	public static final String LIST_EDUCATION = "education";
	/**支付方式**/
	public static final String LIST_PAYMENT = "payment";
	
	
	
	/**
	 * These are keys for a module entry. Modular.TYPE holds the same "type" string as the outer
	 * TYPE, so the two are interchangeable. ID and NAME map to "typeID" and "modularName", not to
	 * shorter words.
	 */
	public static final class Modular {
		public static final String CHILD_TYPE = "childType";
		public static final String SHOW_TYPE = "showType";
		public static final String TYPE = "type";
		public static final String ID = "typeID";
		public static final String NAME = "modularName";
		public static final String URL = "linkUrl";
	}
	
}
