package com.valleren.droid.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 公共工具:定位、距离、地址简称、打开链接
 */
public class LXUtil {

	public static LocateManager<BDLocationListener, BDLocation> getLocateManager() {
		return BaiduLocateManager.getInstance();
	}

	/**
	 * 两点距离(米)
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		return AnythingUtil.GetDistance(lat1, lng1, lat2, lng2);
	}

	/**
	 * 省市简称:去掉末尾的省、市、县、区、盟、自治区、特别行政区
	 */
	public static String getSimpleCity(String name) {
		return TextUtils.isEmpty(name) ? name : name.replaceAll("(特别行政区|自治区|省|市|县|区|盟)$", "");
	}

	/**
	 * 用浏览器打开链接
	 * 
	 * @param newTask
	 *            是否在新任务中打开(非Activity的context)
	 */
	public static void seeUrl(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrUtil.formatUrlHasHttp(url)));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 反地理编码,回调(主线程)收到百度web接口的格式:
	 * {"status":"0","result":{"addressComponent":{"province":..,"city":..,"district":..}}}
	 */
	public static void reverseGeoCode(Context ctx, double lat, double lng, final RequestListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final JSONObject json = new JSONObject();
				try {
					if (addresses.isEmpty()) {
						json.put("status", "1");
					} else {
						Address address = addresses.get(0);
						JSONObject component = new JSONObject().put("province", address.getAdminArea())
								.put("city", address.getLocality()).put("district", address.getSubLocality());
						json.put("status", "0").put("result", new JSONObject().put("addressComponent", component));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(json.toString());
					}
				});
			}

			@Override
			public void onError(final String errorMessage) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onError(new LXHTTPException(String.valueOf(errorMessage)));
					}
				});
			}
		};
		try {
			new Geocoder(ctx).getFromLocation(lat, lng, 1, answer);
		} catch (IllegalArgumentException e) {
			// 不是有效坐标
			answer.onError(e.getMessage());
		}
	}
}
