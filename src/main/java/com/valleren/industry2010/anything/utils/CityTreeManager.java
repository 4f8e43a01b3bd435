/*
 * Builds and caches an area-code tree in memory so a sequence of place names can be resolved to an
 * area code. The tree is two static lists shared through the single instance: every known area as
 * a CityNode paired with its parent, and every parent whose children are already registered. Data
 * enters from a saved snapshot in app storage, from server fetches that return one level plus the
 * level below it, or directly through addCity. searchAreaCode walks the names level by level,
 * fetching missing levels on demand, and reports the deepest code reached.
 */
package com.valleren.industry2010.anything.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.util.TixaParameters;
import com.valleren.industry2010.anything.model.CityClass;
import com.valleren.industry2010.anything.model.CityNode;
import com.valleren.industry2010.anything.model.SavedCityEntity;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区编码生成管理
 * 逻辑结构：第一层列表
 * {@link CityNode#city} + 其所属的{@link CityNode#parentCity}
 * 第二层逻辑 以 {@link CityNode#city} 为搜索条件，在其他{@link CityNode#parentCity}里边->【{@link CityNode#city}】搜索到！
 */
public class CityTreeManager {
	/**
	 * Created eagerly at class load and the only instance, since the constructor is private; the
	 * lists below are static and so shared regardless.
	 */
	private static CityTreeManager instance = new CityTreeManager();
	/**
	 * Name lookups scan this list in insertion order, so the first matching entry added wins.
	 */
	private static ArrayList<CityNode> savedCityList = new ArrayList<CityNode>(); // 第一层列表
	/**
	 * isSaved checks this list by code so a parent's children are not registered twice.
	 */
	private static ArrayList<CityClass> savedCityParentList = new ArrayList<CityClass>();// 第二层列表
	private static final String PROVINCE_LIST_FILE_NAME = "provinceList.tx";
	public static final String SP_PROVINCES_TREE = "SP_PROVINCES_TREE";
	public static final String KEY_VERSION = "KEY_VERSION";
	/**
	 * A stored version lower than this makes loadProvinceMapDataFromLocal delete the cached file
	 * and return false, so the data must be fetched again.
	 */
	public static final int VERSION = 4;
	public static final String URL_GET_CHILD_AREA = "http://shop.example/clientInterface/area/getChildArea.jsp";
	/**
	 * Only a fetch for this code writes the snapshot to disk.
	 */
	public static final String WHOLE_COUNTRY_CODE = "02";
	/**
	 * onSucceed has isSuccess true only when every given name was matched; false means the search
	 * stopped early and finalAreaCode is the deepest area matched. onFailed covers an empty name
	 * list, an unmatched first name, and network or parse errors.
	 */
	public static interface CityCodeCallbackListener {
		/**city逻辑层级已匹配结束！*/
		public void onSucceed(String finalAreaCode, boolean isSuccess);
		public void onFailed();
	}

	/**
	 * Set true after a successful disk load or snapshot write; nothing here sets it back to false.
	 */
	private boolean isProvinceLoadSucceed = false;

	private CityTreeManager() {
	};

	public static CityTreeManager getInstance() {
		return instance;
	}

	public boolean isProvinceLoadSucceed() {
		return isProvinceLoadSucceed;
	}

	/**
	 * Returns true only when a snapshot with both lists non-empty was read and appended to the
	 * in-memory lists.
	 */
	public boolean loadProvinceMapDataFromLocal(Context context) {
		String path = context.getFilesDir().getPath() + "/cityData/";
		SharedPreferences sp = context.getSharedPreferences(SP_PROVINCES_TREE, Context.MODE_PRIVATE);
		// Example: on a first run no version is stored, so this reads 0; the file is removed, 4 is
		// stored and false returned. The next call finds 4 and goes on to read the file.
		int curVersion = sp.getInt(KEY_VERSION, 0);
		if (curVersion < VERSION) {
			File file = new File(path + PROVINCE_LIST_FILE_NAME);
			if (file.exists()) {
				file.delete();
			}
			sp.edit().putInt(KEY_VERSION, VERSION).commit();
			return false;
		}
		boolean flag = false;
		try {
			// Any read or cast failure is swallowed by the catch below, leaving flag false.
			SavedCityEntity entity = (SavedCityEntity) FileUtil.getFile(path + PROVINCE_LIST_FILE_NAME);
			if (entity != null) {
				if (entity.cityList == null || entity.cityList.isEmpty()) {
					return false;
				} else if (entity.parentList == null || entity.parentList.isEmpty()) {
					return false;
				}
				// Appends to the current lists rather than replacing them.
				savedCityList.addAll(entity.cityList);
				savedCityParentList.addAll(entity.parentList);
				isProvinceLoadSucceed = true;
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
		
	}
	/**
	 * 第一级省级的编码存档
	 * @param context
	 * @param provinceList
	 */
	private void saveProvinceMapData(Context context, ArrayList<CityClass> provinceList) {
		// Nothing is written until both lists hold data; the full in-memory lists are copied, so
		// areas from earlier fetches are saved too.
		if (savedCityList== null || savedCityList.isEmpty() || savedCityParentList == null || savedCityParentList.isEmpty()) {
			return;
		}
		SavedCityEntity entity = new SavedCityEntity();
		entity.cityList.addAll(savedCityList);
		entity.parentList.addAll(savedCityParentList);
		String path = context.getFilesDir().getPath() + "/cityData/";
		try {
			// A write failure is only printed, and isProvinceLoadSucceed keeps its earlier value.
			FileUtil.saveFile(path, PROVINCE_LIST_FILE_NAME, entity);
			isProvinceLoadSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 按地名逐级查找地区编码，本地没有下一级数据时从网络获取
	 * @param context
	 * @param completeName 地名
	 */
	public void searchAreaCode(Context context,CityCodeCallbackListener listener, String... completeName) {
		// A null parent code marks the first level, so an unmatched first name ends in onFailed
		// rather than a partial success.
		searchAreaCode(context, listener, null, completeName);
	}
	/**
	 * 按地名逐级查找地区编码，本地没有下一级数据时从网络获取
	 * @param context
	 * @param parentCode
	 * @param completeName
	 */
	private void searchAreaCode(final Context context,
			final CityCodeCallbackListener listener,
			final String parentCode, final String... completeName) {
		if ((completeName == null || completeName.length == 0) && listener != null) {
			listener.onFailed();
			return;
		}
		// Matches by containment against every saved area, not just the children of parentCode, so
		// a name can match an area under another parent.
		final CityNode node = getCityNodeByName(completeName[0]);
		if (node == null) {
			// Once a parent has matched, an unmatched name ends the search there with the parent's
			// code and isSuccess false.
			if (TextUtils.isEmpty(parentCode)) {
				listener.onFailed();
			} else {
				listener.onSucceed(parentCode, false);
			}
		} else {
			// Example: for names (A, B, C), A is matched, its children are found locally, and the
			// call recurses with (B, C) and A's code as parent; C alone then reaches onSucceed
			// with true.
			if (completeName.length == 1 && listener != null) {
				listener.onSucceed(node.city.getCode(), true);
			} else {
				ArrayList<CityClass> cityList = getChildAreas(node.city);
				if (cityList != null && !cityList.isEmpty()) {
					String[] nextNames = Arrays.copyOfRange(completeName, 1, completeName.length);
					searchAreaCode(context, listener, node.city.getCode(), nextNames);
				} else {
					// The area's children are not known yet, so they are fetched; the fetch also
					// registers their own children.
					getChildAreaFromNet(context, node.city.getCode(), new RequestListener() {
						
						@Override
						public void onError(LXHTTPException e) {
							if (listener != null) {
								listener.onFailed();
							}
						}
						
						@Override
						public void onComplete(String response) {
							// The retry goes back to the first name. If the fetch added no
							// children, the search ends at this area.
							if (!getChildAreas(node.city).isEmpty()) {
								// On the retry the same node is found again, now with local
								// children, so the remaining names are taken from there.
								searchAreaCode(context, listener, node.city.getCode(), completeName);
							} else if (listener != null) {
								listener.onSucceed(node.city.getCode(), false);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 根据上一级城市编码，从网络获取下一级城市列表及其子级并保存，
	 * 全国编码时同时存档到本地。
	 * 
	 * @param context
	 * @param currentCityCode
	 * @param listener
	 */
	public void getChildAreaFromNet(final Context context, final String currentCityCode,
			final RequestListener listener) {
		// An empty code fails at once without a request.
		if (TextUtils.isEmpty(currentCityCode)) {
			if (listener != null) {
				listener.onError(new LXHTTPException("null code"));
			}
			return;
		}
		TixaParameters params = new TixaParameters();
		params.add("code", currentCityCode);
		HttpApi.getInstance().doPost(URL_GET_CHILD_AREA, params,
				new com.valleren.framework.util.RequestListener() {

					@Override
					public void onIOException(IOException e) {
						if (listener != null) {
							listener.onError(new LXHTTPException(e));
						}
					}

					@Override
					public void onError(TixaException e) {
						if (listener != null) {
							listener.onError(new LXHTTPException(e));
						}
					}

					@Override
					public void onComplete(String response) {
						ArrayList<CityClass> cityClasses = new ArrayList<CityClass>();
						try {
							// Each item gives a name, a code, and a children value kept as raw
							// text for dealChildrenCity; a response that fails to parse reports
							// onError and changes no stored data.
							JSONArray array = new JSONArray(response);
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String name = object.optString("name");
									String code = object.optString("code");
									String children = object.optString("children");
									CityClass item = new CityClass(code, name);
									item.setChildren(children);
									cityClasses.add(item);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onError(new LXHTTPException(e));
							}
							return ;
						}
						// The children go under a parent built from the code alone, with an empty
						// name.
						addCity(currentCityCode, cityClasses);
						// Grandchildren are registered after the children, and the snapshot below
						// is taken after both.
						dealChildrenCity(cityClasses);
						if (currentCityCode.equals(WHOLE_COUNTRY_CODE)) {
							saveProvinceMapData(context, cityClasses);
						}
						if (listener != null) {
							// The caller is notified only after the lists are updated, which is
							// what lets searchAreaCode's retry find the new children.
							listener.onComplete(response);
						}
					}
				}, true);
	}
	/**
	 * Parses each entry's children text and registers the result under that entry; an empty
	 * children array adds nothing. The catch sits outside the loop, so one children value that
	 * fails to parse stops all entries after it.
	 */
	private void dealChildrenCity(ArrayList<CityClass> cityClasses) {
		if (cityClasses == null || cityClasses.isEmpty()) {
			return;
		}
		try {
			for (int i=0;i<cityClasses.size();i++) {
				CityClass cityClass = cityClasses.get(i);
				String child = cityClass.getChildren();
				JSONArray array = new JSONArray(child);
				if (array != null && array.length() > 0) {
					ArrayList<CityClass> cityChildrenClasses = new ArrayList<CityClass>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject object = array.getJSONObject(j);
						String name = object.optString("name");
						String code = object.optString("code");
						CityClass item = new CityClass(code, name);
						cityChildrenClasses.add(item);
					}
					addCity(cityClass, cityChildrenClasses);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing if a parent with the same code is already registered, so a repeated fetch adds
	 * no duplicates; a parent with an empty code never counts as registered.
	 */
	public void addCity(CityClass parentCity, ArrayList<CityClass> list) {
		if (isSaved(parentCity)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			CityNode city = new CityNode();
			city.city = list.get(i);
			city.parentCity = parentCity;
			savedCityList.add(city);
		}
		// Recorded after its children so isSaved skips this parent from now on.
		savedCityParentList.add(parentCity);
	}
	public void addCity(String parentCode, ArrayList<CityClass> list) {
		addCity(parentCode, "", list);
	}
	public void addCity(String parentCode, String parentName, ArrayList<CityClass> list) {
		CityClass parentCity = new CityClass(parentCode, parentName);
		addCity(parentCity, list);
	}
	/** 是否已被保存 */
	private boolean isSaved(CityClass cc) {
		// Null parents and empty codes never match, whether in the argument or in the list.
		if (cc == null || StrUtil.isEmpty(cc.getCode())) {
			return false;
		}
		for (int i = 0; i < savedCityParentList.size(); i++) {
			if (savedCityParentList.get(i) == null || StrUtil.isEmpty(savedCityParentList.get(i).getCode())) {
				continue;
			}
			if (savedCityParentList.get(i).getCode().equals(cc.getCode())) {
				return true;
			}
		}
		return false;
	}

	/**根据名称查找CityNode，名称包含城市名即视为匹配*/
	public CityNode getCityNodeByName(String name) {
		if (savedCityList == null || savedCityList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < savedCityList.size(); i++) {
			CityNode node = savedCityList.get(i);
			if (name.contains(node.city.getName())) {
				return node;
			}
		}
		return null;
	}
	/** 有的能省略后县、后区，这里进行忽略后缀进行判断获取 */
	public CityNode getCityNodeByNameIgnoreTail(String name) {
		if (savedCityList == null || savedCityList.isEmpty()) {
			return null;
		}
		for (int i = 0; i < savedCityList.size(); i++) {
			CityNode node = savedCityList.get(i);
			if (name.contains(node.city.getName()) || node.city.getName().contains(name)) {
				return node;
			}
		}
		return null;
	}

	/** 获取父城市下已保存的所有子地区 */
	public ArrayList<CityClass> getChildAreas(CityClass cc) {
		// Always returns a new list, empty when nothing matches; whether a parent matches is
		// decided by CityNode.isParentSameAs.
		ArrayList<CityClass> list = new ArrayList<CityClass>();
		for (int i = 0; i < savedCityList.size(); i++) {
			CityNode node = savedCityList.get(i);
			if (node.isParentSameAs(cc)) {
				list.add(node.city);
			}
		}
		return list;
	}
	/**
	 * Same scan, matching the parent by code instead of by CityClass.
	 */
	public ArrayList<CityClass> getChildAreas(String code) {
		ArrayList<CityClass> list = new ArrayList<CityClass>();
		for (int i = 0; i < savedCityList.size(); i++) {
			CityNode node = savedCityList.get(i);
			if (node.isParentSameAs(code)) {
				list.add(node.city);
			}
		}
		return list;
	}
}
