/*
 * Places map markers on a Baidu map for a list of Anything items, first merging items that lie
 * within MINDISTANCE of one another into a single marker whose badge shows how many items it
 * stands for. The constructor and setPoiData both run the merge on newestList and make the merged
 * result the drawn list, poiList. setPoiData also records in cancleList the previously drawn items
 * whose aid has vanished. markerMap draws every item, and notifyDataSetChanged redraws each item
 * and then removes the cancelled markers, so it is meant to follow setPoiData. Each marker icon is
 * an inflated view, and when its logo finishes loading, the handler redraws that marker once.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.view.AnythingCirculateImage;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkerAdapter {
	/**
	 * Two items are merged when LXUtil.GetDistance between them is at most this value, in whatever
	 * unit GetDistance returns.
	 */
	private double MINDISTANCE = 10;
	private Context context;
	private View markerView;
	private BaiduMap mBaiduMap;
	public int BG_ON_RES = R.drawable.bg_marker_logo_on;
	public int BG_OFF_RES = R.drawable.bg_marker_logo_off;

	private GeoCoder mSearch = null;

	/**
	 * The merged list currently drawn; setPoiData makes it the same list object as newestList.
	 */
	private ArrayList<Anything> poiList = new ArrayList<Anything>();// 每次回来的
	private ArrayList<Anything> newestList = new ArrayList<Anything>();// 聚合后的
	/**
	 * Items from the previous data whose aid is absent from the new merged data;
	 * notifyDataSetChanged removes their markers and then empties this list.
	 */
	private ArrayList<Anything> cancleList = new ArrayList<Anything>();
	/**
	 * A separate copy of the last poiList, needed because poiList shares its storage with
	 * newestList, which the next setPoiData call clears before the comparison runs.
	 */
	private ArrayList<Anything> oldList = new ArrayList<Anything>();

	/**
	 * Maps "" + aid to the marker drawn for it; drawing an aid again overwrites the entry, so only
	 * the latest marker per aid is tracked.
	 */
	private HashMap<String, Marker> markerData = new HashMap<String, Marker>();
	public static final int CANCEL = 0x00;
	public static final int COMPLETE = 0x01;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * adapter, so the image-loader callbacks post COMPLETE here and the marker redraw runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COMPLETE:
				try {
					Anything model = (Anything) msg.obj;
					// isMarker guards against redrawing an item twice; once redrawn it is set
					// true, so a second COMPLETE for the same item does nothing. An item that a
					// data update has dropped since its logo began loading is not drawn again.
					if (model != null && !model.isMarker() && poiList.contains(model)) {
						if (markerData.get("" + model.getAid()) != null)
							markerData.get("" + model.getAid()).remove();
						// makerMap never reads its position argument, so CANCEL only fills the
						// slot; the redraw inflates a fresh view and starts the logo load again.
						makerMap(model, CANCEL);
						model.setMarker(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	/**
	 * Merges the given data and copies it into poiList and oldList, but draws nothing; markerMap
	 * must be called to put markers on the map.
	 */
	public MarkerAdapter(Context context, BaiduMap baiduMap,
			ArrayList<Anything> poiData) {
		this.context = context;
		this.mBaiduMap = baiduMap;
		newestList.clear();
		newestList.addAll(poiData);
		dealNewestData();
		poiList.clear();
		poiList.addAll(newestList);
		oldList.addAll(newestList);
	}

	/**
	 * Example: old aids {1,2,3} and new merged aids {2,3,4} put item 1 into cancleList. The check
	 * runs against the merged list, so an item absorbed into a neighbour counts as gone and its
	 * separate marker is removed.
	 */
	public void setPoiData(ArrayList<Anything> poiData) {
		newestList.clear();
		newestList.addAll(poiData);
		dealNewestData();
		boolean isDelate;
		cancleList.clear();
		for (int i = 0; i < oldList.size(); i++) {
			isDelate = true;
			for (int j = 0; j < newestList.size(); j++) {
				if (oldList.get(i).getAid() == newestList.get(j).getAid())
					isDelate = false;
			}
			if (isDelate) {
				cancleList.add(oldList.get(i));
			}
		}
		// 然后在用新的数据去标记各个点
		poiList = newestList;
		oldList.clear();
		oldList.addAll(poiList);
	}

	/**
	 * 聚合数据
	 */
	private void dealNewestData() {
		// 聚合数据
		for (Anything anything : newestList) {
			// Counts are reset first so that items reused from an earlier call do not add onto
			// their old totals.
			anything.setMarkerRepeatNum(1);
		}
		// Greedy single pass: each surviving item absorbs every later item within MINDISTANCE of
		// itself, not of the cluster. With MINDISTANCE 10, for A, B, C where A–B is 5, B–C is 5
		// and A–C is 12, A absorbs B (count 2) and C stays on its own.
		for (int i = 0; i < newestList.size(); i++) {
			Anything mainAnything = newestList.get(i);
			ArrayList<Anything> listRepeat = new ArrayList<Anything>();
			for (int j = i + 1; j < newestList.size(); j++) {
				Anything subAnything = newestList.get(j);
				double distance = LXUtil.GetDistance(mainAnything.getLat(),
						mainAnything.getLng(), subAnything.getLat(),
						subAnything.getLng());
				if (distance <= MINDISTANCE) {
					if (listRepeat.size() == 0)
						listRepeat.add(mainAnything);
					listRepeat.add(subAnything);
					// The absorbed item has not yet been a main item and still has a count of 1,
					// so the main count ends as 1 plus the number absorbed.
					mainAnything.setMarkerRepeatNum(mainAnything
							.getMarkerRepeatNum()
							+ subAnything.getMarkerRepeatNum());
					// setRepeatList is only called once a neighbour is found; listRepeat starts
					// with the main item followed by each absorbed item.
					mainAnything.setRepeatList(listRepeat);
					newestList.remove(j);
					// Removing shifts the next element into slot j, and stepping back keeps that
					// element from being skipped.
					j--;
				}
			}
		}
	}

	/**
	 * 打点操作
	 */
	public void markerMap() {
		// Adds markers without removing any existing ones, so a second call stacks duplicate
		// markers and markerData keeps only the newest marker for each aid.
		if (poiList != null && poiList.size() > 0) {
			for (int i = 0; i < poiList.size(); i++) {
				makerMap(poiList.get(i), i);
			}
		}
	}

	public void notifyDataSetChanged() {
		try {
			// 然后在用新的数据去标记各个点
			for (int i = 0; i < poiList.size(); i++) {
				Anything model = poiList.get(i);
				// An aid seen before has its marker removed before the new one is drawn, so
				// changed items are always redrawn instead of skipped.
				if (markerData.get("" + model.getAid()) == null) {
					makerMap(model, i);
				} else {
					markerData.get("" + model.getAid()).remove();
					makerMap(model, i);
				}
			}

			// This runs after the redraw loop, so removed aids drop out of markerData as well as
			// off the map.
			for (Anything delete : cancleList) {
				if (markerData.get("" + delete.getAid()) != null) {
					markerData.get("" + delete.getAid()).remove();
					markerData.remove("" + delete.getAid());
				}
			}
			cancleList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <p>
	 * Title: makerMap
	 * </p>
	 * <p>
	 * Description: 打点
	 * </p>
	 * 
	 * @param model
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void makerMap(Anything model, int position) {
		View icon = getView(model);

		// 如果是自己坐标则保存起来
		if (model.getSelfFlag() == 1) {
			AnythingUtil.saveCurrentLocation(context, model.getLat(),
					model.getLng(), model.getAddress(), model.getCityName());
		}
		double latitude = model.getLat();
		double longitude = model.getLng();
		// 定义Maker坐标点
		LatLng point = new LatLng(latitude, longitude);
		// BitmapDescriptorFactory.fromView renders the view as it is now, so the marker holds the
		// stub logo until the COMPLETE message redraws it.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(icon);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);

		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		Bundle mBundle = new Bundle();
		// The model is attached under the key "didi" so that code handling a marker can read its
		// item back.
		mBundle.putSerializable("didi", model);
		marker.setExtraInfo(mBundle);
		markerData.put("" + model.getAid(), marker);
	}

	protected View getView(Anything model) {

		// A new view is inflated for every marker, and the markerView field only keeps the most
		// recent one.
		markerView = LayoutInflater.from(context).inflate(R.layout.marker_view,
				null);
		AnythingCirculateImage mLogoImg = (AnythingCirculateImage) markerView
				.findViewById(R.id.logo_img);
		ImageView mBgLogoImg = (ImageView) markerView
				.findViewById(R.id.bg_logo_img);
		TextView mNumText = (TextView) markerView
				.findViewById(R.id.marker_info_text);
		// A count of 1 hides the badge; a merged marker shows its total, such as "3".
		if (model.getMarkerRepeatNum() == 1) {
			mNumText.setVisibility(View.GONE);
		} else {
			mNumText.setVisibility(View.VISIBLE);
			mNumText.setText(model.getMarkerRepeatNum() + "");
		}
		// memberType 1 selects the "on" background, and any other value selects "off".
		mBgLogoImg.setImageResource(model.getMemberType() == 1 ? BG_ON_RES
				: BG_OFF_RES);
		// Items with an empty logo start no load and post no COMPLETE, so their first marker is
		// final.
		if (StrUtil.isNotEmpty(model.getLogo())) {
			try {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.default_boy)
						.showImageForEmptyUri(R.drawable.tixa)
						.showImageOnFail(R.drawable.default_boy)
						.cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(model.getLogo(),
						mLogoImg, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// 更改marker
								handler.obtainMessage(COMPLETE, model)
										.sendToTarget();
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								// Clearing the flag lets the handler redraw the item even if it
								// was redrawn before.
								model.setMarker(false);
								handler.obtainMessage(COMPLETE, model)
										.sendToTarget();

							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return markerView;
	}

	/**
	 * 适配地图view大小
	 */
	public void showAllMarkerView() {
		try {
			// 当前自动居中所有的marker
			if (poiList.size() > 1) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < poiList.size(); i++) {
					builder = builder.include(new LatLng(poiList.get(i)
							.getLat(), poiList.get(i).getLng()));
				}
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngBounds(builder.build());
				mBaiduMap.animateMapStatus(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缩放地图到指定级别
	 * 
	 * @param zoom
	 */
	public void showZoomMap(int zoom) {
		// The zoom level is passed unchanged to MapStatusUpdateFactory.zoomTo, and nothing happens
		// when there is no map.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
		if (mBaiduMap != null)
			mBaiduMap.animateMapStatus(u);
	}
}
