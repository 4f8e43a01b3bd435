/*
 * Geographic helpers backed by a small SharedPreferences store. Callers save the device location
 * with saveCurrentLocation; getZoom measures from that saved point to a target with GetDistance
 * and maps the distance to a zoom level, and getSearchR maps a zoom level to a search radius in
 * kilometres. A separate preferences file records whether a status value has ever been set.
 */
package com.valleren.industry2010.anything.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AnythingUtil {


	/**
	 * Radius in kilometres; GetDistance works in km and converts to metres only at the end.
	 */
	private static double EARTH_RADIUS = 6378.137;


	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return 距离/m
	 */
	public static double GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// A zero in any coordinate yields 0 instead of a distance; this is also the result getZoom
		// gets when no location was saved, since the stored coordinates then read as 0.
		if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0) {
			return 0;
		}
		double s = 0;
		try {
			double radLat1 = rad(lat1);
			double radLat2 = rad(lat2);
			double a = radLat1 - radLat2;
			double b = rad(lng1) - rad(lng2);
			// Haversine formula: the central angle in radians between the two points, which times
			// the radius gives the great-circle distance.
			s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
					+ Math.cos(radLat1) * Math.cos(radLat2)
					* Math.pow(Math.sin(b / 2), 2)));
			s = s * EARTH_RADIUS;
			// Rounds the kilometre value to four decimals before converting, so the result is
			// metres to 0.1 m; e.g. 1.234567 km becomes 1.2346 km and then 1234.6 m.
			s = Math.round(s * 10000) / 10000.0;
			s *= 1e3;
		} catch (Exception ex) {
		}
		return s;
	}

	public static int getZoom(Context c, double lat, double lng, int level) {
		// Distance in metres from the saved location to the target.
		double d = GetDistance(lat, lng, getCurrentLat(c),
				getCurrentLng(c));
		Log.v("TAG", "d == " + d);
		int zoom;
		// A quarter of the distance is checked against falling thresholds; e.g. 12,000 m gives
		// 3000, which first exceeds 2000, so zoom 12.
		double zoome = d/4;
		Log.v("TAG", "zoom == " + zoome);
		if (zoome >  5000000) {
			zoom = 2;
		} else if (zoome >  2000000) {
			zoom = 3;
		} else if (zoome > 1000000) {
			zoom = 4;
		} else if (zoome > 500000) {
			zoom = 5;
		} else if (zoome > 200000) {
			zoom = 6;
		} else if (zoome > 100000) {
			zoom = 7;
		} else if (zoome > 50000) {
			zoom = 8;
		} else if (zoome > 20000) {
			zoom = 9;
		} else if (zoome >  10000) {
			zoom = 10;
		} else if (zoome >  5000) {
			zoom = 11;
		}
		else if (zoome > 2000) {
			zoom = 12;
		} else if (zoome > 1000) {
			zoom = 13;
		} else if (zoome > 500) {
			zoom = 14;
		} else if (zoome > 200) {
			zoom = 15;
		} else if (zoome > 100) {
			zoom = 16;
		} else if (zoome > 50) {
			zoom = 17;
		} else if (zoome > 20) {
			zoom = 18;
		} else {
			zoom = 19;
		}
		// Capped at 15, so any quarter-distance of 500 or less returns 15, including the 0 from a
		// missing location.
		if (zoom > 15) {
			zoom = 15;
		}

		return zoom;
	}

	public static float getSearchR(int zoom) {
		// The 5 km default covers every zoom without a case: 2, 12, and values outside 3 to 19.
		float r = 5 * 1000;
		switch (zoom) {
		case 3:
			r = 5000 * 1000;
			break;
		case 4:
			r = 2000 * 1000;
			break;
		case 5:
			r = 1000 * 1000;
			break;
		case 6:
			r = 500 * 1000;
			break;
		case 7:
			r = 200 * 1000;
			break;
		case 8:
			r = 100 * 1000;
			break;
		case 9:
			r = 50 * 1000;
			break;
		case 10:
			r = 20 * 1000;
			break;
		case 11:
			r = 10 * 1000;
			break;
		case 13:
			r = 2 * 1000;
			break;
		case 14:
			r = 1000;
			break;
		case 15:
			r = 500;
			break;
		case 16:
			r = 200;
			break;
		case 17:
			r = 100;
			break;
		case 18:
			r = 50;
			break;
		case 19:
			r = 20;
			break;
		}


		// Four times the per-level figure, returned in kilometres; e.g. zoom 15 gives 500 * 4 /
		// 1000 = 2.
		r = 4 * r;
		return r / 1000;
	}

	public static final String SP_DIDI_STATUS = "tixa_anything_status";
	 public static final String SP_DIDI_LOCATION = "tixa_anything_location";

	 public static void saveCurrentLocation(Context c, double lat, double lng,
	 String address, String city) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_LOCATION,
	 Context.MODE_PRIVATE);
	 SharedPreferences.Editor ed = sp.edit();
	 // Coordinates are stored as strings and parsed back by getCurrentLat and getCurrentLng;
	 // commit writes synchronously.
	 ed.putString("lat", lat + "");
	 ed.putString("lng", lng + "");
	 ed.putString("address", address);
	 ed.putString("city", city);
	 ed.commit();
	 }

	 public static double getCurrentLat(Context c) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_LOCATION,
	 Context.MODE_PRIVATE);
	 // Falls back to "0" when nothing was saved, so the result is 0.0, which GetDistance treats as
	 // unknown.
	 String lat = sp.getString("lat", "0");
	 return Double.valueOf(lat);
	 }

	 public static double getCurrentLng(Context c) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_LOCATION,
	 Context.MODE_PRIVATE);
	 String lng = sp.getString("lng", "0");
	 return Double.valueOf(lng);
	 }

	 public static String getCurrentAddress(Context c) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_LOCATION,
	 Context.MODE_PRIVATE);
	 return sp.getString("address", "");
	 }

	 public static String getCurrentCity(Context c) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_LOCATION,
	 Context.MODE_PRIVATE);
	 return sp.getString("city", "");
	 }

	 public static void setStatus(Context c, int status) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_STATUS,
	 Context.MODE_PRIVATE);
	 SharedPreferences.Editor ed = sp.edit();
	 ed.putInt("status", status);
	 ed.commit();
	 }

	 /**
	  * Reports only whether setStatus has ever stored a status, not what value it holds.
	  */
	 public static boolean getConStatus(Context c) {
	 SharedPreferences sp = c.getSharedPreferences(SP_DIDI_STATUS,
	 Context.MODE_PRIVATE);
	 return sp.contains("status");
	 }
}
