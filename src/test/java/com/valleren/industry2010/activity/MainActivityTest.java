/*
 * Tests MainActivity, LoginActivity, PollingService and the order list in Robolectric against a
 * stub shop server that setUp starts before every test. They check the tab set, scene loading, the
 * login flow, unread-message polling, order listing, forwarding of activity results, back
 * handling, and menu and logout navigation. Tabs are found by their label through tab(), which
 * reads the static MainActivity.tabHost, so start() must have built an activity first. Replies
 * from the server arrive asynchronously, so tests wait on TestServer.await conditions. login()
 * puts a member from the server's store straight into the application, so member-only screens open
 * without the login screen.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.FilterAnythingActivity;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.base.ContainerActivity;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.service.LocationService;
import com.valleren.industry2010.service.PollingService;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;

import org.json.JSONObject;

import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Stub server from TestServer.start(); tests read and edit its records through store().
	 */
	private ShopServer server;
	private IndustryApplication application;

	@Before
	public void setUp() {
		server = TestServer.start();
		application = IndustryApplication.getInstance();
	}

	/**
	 * setup() runs the activity through create, start, resume and visible, so the tabs exist and
	 * MainActivity.tabHost is set before any tab() call.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Skips the login screen: the member record is looked up by "username" in the store and set on
	 * the application as the current member.
	 */
	private void login(String name) throws Exception {
		JSONObject member = server.store().find("members", "username", name);
		application.setMemberUser(new com.valleren.industry2010.model.MemberUser(member));
	}

	@Test
	public void startShowsTabsFromSettingsAndSceneFromServer() {
		MainActivity activity = start();
		// The tab order comes from the settings; the scene name is awaited separately because it
		// only changes once the server's scene reply has been handled.
		assertEquals(0, tab("地图"));
		assertEquals(1, tab("滴滴anything"));
		assertEquals(2, tab("订单"));
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "滴滴身边事".equals(application.getScene().getSceneName());
			}
		});
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sceneNoneKeepsDefaultScene() throws Exception {
		// Renames this record's appID so the server has no scene for "10001"; the finally block
		// puts the value back even when an assertion fails.
		JSONObject scene = server.store().find("scenes", "appID", "10001");
		scene.put("appID", "other");
		try {
			final Scene first;
			// the server answers only after the lock is released
			synchronized (server.store()) {
				// Both the start and the read of the first scene happen inside the lock, so
				// `first` is the scene from before any reply.
				start();
				first = application.getScene();
			}
			// Waits for any new scene object, then expects it to carry the default name rather
			// than a server scene.
			TestServer.await(new TestServer.Condition() {
				@Override
				public boolean holds() {
					return application.getScene() != first;
				}
			});
			assertEquals("滴滴anything", application.getScene().getSceneName());
		} finally {
			scene.put("appID", "10001");
		}
	}

	@Test
	public void loginTabOpensLoginAndGoodLoginKeepsMember() {
		MainActivity activity = start();
		// Logged out, tapping the order tab does not switch tabs; it starts LoginActivity and
		// passes the tab index as the "position" extra.
		int order = tab("订单");
		MainActivity.tabHost.getTabWidget().getChildAt(order).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(order, intent.getIntExtra("position", -1));

		// Built from the captured intent, so the "position" extra reaches the login screen.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return login.isFinishing();
			}
		});
		// A good login sets member 1, starts LocationService and leaves the main screen on the tab
		// that asked for the login.
		assertEquals(1, application.getMemberID());
		assertEquals("张三", application.getMemberUser().getName());
		assertEquals(LocationService.class.getName(),
				shadowOf(application).getNextStartedService().getComponent().getClassName());
		assertEquals(order, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void wrongPasswordIsRefused() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("bad");
		login.findViewById(R.id.login_btn).performClick();
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A member ID of 0 means no member was stored after the refused login.
		assertEquals(0, application.getMemberID());
	}

	@Test
	public void pollingKeepsUnreadCount() throws Exception {
		login("zhangsan");
		// Runs the service directly with flags 0 and start id 1, without starting any activity.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return application.getMessageCount() == 2;
			}
		});
		// get(0) relies on the unread-count broadcast being the first one sent in this test.
		Intent sent = shadowOf(application).getBroadcastIntents().get(0);
		assertEquals("com.valleren.action.changeMessageAction", sent.getAction());
	}

	@Test
	public void orderListShowsMemberOrders() throws Exception {
		login("zhangsan");
		start();
		final android.widget.ListView list = (android.widget.ListView) orderModule().getView()
				.findViewById(R.id.listView);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				// Header and footer rows are subtracted so that only order rows are counted; the
				// logged-in member has 3 orders on the server.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
			}
		});
	}

	@Test
	public void orderListWithoutOrdersShowsNoData() throws Exception {
		// This member has no orders, so the list's load view must show the no-data text and stay
		// visible.
		login("lisi");
		start();
		final View loadView = orderModule().getView().findViewById(R.id.loadView);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				TextView text = (TextView) loadView.findViewById(R.id.load_view_text);
				return "暂无数据".equals(text.getText().toString()) && loadView.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void orderListOfOneStatusHasOnlyThoseOrders() throws Exception {
		// A one-element array lets the anonymous listener hand back the reply. Null means no
		// answer yet. Both error callbacks store "", which ends the wait, and then the JSON parse
		// below throws and fails the test.
		final String[] answer = new String[1];
		// Calls the API directly, without any screen, and reads the raw JSON reply.
		HttpApi.getInstance().getOrderList(10, 0, 0, "1", 1, new RequestListener() {
			@Override
			public void onComplete(String response) {
				answer[0] = response;
			}

			@Override
			public void onError(TixaException e) {
				answer[0] = "";
			}

			@Override
			public void onIOException(IOException e) {
				answer[0] = "";
			}
		});
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return answer[0] != null;
			}
		});
		// Only the 2 orders that match the requested status are expected in "orderList".
		assertEquals(2, new JSONObject(answer[0]).getJSONArray("orderList").length());
	}

	@Test
	public void okResultWithoutDataIsStillPassedOn() {
		// Both MainActivity and ContainerActivity receive RESULT_OK for request code 110 with null
		// data; each must still send the "anysq" broadcast, so 2 are expected.
		Activity[] hosts = { start(), Robolectric.buildActivity(ContainerActivity.class).setup().get() };
		for (Activity host : hosts) {
			Intent filter = new Intent(host, FilterAnythingActivity.class);
			host.startActivityForResult(filter, 110);
			shadowOf(host).receiveResult(filter, Activity.RESULT_OK, null);
		}
		int passed = 0;
		// Only that action is counted, because the application also records other broadcasts in
		// this test.
		for (Intent sent : shadowOf(application).getBroadcastIntents()) {
			if ("com.valleren.action.didi.anysq".equals(sent.getAction())) {
				passed++;
			}
		}
		assertEquals(2, passed);
	}

	@Test
	public void backPopsTabStackThenAsksBeforeExit() {
		MainActivity activity = start();
		// Pushes a fragment onto the child back stack of the current tab's root, so the first back
		// press has something to pop.
		Fragment root = MainActivity.tabHost.getCurrentFragment();
		root.getChildFragmentManager().beginTransaction().replace(R.id.root_content, new Fragment())
				.addToBackStack(null).commit();
		// Runs the commit at once, so the entry count is already 1 on the next line.
		root.getChildFragmentManager().executePendingTransactions();
		assertEquals(1, root.getChildFragmentManager().getBackStackEntryCount());

		// The first back press only pops the tab's stack and shows no toast. The second shows the
		// press-again-to-exit toast and does not finish.
		activity.onBackPressed();
		assertEquals(0, root.getChildFragmentManager().getBackStackEntryCount());
		assertTrue(ShadowToast.getLatestToast() == null);

		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuTapSwitchesTab() {
		MainActivity activity = start();
		MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu);
		int map = tab("地图");
		MainActivity.tabHost.setCurrentTab(tab("订单"));
		// The item position and id are both the map tab index; idling the main looper runs the tab
		// switch that the tap posts.
		menu.getListView().performItemClick(null, map, map);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(map, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void menuTapOnLoginModuleAsksLogin() {
		MainActivity activity = start();
		MenuFragment menu = (MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu);
		int order = tab("订单");
		// Logged out, choosing the order module from the menu starts the login with that index and
		// leaves tab 0 current.
		menu.getListView().performItemClick(null, order, order);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(order, intent.getIntExtra("position", -1));
		assertEquals(0, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void logoutReturnsToFirstTab() throws Exception {
		login("zhangsan");
		MainActivity activity = start();
		MainActivity.tabHost.setCurrentTab(tab("订单"));
		// The member is cleared before the logout broadcast. After the looper runs the receiver,
		// the first tab is expected.
		application.setMemberUser(null);
		activity.sendBroadcast(new Intent("com.valleren.action.logOutSuccessAction"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, MainActivity.tabHost.getCurrentTab());
	}

	// 底部标签中名为 label 的序号
	private int tab(String label) {
		// Reads each tab indicator's label view; returns -1 when no label matches, and callers
		// that pass it to getChildAt then get null.
		for (int i = 0; i < MainActivity.tabHost.getTabWidget().getTabCount(); i++) {
			TextView text = (TextView) MainActivity.tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_indicator_label);
			if (label.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Opens the order tab, idles so the fragment transaction is done, and returns the fragment
	 * that the tab root holds in root_content.
	 */
	private Fragment orderModule() {
		MainActivity.tabHost.getTabWidget().getChildAt(tab("订单")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment root = MainActivity.tabHost.getCurrentFragment();
		return root.getChildFragmentManager().findFragmentById(R.id.root_content);
	}
}
