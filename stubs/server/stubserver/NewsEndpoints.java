package stubserver;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the server's news part: article detail, publishing an article, and the collect
 * and comment calls of the detail page's bottom bar. Articles are kept in the store's "articles"
 * (seed ones first), collects in "collects", comments in "comments".
 */
public class NewsEndpoints {

	public static void register(ShopServer server) {
		final Store store = server.store();

		// {"article":{...}}, or {"article":null} when there is no article with that ID
		server.on("article/articleDetail.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				JSONObject a = store.find("articles", "id", req.paramLong("ID", -1));
				return new JSONObject().put("article", a == null ? JSONObject.NULL : a);
			}
		});

		// {"articleID":<new id>} when a member sends title and content, else {"articleID":""}
		server.on("member/createArticle.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long memberID = req.paramLong("MemberID", -1);
				if (store.find("members", "memberID", memberID) == null || empty(req.param("title"))
						|| empty(req.param("content"))) {
					return new JSONObject().put("articleID", "");
				}
				long id = nextId(store.list("articles"));
				JSONObject a = new JSONObject().put("id", id).put("memberID", memberID)
						.put("typeID", req.param("typeID")).put("author", req.param("author"))
						.put("title", req.param("title")).put("content", req.param("content"))
						.put("createTime", System.currentTimeMillis());
				store.add("articles", a);
				return new JSONObject().put("articleID", id);
			}
		});

		// {"result":"1"}, or {"result":"0","msg":...} for an unknown member or a second collect
		server.on("goods/CreateBuySellCollect.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long memberID = req.paramLong("MemberID", -1);
				if (store.find("members", "memberID", memberID) == null) {
					return fail("请先登录");
				}
				for (JSONObject c : store.where("collects", "memberID", memberID)) {
					if (c.optString("itemID").equals(req.param("itemID"))
							&& c.optString("type").equals(req.param("type"))) {
						return fail("您已收藏过");
					}
				}
				store.add("collects", new JSONObject().put("id", nextId(store.list("collects")))
						.put("memberID", memberID).put("itemID", req.param("itemID"))
						.put("type", req.param("type")));
				return new JSONObject().put("result", "1");
			}
		});

		// {"result":"1"}, or {"result":"0","msg":...} for an unknown member or an empty comment
		server.on("goods/CreateBuySellComment.jsp", new ShopServer.Endpoint() {
			@Override
			public Object answer(Request req) throws Exception {
				long memberID = req.paramLong("MemberID", -1);
				if (store.find("members", "memberID", memberID) == null) {
					return fail("请先登录");
				}
				if (empty(req.param("GoodsComment"))) {
					return fail("请输入评论内容");
				}
				store.add("comments", new JSONObject().put("id", nextId(store.list("comments")))
						.put("memberID", memberID).put("itemID", req.param("itemID"))
						.put("type", req.param("type")).put("itemMemberID", req.param("itemMemberID"))
						.put("score", req.paramInt("score", 0)).put("comment", req.param("GoodsComment")));
				return new JSONObject().put("result", "1");
			}
		});
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("result", "0").put("msg", msg);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static long nextId(List<JSONObject> records) {
		long max = 0;
		for (JSONObject r : records) {
			max = Math.max(max, r.optLong("id"));
		}
		return max + 1;
	}
}
