package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The app's core: scene, login, unread messages, member orders. */
public class CoreEndpoints {

	public static void register(ShopServer server) {
		final Store store = server.store();

		// {"appScene":{...}} for the scene of appType, or {"appScene":"none"}
		server.on("didi/getScene.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject scene = store.find("scenes", "appID", req.param("appType"));
				return new JSONObject().put("appScene", scene == null ? "none" : scene);
			}
		});

		server.on("user_member/MemberUser_Login.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject m = store.find("members", "username", req.param("username"));
				if (m == null || !m.optString("password").equals(req.param("password"))) {
					return new JSONObject().put("result", "0").put("msg", "用户名或密码错误");
				}
				JSONObject user = new JSONObject()
						.put("memberID", m.getLong("memberID"))
						.put("name", m.optString("name"))
						.put("photo", m.optString("photo"))
						.put("sex", m.optInt("sex"))
						.put("age", m.optInt("age"))
						.put("typeID", m.optInt("typeID"));
				return new JSONObject().put("result", "1").put("memberUser", user);
			}
		});

		server.on("announcement/getUnReadMsgList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject msg : store.where("unreadMessages", "memberID", req.paramLong("memberId", -1))) {
					list.put(new JSONObject().put("id", msg.getLong("id")).put("title", msg.optString("title")));
				}
				return new JSONObject().put("count", list.length()).put("msgList", list);
			}
		});

		// newest first; lastID 0: the first page, direct 0: older than lastID, direct 1: newer
		server.on("goods/MemberOrderList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				List<JSONObject> orders = new ArrayList<JSONObject>(
						store.where("orders", "memberID", req.paramLong("memberID", -1)));
				Collections.sort(orders, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("id"), a.optLong("id"));
					}
				});
				int status = req.paramInt("orderStatus", -1);
				int number = req.paramInt("number", 10);
				int direct = req.paramInt("direct", 0);
				long lastId = req.paramLong("lastID", 0);
				JSONArray list = new JSONArray();
				for (JSONObject o : orders) {
					long id = o.getLong("id");
					if (status >= 0 && o.optInt("payStatus") != status) {
						continue;
					}
					if (lastId > 0 && (direct == 1 ? id <= lastId : id >= lastId)) {
						continue;
					}
					if (list.length() == number) {
						break;
					}
					list.put(new JSONObject()
							.put("id", id)
							.put("orderDesc", o.optString("orderDesc"))
							.put("totalPrice", o.optString("totalPrice"))
							.put("payStatus", o.optInt("payStatus"))
							.put("createTime", o.optString("createTime")));
				}
				return new JSONObject().put("orderList", list);
			}
		});
	}
}
