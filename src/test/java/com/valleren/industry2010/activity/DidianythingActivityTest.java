/*
 * Tests the module shown in MainActivity's bottom tab through DidiTab, which opens MainActivity
 * for a user and brings the module forward. titles() reads the module's four page labels from
 * R.id.tl. bar() looks up views in the module's current view, so each call sees the state after a
 * tab switch. The tests cover titles taken from the server's scene, default titles, the top bar
 * buttons for each page, coming back from another bottom tab, and the pages returning after a
 * child back stack pops.
 */
package com.valleren.industry2010.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.TestServer;
import com.valleren.industry2010.anything.AddContentAct;
import com.valleren.industry2010.anything.DidiTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DidianythingActivityTest {

	private String titles() {
		ViewGroup tl = (ViewGroup) DidiTab.module().getView().findViewById(R.id.tl);
		StringBuilder sb = new StringBuilder();
		// Every child of tl must be a TextView; any other view would throw ClassCastException.
		for (int i = 0; i < tl.getChildCount(); i++) {
			sb.append(((TextView) tl.getChildAt(i)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private View bar(int id) {
		return DidiTab.module().getView().findViewById(id);
	}

	@Test
	public void tabsAreTitledFromTheServersScene() throws Exception {
		// Only the controller is created here. The remaining lifecycle runs after the scene name
		// has arrived, so the tabs are titled from the scene; the fourth title becomes 我的.
		ActivityController<MainActivity> main = DidiTab.create("lisi", 0, 0);
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return "滴滴身边事".equals(IndustryApplication.getInstance().getScene().getSceneName());
			}
		});
		main.start().postCreate(null).resume().visible();
		DidiTab.show();
		assertEquals("广场 发现 圈子 我的", titles());
	}

	@Test
	public void emptySceneNamesGiveDefaultTitles() throws Exception {
		// The store's monitor is held while the module opens, so any server code synchronized on
		// that store waits until afterwards. The titles must then fall back to the defaults, with
		// 个人 last.
		synchronized (TestServer.start().store()) {
			DidiTab.open("lisi", 0, 0);
		}
		assertEquals("广场 发现 圈子 个人", titles());
		assertEquals("个人", IndustryApplication.getInstance().getScene().getPersonalName());
	}

	@Test
	public void topBarButtonsFollowTheTab() throws Exception {
		DidiTab.open("lisi", 0, 0);
		// 广场: 地图/列表切换
		bar(R.id.right_container).performClick();
		// On 广场, the right button must switch from the map to the list.
		assertEquals(View.VISIBLE, bar(R.id.list_didi).getVisibility());
		assertEquals(View.GONE, bar(R.id.map_view).getVisibility());
		// 发现: 加号去发帖
		DidiTab.tab(1);
		bar(R.id.right_container).performClick();
		// The post screen is started through the application, so the next started activity is read
		// from its shadow.
		assertEquals(AddContentAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// 圈子: 清空
		DidiTab.tab(2);
		assertEquals("清空", ((TextView) bar(R.id.right_text)).getText().toString());
		assertEquals(View.GONE, bar(R.id.right_icon).getVisibility());
		// 个人: 没有右边按钮
		DidiTab.tab(3);
		assertEquals(View.GONE, bar(R.id.right_container).getVisibility());
		assertEquals(View.GONE, bar(R.id.right_container2).getVisibility());
	}

	@Test
	public void backFromAnotherBottomTabTheModuleStillWorks() throws Exception {
		DidiTab.open("lisi", 0, 0);
		// Tab 0 of the bottom bar is selected first. After show() brings the module back, it must
		// still have four titled pages and working buttons.
		MainActivity.tabHost.getTabWidget().getChildAt(0).performClick();
		DidiTab.show();
		assertEquals(4, titles().split(" ").length);
		DidiTab.tab(1);
		assertTrue(bar(R.id.right_icon).getVisibility() == View.VISIBLE);
	}

	// 标签的返回栈上压入又弹出一个界面后,四个标签页回到模块自己的视图里
	@Test
	public void pagesComeBackAfterAScreenOnTheTabsStack() throws Exception {
		MainActivity main = DidiTab.open("lisi", 0, 0);
		Fragment root = MainActivity.tabHost.getCurrentFragment();
		root.getChildFragmentManager().beginTransaction().replace(R.id.root_content, new Fragment())
				.addToBackStack(null).commit();
		// Running the pending transaction now puts the replacement on the back stack, so
		// onBackPressed below has something to pop.
		root.getChildFragmentManager().executePendingTransactions();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// fl_change must hold all four pages again after the pop.
		assertEquals(4, ((ViewGroup) bar(R.id.fl_change)).getChildCount());
	}
}
