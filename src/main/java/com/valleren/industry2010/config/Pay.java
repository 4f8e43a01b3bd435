package com.valleren.industry2010.config;

/**
 * function: 支付盒子配置类
 */
public class Pay {

	// 合作身份者id，以2088开头的16位纯数字
	public static final String PARTNER = "test";
	// 收款支付宝账号
	public static final String SELLER = "test";

	// 商户（RSA）私钥
	public static final String RSA_PRIVATE = "test";

	// 支付宝（RSA）公钥用无线的公钥，固定值
	public static final String RSA_ALIPAY_PUBLIC = "test";

}
