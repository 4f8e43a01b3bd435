/*
 * Stores the last located position, its address parts and several relocation flags in one private
 * SharedPreferences file, so every method here reads or writes that shared store by key.
 * saveLocationData writes coordinates, address and a timestamp together, and the getters read
 * single keys back with "", 0 or false defaults. apkFrontLocation checks the app flag and its
 * saved time to decide whether to broadcast a relocation request, then clears the flag.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valleren.framework.R;
import com.valleren.framework.util.StrUtil;

/**
 * 
 * 位置数据的操作处理
 * 
 */
public class LocationHandler {

	/** 自定义定位变化的时间间隔（一天） */
	public static final long LOCATION_CHANGE_CUSTOM_TIME_INTERVAL = 24 * 60 * 60 * 1000;
	/** 重复定位时间间隔（一小时） */
	public static final long LOCATION_AGAIN_TIME_INTERVAL = 1 * 60 * 60 * 1000;
	/** app前台定位时需要超过这个间隔才重新定位 */
	public static final long LOCATION_CHANGE_APK_INTERVAL = 5 * 60 * 1000;

	/**
	 * 保存自动定位数据，地址为空时经纬度保存为0
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public static void saveLocationData(Context context, double lat, double lng, String address, String province, String city, String district,
			String street, String streetNumber) {
		SharedPreferences.Editor editor = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).edit();
		// Coordinates are stored as strings built by concatenation, so 31.23 becomes "31.23"; when
		// the address is null or empty both are written as "0.0", which later makes isLocationZero
		// return true.
		editor.putString("main_map_lat_", (StrUtil.isEmpty(address) ? 0.0 : lat) + ""); // 纬度
		editor.putString("main_map_lng_", (StrUtil.isEmpty(address) ? 0.0 : lng) + ""); // 经度
		// The time is refreshed on every save, even when the coordinates were zeroed, so it
		// records the last save rather than the last usable address.
		editor.putLong("main_map_last_time", System.currentTimeMillis());
		editor.putString("main_map_addr_name", address);
		editor.putString("main_map_province_name", province);
		editor.putString("main_map_city_name", city);
		editor.putString("main_map_district_name", district);
		editor.putString("main_map_street_name", street);
		editor.putString("main_map_streetnumber_name", streetNumber);
		editor.commit();
	}

	/**
	 * 获取纬度
	 */
	public static double getLocationLAT(Context context) {
		String data = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_lat_", "");
		try {
			// A missing key gives "", which maps to 0.0 without parsing; text that
			// Double.parseDouble rejects falls into the catch and also yields 0.0, so callers
			// cannot tell a bad value from no value.
			return StrUtil.isNotEmpty(data) ? Double.parseDouble(data) : 0.0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0;
	}

	public static double getLocationLNG(Context context) {
		String data = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_lng_", "");
		try {
			return StrUtil.isNotEmpty(data) ? Double.parseDouble(data) : 0.0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0;
	}

	/** 判断经纬度是否为0 */
	public static boolean isLocationZero(Context context) {
		// Both coordinates must be exactly zero; a stored point such as (0.0, 121.5) does not
		// count as zero.
		return getLocationLAT(context) == 0 && getLocationLNG(context) == 0;

	}

	/**
	 * 获取位置信息
	 */
	public static String getLocationAddress(Context context) {
		// Returns "" until saveLocationData has run; the other address getters use the same
		// default.
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_addr_name", "");
	}

	public static String getLocationProvince(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_province_name", "");
	}

	public static String getLocationCity(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_city_name", "");
	}

	public static String getLocationDistrict(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_district_name", "");
	}

	public static String getLocationStreet(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_street_name", "");
	}

	public static String getLocationStreetNumbers(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getString("main_map_streetnumber_name", "");
	}

	/**
	 * 获取用于显示的省市名称<br>
	 * 逻辑如下：如果是直辖市，只返回城市简称；否则拼接省份简称 + 城市简称
	 */
	public static String getLocationProvinceAndCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
		String province = sp.getString("main_map_province_name", "");
		String city = sp.getString("main_map_city_name", "");
		String[] citys = context.getResources().getStringArray(R.array.date);
		boolean isZXS = false;// 直辖市
		// The loop starts at index 1, so the first array entry is never compared, and matching is
		// by substring rather than equality.
		for (int i = 1; i < citys.length; i++)
			if (citys[i].contains(city))
				isZXS = true;
		// A matched city gives only the simplified city; otherwise the simplified province and
		// city are joined with no separator.
		return (isZXS ? LXUtil.getSimpleCity(city) : (LXUtil.getSimpleCity(province) + LXUtil.getSimpleCity(city)));
	}

	/** 获取定位最后定位时间 */
	public static long getLocationLastTime(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getLong("main_map_last_time", 0);
	}

	/** 获取自定义定位变化标记 */
	public static boolean getLocationChange(Context context) {
		return context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).getBoolean("locate.help.change.custom", false);
	}

