package com.valleren.industry2010.config;

import android.os.Environment;

import com.valleren.industry2010.R;

import java.util.Arrays;

public class Constants {
	/**
	 * 底部导航图标,按模块类型type-1取
	 */
	public static final int[] nav_images = new int[41];

	static {
		Arrays.fill(nav_images, R.drawable.tab_default);
		nav_images[ModularType.Order - 1] = R.drawable.tab_order;
		nav_images[ModularType.Map - 1] = R.drawable.tab_map;
	}

	/**
	 * 年龄段,下标0不限,1:18~22,2:23~26,3:27~35,4:35以上
	 */
	public static final String[] AGE_DATA = { "不限", "18~22岁", "23~26岁", "27~35岁", "35岁以上" };

	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/industry2010/cache/";

	public static final String IMG_DIR = "industry2010/img";
}
