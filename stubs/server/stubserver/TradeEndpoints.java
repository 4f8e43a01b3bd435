/*
 * Registers trade-area handlers on the given ShopServer, each reading or changing lists in the
 * server's Store. Buy infos and goods are built by copying request parameters through paired name
 * arrays (request name, then record field), with an id one past the largest id in the list. A
 * missing required parameter or unknown record answers an id of 0. Buy-info listings sort by
 * descending id, skip by lastID and direction, and send copies whose cataCode and zoneCode become
 * "code,name". A goods record keeps its pictures as one comma-joined goodsImg string: modify
 * appends to it, and deletePicture drops an exact match and rejoins the rest.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server's trade area: goods categories, member categories and zones (seed.json),
 * buy infos (求购) kept per category, sell infos (供应) and their uploaded pictures.
 * Categories and zones are sent as "code,name" inside a buy info, as the app's forms read them.
 */
public class TradeEndpoints {

	private static final String[] BUY_FIELDS = { "appID", "appID", "MemberID", "memberID", "cataCode", "cataCode",
			"ZoneCode", "zoneCode", "subject", "subject", "goodsPrice", "goodsPrice", "goodsStandard",
			"goodsStandard", "packList", "packList", "tel", "tel", "mobile", "mobile", "contact", "contact", "email",
			"email", "address", "address", "endTime", "endTime", "goodsDescStr", "goodsDescStr" };
	private static final String[] GOODS_FIELDS = { "appID", "appID", "MemberID", "memberID", "excataCode",
			"excataCode", "name", "goodsName", "zoneCode", "zoneCode", "goodsPrice", "goodsPrice", "goodsdescstr",
			"goodsDescStr", "tel", "tel", "mobile", "mobile", "linkMan", "linkMan", "email", "email",
			"addressDetail", "addressDetail" };

