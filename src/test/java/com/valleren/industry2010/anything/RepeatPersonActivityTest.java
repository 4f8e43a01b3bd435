/*
 * Checks how people at one spot are grouped. MarkerAdapter marks three people on a Baidu map, and
 * the two at nearly the same position must share a marker. That marker's list then feeds
 * RepeatPersonActivity, whose rows are checked for names and content.
 */
package com.valleren.industry2010.anything;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.MarkerAdapter;
import com.valleren.industry2010.anything.model.Anything;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RepeatPersonActivityTest {

	/**
	 * Builds an Anything from JSON with fixed content and distance; only the id, name, position
	 * and memberType vary.
	 */
	private static Anything person(long aid, String name, double lat, double lng, int memberType) throws Exception {
		return new Anything(new JSONObject().put("aid", aid).put("name", name).put("lat", lat).put("lng", lng)
				.put("memberType", memberType).put("content", "钢材批发").put("distance", 1.5));
	}

	@Test
	public void peopleAtOneSpotShareAMarkerAndAreListed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<Anything> people = new ArrayList<Anything>();
		people.add(person(1, "张三", 30.2741, 120.1551, 0));
		people.add(person(2, "李四", 30.2869, 120.1621, 1));
		// About 1.5 m from the first person (0.00001 degrees off in each coordinate), inside the
		// 10 m grouping. The second person is about 1.4 km away.
		people.add(person(3, "王五", 30.27411, 120.15511, 1));
		Anything spot = people.get(0);

		// as AnySquareFragment marks the map: people within 10 m are one marker with their count
		MarkerAdapter markers = new MarkerAdapter(app, new MapView(app).getMap(), people);
		markers.markerMap();
		// The first person carries the count 2 for both grouped people, while the distant one
		// stays at 1.
		assertEquals(2, spot.getMarkerRepeatNum());
		assertEquals(1, people.get(1).getMarkerRepeatNum());

		// as AnySquareFragment opens a marker with more than one person
		Intent intent = new Intent(app, RepeatPersonActivity.class).putExtra("show_list", spot.getRepeatList());
		RepeatPersonActivity activity = Robolectric.buildActivity(RepeatPersonActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_anything);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the third person, and its content text is the shared content value.
		TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content_service_text);
		assertEquals("王五", ((Anything) list.getAdapter().getItem(1)).getName());
		assertEquals("钢材批发", content.getText().toString());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_person_name);
		assertEquals("张三", name.getText().toString());
	}
}
