/*
 * Checks Comment's natural ordering for comments built from JSON with only an id and a createTime.
 * Timed comments come first, newest first, and the zero-time one comes last. Expected is a (200),
 * c (100), b (0), and the test sorts from three different starting orders to confirm the result
 * does not depend on input order.
 */
package com.valleren.industry2010.anything.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommentTest {

	private static Comment comment(long id, long createTime) throws Exception {
		return new Comment(new JSONObject().put("id", id).put("createTime", createTime));
	}

	// 有的评论没有时间: 从哪种顺序排起结果都一样
	@Test
	public void commentsWithAndWithoutTimeSortTheSameFromAnyOrder() throws Exception {
		Comment a = comment(1, 200), b = comment(2, 0), c = comment(3, 100);
		List<Comment> expected = Arrays.asList(a, c, b);
		for (List<Comment> start : Arrays.asList(Arrays.asList(a, b, c), Arrays.asList(c, b, a),
				Arrays.asList(b, a, c))) {
			List<Comment> sorted = new ArrayList<Comment>(start);
			Collections.sort(sorted);
			assertEquals(expected, sorted);
		}
	}
}
