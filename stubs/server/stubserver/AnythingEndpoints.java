package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the server's 滴滴anything area (didi/*.jsp): posts, comments, praises, supports
 * and the members' Anything profiles. Store lists (newest record last):
 * <ul>
 * <li>anyProfiles: {aid, name, logo (full URL), gender, age, memberType, time, cityname, content,
 * status, lat, lng, address, lockAddressFlag}, seeded from seed.json</li>
 * <li>anyPosts: {id, aid (author), appType, content, filePath (comma-separated URLs), createTime
 * (ms), lat, lng, address}</li>
 * <li>anyComments: {id, postId, aid (sender), targetAid (replied-to sender, 0 for none), targetId,
 * content, createTime (ms)}</li>
 * <li>anyPraises: {postId, aid}</li>
 * <li>anySupports: {aid (supporter), showAid (supported)}</li>
 * <li>anyUploads: {path, data (base64)}: the pictures of posts, served back at baseUrl + path</li>
 * <li>areas: {code, name, parent}, seeded from seed.json ("02" is the whole country)</li>
 * </ul>
 * The four tabs' calls (people nearby, the app's posts, my comments, my profile and status) are
 * in {@link #registerTabs}.
 */
public class AnythingEndpoints {

	public static void register(final ShopServer server) {
		final Store store = server.store();
		registerTabs(server, store);

		// {"s":1,"data":post}, or s 0 and msg for an unknown post
		server.on("didi/getPost.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject p = store.find("anyPosts", "id", req.paramLong("postId", -1));
				if (p == null) {
					return fail("帖子不存在");
				}
				return new JSONObject().put("s", 1).put("data", post(store, p, req));
			}
		});

		// oldest first; n is the number of comments
		server.on("didi/getCommentList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long postId = req.paramLong("postId", -1);
				JSONObject p = store.find("anyPosts", "id", postId);
				JSONArray list = new JSONArray();
				for (JSONObject c : store.where("anyComments", "postId", postId)) {
					list.put(comment(store, c, p));
				}
				JSONObject commentList = new JSONObject().put("list", list).put("n", list.length());
				return new JSONObject().put("data", new JSONObject().put("commentList", commentList));
			}
		});

		server.on("didi/sendComment.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long postId = req.paramLong("postId", -1);
				String content = req.param("commentContent");
				if (store.find("anyPosts", "id", postId) == null) {
					return fail("帖子不存在");
				}
				if (content == null || content.trim().length() == 0) {
					return fail("评论内容为空");
				}
				long id = nextId(store, "anyComments");
				store.add("anyComments", new JSONObject().put("id", id).put("postId", postId)
						.put("aid", req.paramLong("aid", 0)).put("targetId", req.paramLong("targetId", 0))
						.put("targetAid", req.paramLong("targetAid", 0)).put("content", content)
						.put("createTime", System.currentTimeMillis()));
				return new JSONObject().put("s", 1).put("data", new JSONObject().put("commentId", id));
			}
		});

		// only the sender deletes a comment
		server.on("didi/deleteComment.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject c = store.find("anyComments", "id", req.paramLong("commentId", -1));
				if (c == null || c.optLong("aid") != req.paramLong("aid", 0)) {
					return fail("删除失败");
				}
				store.remove("anyComments", c);
				return new JSONObject().put("s", 1);
			}
		});

		// only the author deletes a post, with its comments and praises
		server.on("didi/deletePost.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long postId = req.paramLong("postId", -1);
				JSONObject p = store.find("anyPosts", "id", postId);
				if (p == null || p.optLong("aid") != req.paramLong("aid", 0)) {
					return fail("删除失败");
				}
				store.remove("anyPosts", p);
				for (String list : new String[] { "anyComments", "anyPraises" }) {
					for (JSONObject r : store.where(list, "postId", postId)) {
						store.remove(list, r);
					}
				}
				return new JSONObject().put("s", 1).put("msg", "删除成功");
			}
		});

		// status 1 praises, -1 withdraws; one praise per member and post
		server.on("didi/sendPraise.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long postId = req.paramLong("postId", -1);
				long aid = req.paramLong("aid", 0);
				int status = req.paramInt("status", 0);
				if (store.find("anyPosts", "id", postId) == null || (status != 1 && status != -1)) {
					return fail("操作失败");
				}
				JSONObject mine = null;
				for (JSONObject r : store.where("anyPraises", "postId", postId)) {
					if (r.optLong("aid") == aid) {
						mine = r;
					}
				}
				if (status == 1 && mine == null) {
					store.add("anyPraises", new JSONObject().put("postId", postId).put("aid", aid));
				} else if (status == -1 && mine != null) {
					store.remove("anyPraises", mine);
				}
				return new JSONObject().put("s", 1);
			}
		});

		// {"data":person with posts}; no data for an unknown person
		server.on("didi/getDidiInfo.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject pr = store.find("anyProfiles", "aid", req.paramLong("showAid", -1));
				if (pr == null) {
					return fail("用户不存在");
				}
				JSONObject person = person(store, pr, req);
				JSONArray posts = new JSONArray();
				for (JSONObject p : posts(store, pr.optLong("aid"))) {
					posts.put(post(store, p, req));
				}
				return new JSONObject().put("data", person.put("posts", posts));
			}
		});

		// newest first; maxPostId 0 is the first page, else posts with a smaller id
		server.on("didi/getPersonPostList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				return postPage(store, posts(store, req.paramLong("showAid", -1)), req);
			}
		});

		// type 1 supports showAid, -1 withdraws; errorCode 1 is success
		server.on("didi/support.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long aid = req.paramLong("aid", 0);
				long showAid = req.paramLong("showAid", -1);
				int type = req.paramInt("type", 0);
				if (aid == showAid || store.find("anyProfiles", "aid", showAid) == null
						|| (type != 1 && type != -1)) {
					return new JSONObject().put("errorCode", 0);
				}
				JSONObject mine = support(store, aid, showAid);
				if (type == 1 && mine == null) {
					store.add("anySupports", new JSONObject().put("aid", aid).put("showAid", showAid));
				} else if (type == -1 && mine != null) {
					store.remove("anySupports", mine);
				}
				return new JSONObject().put("errorCode", 1);
			}
		});

		// the people showAid supports / showAid's supporters, newest first, after latestAid
		server.on("didi/getMySupportList.jsp", supportList(store, "aid", "showAid"));
		server.on("didi/getDidiSupportList.jsp", supportList(store, "showAid", "aid"));

		// a new post: text and its uploaded pictures; each picture is kept and served back by URL
		server.on("didi/sendPost.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long aid = req.paramLong("aid", 0);
				String content = req.param("content");
				if (store.find("anyProfiles", "aid", aid) == null) {
					return fail("用户不存在");
				}
				if ((content == null || content.trim().length() == 0) && req.files().isEmpty()) {
					return fail("内容为空");
				}
				long id = nextId(store, "anyPosts");
				StringBuilder urls = new StringBuilder();
				for (int i = 0; i < req.files().size(); i++) {
					String path = "upload/didi/" + id + "_" + i + ".jpg";
					server.keep("anyUploads", new JSONObject().put("path", path), req.files().get(i).bytes);
					urls.append(i > 0 ? "," : "").append(req.baseUrl()).append(path);
				}
				store.add("anyPosts", new JSONObject().put("id", id).put("aid", aid)
						.put("appType", req.param("appType")).put("content", content == null ? "" : content)
						.put("filePath", urls.toString()).put("createTime", System.currentTimeMillis())
						.put("lat", parse(req.param("lat"))).put("lng", parse(req.param("lng")))
						.put("address", req.param("address")));
				return new JSONObject().put("s", 1).put("msg", "发布成功");
			}
		});

		// lockFlag 0: the live location, 1: an assigned address; the profile keeps the place
		server.on("didi/lockAddress.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject pr = store.find("anyProfiles", "aid", req.paramLong("aid", -1));
				int flag = req.paramInt("lockFlag", -1);
				String address = req.param("address");
				if (pr == null || (flag != 0 && flag != 1)) {
					return fail("修改失败");
				}
				if (flag == 1 && (address == null || address.length() == 0)) {
					return fail("地址为空");
				}
				pr.put("lockAddressFlag", flag).put("address", address == null ? "" : address)
						.put("lat", parse(req.param("lat"))).put("lng", parse(req.param("lng")));
				return new JSONObject().put("s", 1);
			}
		});

		// the members, newest (largest memberID) first; direct 0: newer than lastID, 1: older
		server.on("didi/getMemberList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				List<JSONObject> members = store.list("members");
				Collections.sort(members, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("memberID"), a.optLong("memberID"));
					}
				});
				long lastId = req.paramLong("lastID", 0);
				int direct = req.paramInt("direct", -1);
				int number = req.paramInt("number", 20);
				JSONArray list = new JSONArray();
				for (JSONObject m : members) {
					long id = m.getLong("memberID");
					if (lastId > 0 && (direct == 0 && id <= lastId || direct == 1 && id >= lastId)) {
						continue;
					}
					if (list.length() == number) {
						break;
					}
					list.put(new JSONObject().put("memberID", id).put("name", m.optString("name"))
							.put("photo", m.optString("photo")).put("sex", m.optInt("sex"))
							.put("age", m.optInt("age")).put("typeID", m.optInt("typeID")));
				}
				return new JSONObject().put("num", members.size()).put("memberList", list);
			}
		});

		// the child areas of code, each with its own children: [{name, code, children:[{name, code}]}]
		server.on("area/getChildArea.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject a : store.where("areas", "parent", req.param("code"))) {
					JSONArray children = new JSONArray();
					for (JSONObject c : store.where("areas", "parent", a.getString("code"))) {
						children.put(new JSONObject().put("name", c.getString("name")).put("code", c.getString("code")));
					}
					list.put(new JSONObject().put("name", a.getString("name")).put("code", a.getString("code"))
							.put("children", children));
				}
				return list;
			}
		});
	}

	// 滴滴anything 的四个标签页: 广场 发现 圈子 个人
	private static void registerTabs(ShopServer server, final Store store) {
		// the people around lat/lng, nearest first, without status 1 (hidden) and existAids;
		// recordFlag 1 (after locating) keeps the asker's place unless the address is locked
		server.on("didi/searchPersonList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject me = store.find("anyProfiles", "aid", req.paramLong("aid", 0));
				if (me != null && req.paramInt("recordFlag", 0) == 1 && me.optInt("lockAddressFlag") == 0
						&& parse(req.param("lat")) != 0) {
					me.put("lat", parse(req.param("lat"))).put("lng", parse(req.param("lng")))
							.put("address", req.param("address") == null ? "" : req.param("address"));
				}
				List<String> exist = Arrays.asList(String.valueOf(req.param("existAids")).split(","));
				String keywords = req.param("keywords") == null ? "" : req.param("keywords").trim();
				int gender = req.paramInt("gender", 0), type = req.paramInt("memberType", 0);
				int minAge = req.paramInt("minAge", 0), maxAge = req.paramInt("maxAge", 0);
				int group = req.paramInt("maxDistance", 0);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject pr : store.list("anyProfiles")) {
					JSONObject p = person(store, pr, req).getJSONObject("profileSimple")
							.put("lat", pr.optDouble("lat", 0)).put("lng", pr.optDouble("lng", 0));
					int age = pr.optInt("age");
					// gender 1 男(0) 2 女(1); memberType 1 企业(1) 2 个人(0); group 1 五公里 2 十公里
					if (pr.optInt("status") == 1 || exist.contains(pr.optString("aid"))
							|| (gender > 0 && pr.optInt("gender") != gender - 1)
							|| (type > 0 && pr.optInt("memberType") != 2 - type)
							|| (minAge > 0 && age < minAge) || (maxAge > 0 && age > maxAge)
							|| (group > 0 && p.getDouble("distance") > group * 5)
							|| !(pr.optString("name") + pr.optString("content")).contains(keywords)) {
						continue;
					}
					found.add(p);
				}
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
					}
				});
				JSONArray persons = new JSONArray();
				for (int i = 0; i < found.size() && i < req.paramInt("num", 20); i++) {
					persons.put(found.get(i));
				}
				JSONObject personList = new JSONObject().put("persons", persons);
				return new JSONObject().put("data", new JSONObject().put("personList", personList));
			}
		});

		// the app's posts, newest first; maxPostId 0 is the first page, else posts with a smaller id
		server.on("didi/getAppPostList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				List<JSONObject> posts = store.where("anyPosts", "appType", req.param("appType"));
				Collections.reverse(posts);
				return postPage(store, posts, req);
			}
		});

		// others' comments on the asker's posts or replying to the asker, with an id above
		// minCommentId, newest first
		server.on("didi/getMyCommentList.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long aid = req.paramLong("aid", 0);
				List<JSONObject> comments = store.list("anyComments");
				Collections.reverse(comments);
				JSONArray list = new JSONArray();
				for (JSONObject c : comments) {
					JSONObject p = store.find("anyPosts", "id", c.optLong("postId"));
					boolean mine = c.optLong("targetAid") == aid || (p != null && p.optLong("aid") == aid);
					if (mine && c.optLong("aid") != aid && c.optLong("id") > req.paramLong("minCommentId", 0)) {
						list.put(comment(store, c, p));
					}
				}
				JSONObject commentList = new JSONObject().put("list", list).put("n", list.length());
				return new JSONObject().put("data",
						new JSONObject().put("allCount", list.length()).put("commentList", commentList));
			}
		});

		// {"data":the asker's Anything}; no data for a member without a profile
		server.on("didi/getMyInfo.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject pr = store.find("anyProfiles", "aid", req.paramLong("aid", 0));
				if (pr == null) {
					return fail("用户不存在");
				}
				return new JSONObject().put("s", 1).put("data", person(store, pr, req));
			}
		});

		// status 0 shows the asker on the map, 1 hides them
		server.on("didi/changeStatus.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject pr = store.find("anyProfiles", "aid", req.paramLong("aid", 0));
				int status = req.paramInt("status", -1);
				if (pr == null || (status != 0 && status != 1)) {
					return fail("操作失败");
				}
				pr.put("status", status);
				return new JSONObject().put("s", 1);
			}
		});
	}

	private static ShopServer.Endpoint supportList(final Store store, final String by, final String other) {
		return new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long latest = req.paramLong("latestAid", 0);
				int num = req.paramInt("num", 20);
				List<JSONObject> links = store.where("anySupports", by, req.paramLong("showAid", -1));
				Collections.reverse(links);
				boolean started = latest <= 0;
				JSONArray persons = new JSONArray();
				for (JSONObject link : links) {
					long aid = link.optLong(other);
					if (!started) {
						started = aid == latest;
						continue;
					}
					JSONObject pr = store.find("anyProfiles", "aid", aid);
					if (pr != null && persons.length() < num) {
						persons.put(person(store, pr, req));
					}
				}
				return new JSONObject().put("data", new JSONObject().put("persons", persons));
			}
		};
	}

	/** One page of posts below maxPostId (0: the first page), num at the most */
	private static JSONObject postPage(Store store, List<JSONObject> posts, Request req) throws JSONException {
		long max = req.paramLong("maxPostId", 0);
		int num = req.paramInt("num", 20);
		JSONArray page = new JSONArray();
		int nextFlag = 0;
		for (JSONObject p : posts) {
			if (max > 0 && p.optLong("id") >= max) {
				continue;
			}
			if (page.length() == num) {
				nextFlag = 1;
				break;
			}
			page.put(post(store, p, req));
		}
		return new JSONObject().put("s", 1)
				.put("data", new JSONObject().put("nextFlag", nextFlag).put("posts", page));
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("s", 0).put("msg", msg);
	}

	private static long nextId(Store store, String list) {
		long max = 0;
		for (JSONObject r : store.list(list)) {
			max = Math.max(max, r.optLong("id"));
		}
		return max + 1;
	}

	private static JSONObject support(Store store, long aid, long showAid) {
		for (JSONObject r : store.where("anySupports", "aid", aid)) {
			if (r.optLong("showAid") == showAid) {
				return r;
			}
		}
		return null;
	}

	// a member's posts, newest first
	private static List<JSONObject> posts(Store store, long aid) {
		List<JSONObject> posts = new ArrayList<JSONObject>(store.where("anyPosts", "aid", aid));
		Collections.sort(posts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return posts;
	}

	// sProfileSimple / tProfileSimple / rProfileSimple of a member
	private static JSONObject simple(Store store, long aid) throws JSONException {
		JSONObject pr = store.find("anyProfiles", "aid", aid);
		JSONObject s = new JSONObject().put("aid", aid);
		if (pr != null) {
			s.put("name", pr.optString("name")).put("logo", pr.optString("logo"))
					.put("gender", pr.optInt("gender")).put("age", pr.optInt("age"));
		}
		return s;
	}

	private static JSONObject post(Store store, JSONObject p, Request req) throws JSONException {
		long id = p.getLong("id");
		return new JSONObject().put("id", id).put("content", p.optString("content"))
				.put("filePath", p.optString("filePath")).put("createTime", p.optLong("createTime"))
				.put("date", p.optLong("createTime")).put("distance", (long) km(req, p))
				.put("praiseCount", store.where("anyPraises", "postId", id).size())
				.put("commentCount", store.where("anyComments", "postId", id).size())
				.put("address", p.optString("address")).put("lat", p.optDouble("lat", 0))
				.put("lng", p.optDouble("lng", 0)).put("sProfileSimple", simple(store, p.optLong("aid")))
				.put("extJson", new JSONObject().put("showDistanceFlag", 1).put("showAddressFlag", 1));
	}

	// r: the post's author, or the replied-to sender; t: the replied-to sender (empty for none)
	private static JSONObject comment(Store store, JSONObject c, JSONObject post) throws JSONException {
		long target = c.optLong("targetAid");
		JSONObject o = new JSONObject().put("id", c.getLong("id")).put("appId", c.optLong("postId"))
				.put("content", c.optString("content")).put("createTime", c.optLong("createTime"))
				.put("sProfileSimple", simple(store, c.optLong("aid")));
		o.put("tProfileSimple", target > 0 ? simple(store, target) : new JSONObject());
		long receiver = target > 0 ? target : post == null ? 0 : post.optLong("aid");
		return o.put("rProfileSimple", simple(store, receiver));
	}

	// the Anything form read by Anything(json, true); selfFlag marks the asking member
	private static JSONObject person(Store store, JSONObject pr, Request req) throws JSONException {
		long aid = pr.getLong("aid");
		long viewer = req.paramLong("aid", 0);
		JSONObject simple = new JSONObject().put("aid", aid).put("gender", pr.optInt("gender"))
				.put("name", pr.optString("name")).put("logo", pr.optString("logo")).put("age", pr.optInt("age"))
				.put("content", pr.optString("content")).put("memberType", pr.optInt("memberType"))
				.put("time", pr.optLong("time")).put("cityname", pr.optString("cityname"))
				.put("status", pr.optInt("status")).put("address", pr.optString("address"))
				.put("selfFlag", aid == viewer ? 1 : 0).put("distance", km(req, pr));
		return new JSONObject().put("showAid", aid).put("didiPerson_lat", pr.optDouble("lat", 0))
				.put("didiPerson_lng", pr.optDouble("lng", 0)).put("didiPerson_status", pr.optInt("status"))
				.put("didiPerson_cityName", pr.optString("cityname"))
				.put("didiPerson_content", pr.optString("content"))
				.put("spostnum", store.where("anyPosts", "aid", aid).size())
				.put("ssupportnum", store.where("anySupports", "aid", aid).size())
				.put("rsupportnum", store.where("anySupports", "showAid", aid).size())
				.put("supportFlag", support(store, viewer, aid) != null ? 1 : 0)
				.put("lockAddressFlag", pr.optInt("lockAddressFlag")).put("profileSimple", simple);
	}

	// km between the asker's lat/lng and the record's; 0 when either is unknown
	private static double km(Request req, JSONObject r) {
		double lat1 = parse(req.param("lat")), lng1 = parse(req.param("lng"));
		double lat2 = r.optDouble("lat", 0), lng2 = r.optDouble("lng", 0);
		if (lat1 == 0 || lng1 == 0 || lat2 == 0 || lng2 == 0) {
			return 0;
		}
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double parse(String v) {
		try {
			double d = Double.parseDouble(v);
			return Double.isNaN(d) ? 0 : d;
		} catch (Exception e) {
			return 0;
		}
	}
}
