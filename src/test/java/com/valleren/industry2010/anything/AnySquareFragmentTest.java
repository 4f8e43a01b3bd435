/*
 * Tests the nearby-people square tab of MainActivity: locating and saving the place, listing
 * people nearest first on both map and list, filtering through a screen whose result MainActivity
 * passes on, tapping markers and rows, paging, and failure toasts. setUp edits the store record of
 * profile aid 1 and keeps its JSON text; tearDown writes each saved key back and removes every
 * profile the person helper added. Store access is synchronized on the store. DidiTab opens the
 * main screen at a position and hands back the tab fragment, whose map and its overlays and marker
 * listener are read by reflection.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.valleren.droid.util.GeocoderShadow;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.activity.MainActivity;
import com.valleren.industry2010.anything.adapter.MarkerAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.utils.AnythingUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AnySquareFragmentTest {
	private Store store;
	private JSONObject me;
	/**
	 * aid 1's profile as JSON text before setUp edits it, so tearDown can put each original value
	 * back.
	 */
	private String saved;
	private List<JSONObject> added = new ArrayList<JSONObject>();
	private MainActivity main;
	private AnySquareFragment square;

	@Before
	public void setUp() throws Exception {
		store = TestServer.start().store();
		// 张三实时定位、地图上可见(测试后复原)
		synchronized (store) {
			me = store.find("anyProfiles", "aid", 1);
			saved = me.toString();
			me.put("lockAddressFlag", 0).put("status", 0);
		}
		GeocoderShadow.places.clear();
		GeocoderShadow.places.add(GeocoderShadow.place("文三路", "杭州市西湖区文三路", "浙江省", "杭州市", 30.2741, 120.1551));
	}

	@After
	public void tearDown() throws Exception {
		synchronized (store) {
			JSONObject old = new JSONObject(saved);
			// Each saved key is put back onto the same live record, so the store keeps holding
			// that object.
			for (java.util.Iterator<String> keys = old.keys(); keys.hasNext();) {
				String key = keys.next();
				me.put(key, old.get(key));
			}
			for (JSONObject r : added) {
				store.remove("anyProfiles", r);
			}
		}
	}

	// 广场里加一个人(测试后移除)
	private void person(long aid, String name, double lat, double lng) throws Exception {
		synchronized (store) {
			// store.add returns the added record, kept so tearDown removes exactly it.
			added.add(store.add("anyProfiles", new JSONObject().put("aid", aid).put("name", name).put("gender", 1)
					.put("age", 20).put("lat", lat).put("lng", lng)));
		}
	}

	private void open() throws Exception {
		// The coordinates equal those of the single geocoder place, so the located address is that
		// place's; tab 0 is the square fragment.
		main = DidiTab.open("zhangsan", 30.2741, 120.1551);
		square = DidiTab.tab(0);
	}

	private ListView list() {
		return (ListView) square.getView().findViewById(R.id.list_didi);
	}

	private int rows() {
		ListView list = list();
		// Header and footer views are subtracted so only people are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void awaitRows(final int n) {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return rows() == n;
			}
		});
	}

	private String name(int row) {
		return ((Anything) list().getAdapter().getItem(row + list().getHeaderViewsCount())).getName();
	}

	@SuppressWarnings("unchecked")
	private List<Overlay> markers() {
		// mBaiduMap and mOverlays are private fields read by reflection; the size of the overlay
		// list is the number of markers on the map.
		return markers((BaiduMap) ReflectionHelpers.getField(square, "mBaiduMap"));
	}

	@SuppressWarnings("unchecked")
	private static List<Overlay> markers(BaiduMap map) {
		return (List<Overlay>) ReflectionHelpers.getField(map, "mOverlays");
	}

	private Intent next() {
		// Activity starts are recorded on the application shadow, so next() sees starts from the
		// fragment and from MainActivity alike.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// 顶栏筛选按钮打开筛选,筛选结果经 MainActivity 交回
	private void filter(Intent result) {
		DidiTab.module().getView().findViewById(R.id.right_container2).performClick();
		// The filter result is delivered to MainActivity, not the fragment; the list reloads only
		// if MainActivity passes it on.
		shadowOf(main).receiveResult(next(), Activity.RESULT_OK, result);
	}

	@Test
	public void locatesSavesThePlaceAndShowsPeopleNearestFirstOnMapAndList() throws Exception {
		open();
		// Three people are seeded; the list shows them nearest first, with aid 1 at row 0, and the
		// map holds one marker each.
		awaitRows(3);
		assertEquals(30.2741, AnythingUtil.getCurrentLat(main), 1e-9);
		assertEquals("杭州市西湖区文三路", AnythingUtil.getCurrentAddress(main));
		assertEquals("张三", name(0));
		assertEquals("李四", name(1));
		assertEquals("王五", name(2));
		assertEquals(3, markers().size());
		// 列表模式
		DidiTab.module().getView().findViewById(R.id.right_container).performClick();
		assertEquals(View.VISIBLE, list().getVisibility());
	}

	@Test
	public void filterResultHandedBackThroughMainActivityReloads() throws Exception {
		open();
		awaitRows(3);
		DidiTab.module().getView().findViewById(R.id.right_container2).performClick();
		Intent filter = next();
		assertEquals(FilterAnythingActivity.class.getName(), filter.getComponent().getClassName());
		FilterAnythingActivity screen = Robolectric.buildActivity(FilterAnythingActivity.class, filter).setup().get();
		// Choosing girl on the filter screen and confirming leaves one person in the result.
		screen.findViewById(R.id.girlBtn).performClick();
		screen.findViewById(R.id.right_container).performClick();
		shadowOf(main).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		awaitRows(1);
		assertEquals("李四", name(0));
	}

	@Test
	public void tapsOpenThePersonOrThePeopleAtOneSpot() throws Exception {
		// Four people but two on one spot give three markers; tapping each marker opens
		// RepeatPersonActivity only for the shared spot, listing both, so spots must end at
		// exactly one.
		person(90, "赵六", 30.2869, 120.1621);
		open();
		awaitRows(4);
		// 李四和赵六在同一点: 一个标记
		assertEquals(3, markers().size());
		// The marker click listener is taken from the map by reflection and called directly, as a
		// tap would.
		BaiduMap.OnMarkerClickListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(square, "mBaiduMap"),
				"mMarkerClickListener");
		int spots = 0;
		for (Overlay o : markers()) {
			tap.onMarkerClick((Marker) o);
			if (((Anything) ((Marker) o).getExtraInfo().get("didi")).getMarkerRepeatNum() > 1) {
				Intent repeat = next();
				assertEquals(RepeatPersonActivity.class.getName(), repeat.getComponent().getClassName());
				assertEquals(2, ((List<?>) repeat.getSerializableExtra("show_list")).size());
				spots++;
			}
		}
		assertEquals(1, spots);
		// 列表里点一个人
		DidiTab.module().getView().findViewById(R.id.right_container).performClick();
		// The header count is added so people row 1 is tapped, whose id extra must be 2.
		list().performItemClick(null, list().getHeaderViewsCount() + 1, 0);
		Intent person = next();
		assertEquals(AnyUserDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(2, person.getLongExtra("id", -1));
	}

	@Test
	public void aFullPageLoadsMoreAndALaterFilterReplacesTheList() throws Exception {
		// Twenty added people 0.001 degrees of latitude apart plus the three seeded make 23: a
		// first page of 20 rows with the load-more footer shown, and 3 more on the next page.
		for (int i = 0; i < 20; i++) {
			person(100 + i, "路人" + i, 30.2741 + i * 0.001, 120.1551);
		}
		open();
		awaitRows(20);
		View more = list().findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// 加载更多失败后筛选: 替换列表
		ShopServer.Endpoint search = TestServer.refuse("didi/searchPersonList.jsp");
		try {
			more.performClick();
			TestServer.await(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return "网络出错".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			TestServer.start().on("didi/searchPersonList.jsp", search);
		}
		// The gender 1 filter returns only two people, a short page, so the footer hides.
		filter(new Intent().putExtra("gender", 1).putExtra("keywords", ""));
		awaitRows(2);
		assertEquals(View.GONE, more.getVisibility());
		// 短页之后满页: 又可加载更多
		filter(new Intent().putExtra("keywords", ""));
		awaitRows(20);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		awaitRows(23);
		assertEquals(View.GONE, more.getVisibility());
		filter(new Intent().putExtra("gender", 1).putExtra("keywords", ""));
		awaitRows(2);
	}

	@Test
	public void noFixSaysLocatingFailed() throws Exception {
		// Coordinates 0, 0 give no fix; idling the main looper for 11 seconds of test time runs
		// the locating timeout one second past its limit.
		main = DidiTab.open("zhangsan", 0, 0);
		// 定位管理器 10 秒没有结果算失败
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nobodyFoundSaysNoData() throws Exception {
		open();
		awaitRows(3);
		// No profile matches minAge 90, so the list empties and the no-data toast shows.
		filter(new Intent().putExtra("minAge", 90).putExtra("keywords", ""));
		awaitRows(0);
		assertEquals("无数据", ShadowToast.getTextOfLatestToast());
	}

	// 头像在数据更新删掉此人之后才载完: 地图上不再出现他的标记
	@Test
	public void logoLoadedAfterThePersonLeftBringsNoMarkerBack() throws Exception {
		// One person's logo URL gets System.nanoTime appended, making it unique on each run; the
		// test empties the data before that logo loads, waits for the load and idles the looper,
		// and no marker may come back.
		BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
		ArrayList<Anything> people = new ArrayList<Anything>();
		people.add(new Anything(new JSONObject().put("aid", 2).put("lat", 30.2869).put("lng", 120.1621)
				.put("logo", "http://b2c.shop.example/upload/member/2.jpg?" + System.nanoTime())));
		MarkerAdapter adapter = new MarkerAdapter(RuntimeEnvironment.getApplication(), map, people);
		adapter.markerMap();
		final ImageView logo = (ImageView) ((View) ReflectionHelpers.getField(adapter, "markerView"))
				.findViewById(R.id.logo_img);
		// The drawable shown before the load; any different drawable means the logo load has
		// finished.
		final Object stub = logo.getDrawable();
		adapter.setPoiData(new ArrayList<Anything>());
		adapter.notifyDataSetChanged();
		assertEquals(0, markers(map).size());
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return logo.getDrawable() != stub;
			}
		});
		// Idling runs marker work posted after the logo arrived, so the final check sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, markers(map).size());
	}
}
