package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the map area: companies near a point (kept with their coordinates) and a company's detail. */
public class MapEndpoints {

	public static void register(ShopServer server) {
		final Store store = server.store();

		// companies of the app within distance km of the point, nearest first:
		// [{"memberEnter":{...}}, ...], or "none"
		server.on("map/nearBy.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				final double lat = Double.parseDouble(req.param("latitude"));
				final double lng = Double.parseDouble(req.param("longitude"));
				double distance = Double.parseDouble(req.param("distance"));
				List<JSONObject> near = new ArrayList<JSONObject>();
				for (JSONObject c : store.where("companies", "appID", req.param("appId"))) {
					if (km(lat, lng, c) <= distance) {
						near.add(c);
					}
				}
				Collections.sort(near, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(km(lat, lng, a), km(lat, lng, b));
					}
				});
				int max = req.paramInt("maxItem", 20);
				int from = (req.paramInt("pageNo", 1) - 1) * max;
				JSONArray list = new JSONArray();
				for (int i = Math.max(from, 0); i < near.size() && list.length() < max; i++) {
					list.put(new JSONObject().put("memberEnter", near.get(i)));
				}
				return list.length() == 0 ? "none" : list;
			}
		});

		// {"memberEnter":{...}}, or {"memberEnter":"none"}
		server.on("enterMember/getMemberEnterByUserMemberID.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject c = store.find("companies", "userMemberID", req.param("userMemberID"));
				return new JSONObject().put("memberEnter", c == null ? "none" : c);
			}
		});
	}

	// great-circle distance in km from the point to the company
	private static double km(double lat, double lng, JSONObject c) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(c.optDouble("lati"));
		double dLa = la2 - la1, dLo = Math.toRadians(c.optDouble("longi") - lng);
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