	/** 设置自定义定位变化标记 */
	public static void setLocationChange(Context context, boolean change) {
		SharedPreferences.Editor edit = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).edit();
		edit.putBoolean("locate.help.change.custom", change);
		edit.commit();
	}

	/** 保存app定位标记及当前时间 */
	public static void saveChangeApk(Context context, boolean change) {
		SharedPreferences.Editor edit = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).edit();
		edit.putBoolean("locate.help.change.apk", change);
		// The timestamp is written with the flag, so apkFrontLocation measures its five-minute gap
		// from the last time this method ran.
		edit.putLong("locate.help.change.apk.time", System.currentTimeMillis());
		edit.commit();
	}

	/** 获取app定位标记 */
	public static boolean getLocationChangeApk(Context context) {
		SharedPreferences preferenc = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
		// Defaults to true, so the first foreground check after install may relocate.
		return preferenc.getBoolean("locate.help.change.apk", true);
	}

	/** 获取app定位标记的保存时间 */
	public static long getChangeApkTime(Context context) {
		SharedPreferences preferenc = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
		// A default of 0 makes the elapsed time in apkFrontLocation equal the current epoch
		// milliseconds, far above five minutes, so an unset time never blocks relocation.
		return preferenc.getLong("locate.help.change.apk.time", 0);
	}

	/**
	 * app进入前台时的定位处理<br>
	 * 距上次保存不足5分钟则不重新定位
	 */
	public static void apkFrontLocation(Context context) {
		if (getLocationChangeApk(context)) {
			// Example: saveChangeApk(true) at time t and a call at t + 3 minutes gives 180,000 ms,
			// below 300,000, so nothing is sent; at t + 6 minutes it is 360,000 and the broadcast
			// goes out.
			if ((System.currentTimeMillis() - getChangeApkTime(context) > LocationHandler.LOCATION_CHANGE_APK_INTERVAL)) {
				LocationHandler.reLocationUpData(context, true); // 重新定位
			}
		}
		// Runs whether or not a broadcast was sent, clearing the flag and restarting the timer, so
		// later calls do nothing until the flag is set to true again.
		LocationHandler.saveChangeApk(context, false);
	}

	/** 补传数据判断 */
	public static boolean getLocationUpData(Context context) {
		SharedPreferences preferenc = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE);
		// Defaults to false, so no backfill is reported until setLocationUpData(context, true) is
		// called.
		return preferenc.getBoolean("locate.help.change.need.updata", false);
	}

	/** 设置是否需要补传数据 */
	public static void setLocationUpData(Context context, boolean change) {
		SharedPreferences.Editor edit = context.getSharedPreferences("locate.help.nearby.adderss", Context.MODE_PRIVATE).edit();
		edit.putBoolean("locate.help.change.need.updata", change);
		edit.commit();
	}

	/** 发送广播重新定位 */
	public static void reLocationUpData(Context context, boolean isUpData) {
		Intent intent = new Intent("com.valleren.help.location.updata.again");
		intent.putExtra("isUpData", isUpData);
		// sendBroadcast returns at once; relocation happens in whatever receiver handles this
		// action, which reads isUpData from the extra of that name.
		context.sendBroadcast(intent);
	}

}
