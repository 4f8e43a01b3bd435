package com.valleren.industry2010.util;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

import com.valleren.framework.util.L;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.model.IndexData;
import com.valleren.industry2010.model.Modular;
import com.valleren.industry2010.model.ModularConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

public class CommonUtil {
	/**
	 * 首页设置文件(assets),含底部导航和各模块类型的配置
	 */
	public static final String INDEX_FILE = "index.json";

	/**
	 * 读取首页设置,初始化application的首页数据和模块配置
	 */
	public static void initApplication(Context context, IndustryApplication application) {
		try {
			InputStream in = context.getAssets().open(INDEX_FILE);
			JSONObject json = new JSONObject(new String(FileUtil.readStream(in), "UTF-8"));
			application.setMainData(new IndexData(json));
			SparseArray<ModularConfig> map = new SparseArray<ModularConfig>();
			JSONArray modulars = json.getJSONArray("modulars");
			for (int i = 0; i < modulars.length(); i++) {
				ModularConfig config = new ModularConfig(modulars.getJSONObject(i));
				map.put(config.getType(), config);
			}
			application.setModularMap(map);
			application.setPushMessage(json.optInt("pushMessage") == 1);
			application.setEnterChat(json.optInt("enterChat") == 1);
		} catch (Exception e) {
			L.e("读取首页设置错误 e=" + e.toString());
		}
	}

	/**
	 * 模块界面的完整类名
	 */
	public static String formatClassName(IndustryApplication application, ModularConfig config, long showType) {
		return "com.valleren.industry2010.activity." + config.getClassName();
	}

	/**
	 * 底部导航模块的参数
	 */
	public static Bundle packageNaviModileBundle(Modular modular, String className, int index, Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("root", className);
		bundle.putString("modularName", modular.getModularName());
		bundle.putBoolean("isNav", true);
		return bundle;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getMobileId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