	public static void register(final ShopServer server) {
		final Store store = server.store();

		// the categories a buy info can be filed under: those without children
		server.on("goods/goodsCataList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject c : store.list("goodsCatas")) {
					if (store.where("goodsCatas", "parentCode", c.optString("cataCode")).isEmpty()) {
						list.put(c);
					}
				}
				return new JSONObject().put("goodsCataList", list.length() == 0 ? "none" : list);
			}
		});

		// the children of "parent", with the newest buy infos that have a picture filed under them
		server.on("goods/goodsCata3ChildList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				List<JSONObject> children = store.where("goodsCatas", "parentCode", req.param("parent"));
				if (children.isEmpty()) {
					return new JSONObject().put("goodsCataChildList", "none");
				}
				List<String> codes = new ArrayList<String>();
				for (JSONObject c : children) {
					codes.add(c.optString("cataCode"));
				}
				JSONArray buys = new JSONArray();
				for (JSONObject b : newest(store.list("buyInfos"))) {
					if (codes.contains(b.optString("cataCode")) && b.optString("imagePath").length() > 0
							&& buys.length() < req.paramInt("number", 20)) {
						buys.put(buyJson(store, b));
					}
				}
				return new JSONObject().put("goodsCataChildList", new JSONArray(children)).put("buyList", buys);
			}
		});

		// newest first; lastID 0: the first page, direct 0: older than lastID, direct 1: newer
		server.on("goods/buyInfoListByCataCode.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				int number = req.paramInt("number", 10);
				int direct = req.paramInt("direct", 0);
				long lastId = req.paramLong("lastID", 0);
				JSONArray list = new JSONArray();
				for (JSONObject b : newest(store.where("buyInfos", "cataCode", req.param("cataCode")))) {
					long id = b.getLong("id");
					if (lastId > 0 && (direct == 1 ? id <= lastId : id >= lastId)) {
						continue;
					}
					if (list.length() < number) {
						list.put(buyJson(store, b));
					}
				}
				return new JSONObject().put("buyList", list);
			}
		});

		server.on("member/createGoodsBuyInfo.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				if (empty(req.param("subject")) || empty(req.param("cataCode"))) {
					return new JSONObject().put("goodsBuyInfoID", 0);
				}
				JSONObject b = copy(req, BUY_FIELDS, new JSONObject().put("id", nextId(store, "buyInfos")));
				b.put("goodsNumber", req.paramInt("goodsNumber", 0));
				store.add("buyInfos", b);
				return new JSONObject().put("goodsBuyInfoID", b.getLong("id"));
			}
		});

		server.on("member/modifyGoodsBuyInfo.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject b = store.find("buyInfos", "id", req.paramLong("goodsBuyInfoID", -1));
				if (b == null || empty(req.param("subject"))) {
					return new JSONObject().put("goodsBuyInfoID", 0);
				}
				copy(req, BUY_FIELDS, b).put("goodsNumber", req.paramInt("goodsNumber", 0));
				return new JSONObject().put("goodsBuyInfoID", b.getLong("id"));
			}
		});

		server.on("member/getAllZone1.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return new JSONObject().put("zone", zones(store, ""));
			}
		});

		server.on("sys/getZonesByParentCode.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return new JSONObject().put("zone", zones(store, req.param("parentCode")));
			}
		});

		server.on("member/MemberCataList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return new JSONObject().put("memberCataList", new JSONArray(store.list("memberCatas")));
			}
		});

		// goodsImags: the uploaded pictures joined by ","
		server.on("member/createMyGoods.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				if (empty(req.param("name")) || empty(req.param("excataCode"))) {
					return new JSONObject().put("goodsID", 0);
				}
				JSONObject g = copy(req, GOODS_FIELDS, new JSONObject().put("id", nextId(store, "goods")));
				g.put("goodsImg", req.param("goodsImags") == null ? "" : req.param("goodsImags"));
				store.add("goods", g);
				return new JSONObject().put("goodsID", g.getLong("id"));
			}
		});

		// goodsImags: only the pictures added in this edit (deleted ones go through deletePicture.jsp)
		server.on("member/modifyMyGoods.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject g = store.find("goods", "id", req.paramLong("GoodsID", -1));
				if (g == null || empty(req.param("name"))) {
					return new JSONObject().put("goodsID", 0);
				}
				copy(req, GOODS_FIELDS, g);
				String added = req.param("goodsImags");
				if (!empty(added)) {
					String old = g.optString("goodsImg");
					g.put("goodsImg", old.length() == 0 ? added : old + "," + added);
				}
				return new JSONObject().put("goodsID", g.getLong("id"));
			}
		});

		// one picture per request; answers the stored reference, at which the picture is served back
		server.on("member/getEnterMemberImage.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				if (req.files().isEmpty() || req.files().get(0).bytes.length == 0) {
					return new JSONObject().put("PICUpLoad", "");
				}
				long id = nextId(store, "pictures");
				String path = "upload/goods/" + id + ".jpg";
				byte[] bytes = req.files().get(0).bytes;
				server.keep("pictures", new JSONObject().put("id", id).put("path", path)
						.put("type", req.paramInt("type", 0)).put("size", bytes.length), bytes);
				return new JSONObject().put("PICUpLoad", path);
			}
		});

		server.on("member/deletePicture.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject g = store.find("goods", "id", req.paramLong("goodsID", -1));
				String pic = req.param("picName");
				if (g == null || empty(pic)) {
					return new JSONObject().put("delete", false);
				}
				List<String> imgs = new ArrayList<String>();
				Collections.addAll(imgs, g.optString("goodsImg").split(","));
				boolean removed = imgs.remove(pic);
				StringBuilder sb = new StringBuilder();
				for (String img : imgs) {
					sb.append(sb.length() == 0 ? "" : ",").append(img);
				}
				g.put("goodsImg", sb.toString());
				return new JSONObject().put("delete", removed);
			}
		});
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// params[i] -> record[i+1]
	private static JSONObject copy(Request req, String[] names, JSONObject record) throws JSONException {
		for (int i = 0; i < names.length; i += 2) {
			record.put(names[i + 1], req.param(names[i]) == null ? "" : req.param(names[i]));
		}
		return record;
	}

	private static long nextId(Store store, String list) {
		long max = 0;
		for (JSONObject r : store.list(list)) {
			max = Math.max(max, r.optLong("id"));
		}
		return max + 1;
	}

	private static List<JSONObject> newest(List<JSONObject> records) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(records);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return sorted;
	}

	// a buy info as the app reads it: cataCode and zoneCode as "code,name"
	private static JSONObject buyJson(Store store, JSONObject b) throws JSONException {
		JSONObject out = new JSONObject(b.toString());
		JSONObject cata = store.find("goodsCatas", "cataCode", b.optString("cataCode"));
		JSONObject zone = store.find("zones", "zoneCode", b.optString("zoneCode"));
		out.put("cataCode", b.optString("cataCode") + "," + (cata == null ? "" : cata.optString("cataName")));
		out.put("zoneCode", b.optString("zoneCode") + "," + (zone == null ? "" : zone.optString("zoneName")));
		return out;
	}

	// the zones under parentCode, each with its full name from the top level down
	private static JSONArray zones(Store store, String parentCode) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject z : store.where("zones", "parentCode", parentCode == null ? "" : parentCode)) {
			String full = z.optString("zoneName");
			JSONObject p = store.find("zones", "zoneCode", z.optString("parentCode"));
			while (p != null) {
				full = p.optString("zoneName") + " " + full;
				p = store.find("zones", "zoneCode", p.optString("parentCode"));
			}
			list.put(new JSONObject(z.toString()).put("fullZoneName", full));
		}
		return list;
	}
}
