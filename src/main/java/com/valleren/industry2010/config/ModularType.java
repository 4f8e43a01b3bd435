/*
 * Module type codes are plain int constants numbered 1 to 41, with no gaps and no repeats, so a
 * single int switch or comparison can tell modules apart. Because they are ints rather than an
 * enum, any other int can still be passed where a module type is expected, and nothing here checks
 * the range.
 */
package com.valleren.industry2010.config;

/**
 * function: 模块类型，用于模块中的一些规范定义 <br>
 */
public class ModularType {

	/**
	 * Numbering starts at 1, so 0 belongs to no module.
	 */
	public static final int Sort = 1;
	public static final int News = 2;
	public static final int Supply = 3;
	public static final int Demand = 4;
	public static final int Trade = 5;
	/** 招聘/求职 */
	public static final int Job = 6;

	public static final int Company = 7;

	/** 找工厂 */
	public static final int Search = 8;
	public static final int User = 9;

	/** 地区市场 */
	public static final int Market = 10;
	/** 地区供求 */
	public static final int SupplyAndDemand = 11;
	/** 联系地区商圈 */
	public static final int Home = 12;
	/** 更多热点 */
	public static final int More = 13;
	public static final int Service = 14;
	/** 我的订单 */
	public static final int Order = 15;
	/** 公告 */
	public static final int Bulletin = 16;
	/** 品牌 */
	public static final int Brand = 17;
	/** 品牌案例 */
	public static final int SupplyCase = 18;
	/** 品牌排行榜 */
	public static final int Rank = 19;
	/** 品牌团购 */
	public static final int GroupBuy = 20;
	/** 品牌鲨 */
	public static final int Shark = 21;
	/** 我的品牌购物车 */
	public static final int ShoppingCart = 22;
	/** 品牌扫码 */
	public static final int Sweep = 23;
	/** 品牌特惠 */
	public static final int BrandDiscount = 24;
	/** 品牌淘宝TAO特惠 */
	public static final int TaoBaoDiscount = 25;
	/** 我的订阅 */
	public static final int Set = 26;
	/** 新闻分类 */
	public static final int NewsCata = 27;
	/** 我的浏览记录 */
	public static final int WebView = 28;
	
	public static final int BrandWindow = 29;
	
	public static final int EnterWindow = 30;
	
	public static final int SupplyWindow = 31;
	
	public static final int Map = 32;
	
	public static final int Message = 33;
	/** 供求分类 */
	public static final int DemandCata = 34;
	
	public static final int Album = 35;
	/** 商家分类 */
	public static final int EnterCata = 36;
	/** 周边商圈 */
	public static final int BusinessArea = 37;
	/** 二手设备 */
	public static final int SecondHand = 38;
	
	/**
	 * Rent at 41 is the highest value, so a new type needs an unused value, such as 42, to stay
	 * distinct.
	 */
	public static final int Merchant = 39;
	public static final int Expert = 40;
	public static final int Rent = 41;
	    
}
