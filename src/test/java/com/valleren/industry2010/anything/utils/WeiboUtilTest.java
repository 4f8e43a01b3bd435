/*
 * Checks formatAtContent with a name map: the twenty-digit number after @ is kept as written,
 * while @3 is replaced by its mapped name padded with spaces.
 */
package com.valleren.industry2010.anything.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WeiboUtilTest {

	// @ 后的数字太长不是账号: 原样留下,后面的 @账号 照样换成名字
	@Test
	public void tooLongAtNumberIsLeftAndLaterNamesAreStillShown() {
		HashMap<Long, String> names = new HashMap<Long, String>();
		names.put(3L, "王五");
		assertEquals("@99999999999999999999 和  王五 ",
				WeiboUtil.formatAtContent("@99999999999999999999 和 @3", RuntimeEnvironment.getApplication(), names)
						.toString());
	}
}
