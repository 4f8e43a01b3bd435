/*
 * Resolves chains of area names to codes through CityTreeManager against a local TestServer. setUp
 * fetches the whole country's tree and waits for its listener. search then clears found, calls
 * searchAreaCode and blocks until a callback sets found. A partial match returns the code with "?"
 * appended, and onFailed is recorded as "failed".
 */
package com.valleren.industry2010.anything.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valleren.industry2010.TestServer;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityTreeManagerTest {
	private Context context;
	/**
	 * Written by whichever callback fires. Null means no answer yet, and awaitFound polls for
	 * that.
	 */
	private String found;

	@Before
	public void setUp() {
		TestServer.start();
		context = RuntimeEnvironment.getApplication();
		found = null;
		// the provinces and their cities, fetched for the whole country
		CityTreeManager.getInstance().getChildAreaFromNet(context, CityTreeManager.WHOLE_COUNTRY_CODE,
				new RequestListener() {
					@Override
					public void onError(LXHTTPException e) {
						found = "error";
					}

					@Override
					public void onComplete(String response) {
						found = "";
					}
				});
		awaitFound();
	}

	private void awaitFound() {
		TestServer.await(new TestServer.Condition() {
			@Override
			public boolean holds() {
				return found != null;
			}
		});
	}

	private String search(String... names) {
		// Cleared before each search so awaitFound does not return at once on the previous answer.
		found = null;
		CityTreeManager.getInstance().searchAreaCode(context, new CityTreeManager.CityCodeCallbackListener() {
			@Override
			public void onSucceed(String finalAreaCode, boolean isSuccess) {
				found = finalAreaCode + (isSuccess ? "" : "?");
			}

			@Override
			public void onFailed() {
				found = "failed";
			}
		}, names);
		awaitFound();
		return found;
	}

	@Test
	public void namesResolveToTheAreaCodeFetchingLevelsFromTheServer() {
		assertEquals("02330101", search("浙江省", "杭州市", "西湖区"));
	}

	@Test
	public void unknownAreaGivesItsParentsCode() {
		// 温州市 is not found under 浙江省, so the result is 浙江省's code 0233 with isSuccess false. An
		// unknown top-level name ends in onFailed.
		assertEquals("0233?", search("浙江省", "温州市"));
		assertEquals("failed", search("火星"));
		// 服务器也没有下一级: 停在最后找到的一级
		assertEquals("02330101?", search("浙江省", "杭州市", "西湖区", "文三路"));
	}
}
