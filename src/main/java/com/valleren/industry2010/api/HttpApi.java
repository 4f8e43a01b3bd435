/*
 * HttpApi is the app's client for the shop, hotel and "didi" server endpoints. Each public method
 * puts its request fields into a fresh TixaParameters, picks an endpoint URL, and passes them to
 * doGet, doPost, doGetForList or doPostForList. Those helpers reach requestServer, which calls
 * HttpManager.openUrl on a new thread. The raw response string goes to RequestListener.onComplete,
 * and a TixaException goes to onError. Uploads follow the same thread-and-listener pattern through
 * FileUtil. The only state the methods share is appID, which is set once per instance, and no
 * response is parsed here.
 */
package com.valleren.industry2010.api;

import android.content.Context;
import android.util.Log;

import com.valleren.framework.util.HttpManager;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.util.TixaParameters;
import com.valleren.framework.util.Utility;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.config.ModularType;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.model.EnterpriseUser;
import com.valleren.industry2010.model.Goods;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.model.OrderInfo;
import com.valleren.industry2010.model.RecruitingInfo;
import com.valleren.industry2010.model.Resume;
import com.valleren.industry2010.util.CommonUtil;
import com.valleren.industry2010.util.FileUtil;

import java.util.List;

/**
 * Every request method returns at once; its result arrives later through the listener, so callers
 * must not expect any data when the call returns.
 */
public class HttpApi {
	/**
	 * These two strings are the method names handed to HttpManager.openUrl; the list helpers and
	 * the doGet/doPost wrappers choose between them.
	 */
	public static final String HTTPMETHOD_GET = "GET";
	public static final String HTTPMETHOD_POST = "POST";

	/**
	 * The field is volatile so that the double-checked locking in getInstance publishes a fully
	 * constructed HttpApi to threads that skip the synchronized block.
	 */
	private static volatile HttpApi instance;
	/**
	 * The value is fixed at construction and added to most requests under "appID". Some requests
	 * send it as "appId" or "appType" instead, and a few methods take their own app id argument in
	 * its place.
	 */
	private String appID;

	/**
	 * Unlike getInstance, this creates a separate instance bound to the given app id; it is not
	 * stored in the shared singleton, so each caller that uses it keeps its own copy.
	 */
	public HttpApi(String appId) {
		appID = appId;
	}

	private HttpApi() {
		// The app id is read from the string resource through IndustryApplication.getInstance(),
		// so the application object must exist before the first getInstance call.
		appID = IndustryApplication.getInstance().getString(R.string.appid);
	}

	public static HttpApi getInstance() {
		// The first null check avoids taking the lock once the instance exists. The second, inside
		// the lock, stops two threads that both saw null from each building an HttpApi.
		if (instance == null) {
			synchronized (HttpApi.class) {
				if (instance == null) {
					instance = new HttpApi();
				}
			}
		}
		return instance;
	}

	// 获取首页信息
	public void getIndex(int goodsNum, RequestListener listener) {
		// The key "goodsNum" passes the caller's count as-is; the request uses the token path
		// (doGet without the flag), like every method that calls plain doGet.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("goodsNum", goodsNum);
		doGet("http://shop.example/clientInterface/indexName.jsp", params, listener);
	}
	
	
	//遥一遥
	public void yaoyao(RequestListener listener) {
		// The only field sent is appID; the whole request depends on the instance's app id.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/yao/yao1yaoByAppID.jsp", params, listener);
	}

	// 通过地区名称获取地区编码
	public void getZoneCode(String zoneName, RequestListener listener) {
		// No appID is added here, so the lookup is keyed only by the zone name the caller gives.
		TixaParameters params = new TixaParameters();
		params.add("zoneName", zoneName);
		doGet("http://shop.example/clientInterface/enterMember/getEnterZoneCode.jsp", params, listener);
	}

	// 根据招聘信息ID获取详细招聘信息
	public void getRecruitInfoById(String id, RequestListener listener) {
		// The id is sent under "recruitInfoID"; the delete and modify calls below use the spelling
		// "recruitingInfoID".
		TixaParameters params = new TixaParameters();
		params.add("recruitInfoID", id);
		doGet("http://shop.example/clientInterface/personnel/getRecruitInfoById.jsp", params, listener);
	}

	// 获取招聘信息
	public void getRecruitInfos(int number, int direct, int lastId,
			String zoneCode, String salary, String education,
			RequestListener listener) {
		// Only the three filters go into params here; doGetForList then adds appID and the paging
		// fields number, direct and lastID before the GET.
		TixaParameters params = new TixaParameters();
		params.add("zoneCode", zoneCode);
		params.add("salary", salary);
		params.add("education", education);
		doGetForList("http://shop.example/clientInterface/personnel/getRecruitInfos.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取正求职信息
	public void getMRecruitInfos(int number, int direct, int lastId,
			String lookID, RequestListener listener) {
		// The lookID argument is sent under the key "MemberID", so it names whose recruiting
		// entries are listed.
		TixaParameters params = new TixaParameters();
		params.add("MemberID", lookID);
		doGetForList("http://shop.example/clientInterface/member/MyRecruitInfolist.jsp", params, number, direct,
				lastId, listener);
	}

	// 删除正求职信息
	public void deleteRecruitInfo(String id, RequestListener listener) {
		// This is a POST that identifies the entry by "recruitingInfoID" together with appID.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("recruitingInfoID", id);
		doPost("http://shop.example/clientInterface/member/deleteRecruitInfobyID.jsp", params, listener);
	}

	// 修改招聘信息
	public void modifyRecruitInfo(RecruitingInfo info, RequestListener listener) {
		// The fields match addRecruitInfos except that the entry is identified by recruitingInfoID
		// here, while creation sends MemberID instead. The position is sent as the code from
		// getPositionCode under the key "Position".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("recruitingInfoID", info.getId());
		params.add("CatalogueCode", info.getCatalogueCode());
		params.add("zoneCode", info.getZoneCode());
		params.add("NeedNumber", info.getNeedNumber());
		params.add("Position", info.getPositionCode());
		params.add("salary", info.getSalary());
		params.add("jobRequire", info.getJobRequire());
		params.add("LinkMan", info.getLinkMan());
		params.add("LinkTel", info.getLinkTel());
		params.add("LinkEmail", info.getLinkEmail());
		doPost("http://shop.example/clientInterface/member/modifyRecruitInfo.jsp", params, listener);
	}

	// 添加正求职信息
	public void addRecruitInfos(RecruitingInfo info, RequestListener listener) {
		// Each field comes from the RecruitingInfo getters as they return it; no value is checked
		// or converted before the POST.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("CatalogueCode", info.getCatalogueCode());
		params.add("zoneCode", info.getZoneCode());
		params.add("NeedNumber", info.getNeedNumber());
		params.add("Position", info.getPositionCode());
		params.add("salary", info.getSalary());
		params.add("jobRequire", info.getJobRequire());
		params.add("LinkMan", info.getLinkMan());
		params.add("LinkTel", info.getLinkTel());
		params.add("LinkEmail", info.getLinkEmail());
		doPost("http://shop.example/clientInterface/member/createRecruitInfo.jsp", params, listener);
	}

	// 获取所有采购信息
	public void getAllBuys(int number, int direct, int lastId, String cataCode,
			RequestListener listener) {
		// This overload and the two that follow share one endpoint. They differ only in which
		// filters they add: cataCode here, none in the next, and cataCode plus zoneCode in the
		// third.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		doGetForList("http://shop.example/clientInterface/goods/buyInfoList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取所有采购信息
	public void getAllBuys(int number, int direct, int lastId,
			RequestListener listener) {
		// With no filters added, the request carries only what doGetForList appends: appID,
		// number, direct and lastID.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/goods/buyInfoList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取所有采购信息
	public void getAllBuys(int number, int direct, int lastId, String cataCode,
			String zoneCode, RequestListener listener) {
		// Both filters are added even if a caller passes null or empty values; what the request
		// then carries is decided by TixaParameters.add.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("zoneCode", zoneCode);
		doGetForList("http://shop.example/clientInterface/goods/buyInfoList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取所有采购信息（展示柜）
	public void getAllShowCaseBuys(String childTypeID, int number, int direct,
			int lastId, RequestListener listener) {
		// The showcase variant filters by "childTypeID" and uses its own endpoint rather than the
		// plain buy list.
		TixaParameters params = new TixaParameters();
		params.add("childTypeID", childTypeID);
		doGetForList("http://shop.example/clientInterface/goods/getBuyFromGBSHowCase.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取所有销售信息
	public void getAllSells(int number, int direct, int lastId,
			RequestListener listener) {
		// There are no filters, so this lists sale entries for the app id with paging only.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/goods/goodsList.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取所有销售信息（展示柜）
	public void getAllShowCaseSells(String childTypeID, int number,
			int direct, int lastId, RequestListener listener) {
		// This mirrors getAllShowCaseBuys but hits the goods showcase endpoint.
		TixaParameters params = new TixaParameters();
		params.add("childTypeID", childTypeID);
		doGetForList("http://shop.example/clientInterface/goods/getGoodsFromGBSHowCase.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取销售信息
	public void getAllSellsOrShowCases(int number, int direct, int lastId,
			int branchType, String childTypeID, RequestListener listener) {
		// childTypeID is added before the branch, so both endpoints receive it.
		TixaParameters params = new TixaParameters();
		params.add("childTypeID", childTypeID);
		// The value ModularType.SupplyCase selects the case-goods endpoint. Any other branchType,
		// for example a plain sell module, falls through to the general goods list.
		if (branchType == ModularType.SupplyCase) {
			doGetForList("http://shop.example/clientInterface/goods/getCaseGoods.jsp", params, number,
					direct, lastId, listener);
		} else {
			doGetForList("http://shop.example/clientInterface/goods/goodsList.jsp", params, number,
					direct, lastId, listener);
		}
	}

	// 获取所有销售信息
	public void getAllSells(int number, int direct, int lastId, int priceTag,
			int branchType, String childTypeID, String cataCode,
			String zoneCode, RequestListener listener) {
		// All four filters are added before the endpoint is chosen, so the case-goods and
		// goods-list requests carry the same fields; priceTag is sent as an int.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("zoneCode", zoneCode);
		params.add("childTypeID", childTypeID);
		params.add("priceTag", priceTag);

		// The branch uses the same rule as getAllSellsOrShowCases: only ModularType.SupplyCase
		// goes to getCaseGoods.jsp.
		if (branchType == ModularType.SupplyCase) {
			doGetForList("http://shop.example/clientInterface/goods/getCaseGoods.jsp", params, number,
					direct, lastId, listener);
		} else {
			doGetForList("http://shop.example/clientInterface/goods/goodsList.jsp", params, number,
					direct, lastId, listener);
		}
	}

	// 根据ID获取采购信息
	public void getBuyDetail(String id, RequestListener listener) {
		// The detail requests send only "id", with no appID; the buy and sell variants differ only
		// in endpoint.
		TixaParameters params = new TixaParameters();
		params.add("id", id);
		doGet("http://shop.example/clientInterface/goods/buyInfoById.jsp", params, listener);
	}

	// 根据ID获取销售信息
	public void getSellDetail(String id, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("id", id);
		doGet("http://shop.example/clientInterface/goods/goodsById.jsp", params, listener);
	}

	// 获取app基本信息
	public void getAppInfo(RequestListener listener) {
		// The app-level info is fetched with appID alone.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/app/appInfo.jsp", params, listener);
	}

	// 登录
	public void login(String name, String pw, Context context,
			RequestListener listener) {
		// clientType is fixed at 1 and mobileId is derived from the Context through
		// CommonUtil.getMobileId. The POST goes to the same endpoint as the trust-code overload
		// below.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("username", name);
		params.add("password", pw);
		params.add("clientType", 1);
		params.add("mobileId", CommonUtil.getMobileId(context));
		doPost("http://shop.example/clientInterface/user_member/MemberUser_Login.jsp", params, listener);
	}

	// 输入信任码登录
	public void login(String name, String pw, String random, Context context,
			RequestListener listener) {
		// This overload differs from the one above only by the extra "random" field; both post to
		// MemberUser_Login.jsp.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("username", name);
		params.add("password", pw);
		params.add("clientType", 1);
		params.add("random", random);
		params.add("mobileId", CommonUtil.getMobileId(context));
		doPost("http://shop.example/clientInterface/user_member/MemberUser_Login.jsp", params, listener);
	}

	// 获取文章列表
	public void getArtices(int number, int direct, int lastId, String cataCode,
			RequestListener listener) {
		// The cataCode argument is sent under the key "typeID", which is the same key addArtices
		// uses for the category.
		TixaParameters params = new TixaParameters();
		params.add("typeID", cataCode);
		doGetForList("http://shop.example/clientInterface/article/articleList.jsp", params, number, direct, lastId,
				listener);
	}

	// 发表文章
	public void addArtices(String memberId, String cataCode, String author,
			String title, String content, RequestListener listener) {
		// The article is posted with the member id, category (as typeID), author, title and body
		// exactly as given.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", memberId);
		params.add("typeID", cataCode);
		params.add("author", author);
		params.add("title", title);
		params.add("content", content);
		doPost("http://shop.example/clientInterface/member/createArticle.jsp", params, listener);
	}

	// 根据id获取文章详情
	public void getArticleDetail(String id, String originUrl, int searchType,
			String title, RequestListener listener) {
		// searchType is sent as an int, and appID is added last; the GET carries both the id and
		// the origin URL.
		TixaParameters params = new TixaParameters();
		params.add("ID", id);
		params.add("originURL", originUrl);
		params.add("searchType", searchType);
		params.add("title", title);
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/article/articleDetail.jsp", params, listener);
	}

	// 获取校验码
	public void getCheckcode(String mobile, String type,
			RequestListener listener) {
		// The type argument is sent under the key "code", not "type", alongside the mobile number
		// and appID.
		TixaParameters params = new TixaParameters();
		params.add("mobile", mobile);
		params.add("code", type);
		params.add("appID", appID);
		doPost("http://shop.example/clientInterface/user_member/getCheckCode.jsp", params, listener);
	}

	// 验证手机是否重复
	public void checkMobile(String mobile, RequestListener listener) {
		// This is a POST with only the mobile number and appID.
		TixaParameters params = new TixaParameters();
		params.add("mobile", mobile);
		params.add("appID", appID);
		doPost("http://shop.example/clientInterface/user_member/checkMobile.jsp", params, listener);
	}

	// 手机注册
	public void mobileRegister(String mobile, String name, String pw,
			RequestListener listener) {
		// The registration fields are sent as given, with no local check that the mobile number
		// was verified first.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("name", name);
		params.add("password", pw);
		params.add("mobile", mobile);
		doPost("http://shop.example/clientInterface/user_member/mobileRegister.jsp", params, listener);
	}

	// 邮箱注册
	public void emailRegister(String email, String name, String pw,
			RequestListener listener) {
		// This matches mobileRegister except that it sends "email" and posts to the email
		// endpoint.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("name", name);
		params.add("password", pw);
		params.add("email", email);
		doPost("http://shop.example/clientInterface/user_member/emailRegister.jsp", params, listener);
	}

	// 获取商品分类
	public void getGoodsCata(int number, int direct, int lastId,
			RequestListener listener) {
		// The top-level category list is fetched by GET, while the two deeper levels below use
		// POST through doPostForList.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/goods/goodsCataList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取商品分类第二级别
	public void getSubGoodsCata(String cataCode, int number, int direct,
			int lastId, RequestListener listener) {
		// The parent category code is sent as "parent"; paging fields and appID are appended by
		// doPostForList.
		TixaParameters params = new TixaParameters();
		params.add("parent", cataCode);
		doPostForList("http://shop.example/clientInterface/goods/goodsCataChildList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取商品分类第三级别
	public void getThirdGoodsCata(String cataCode, int type, int number,
			int direct, int lastId, RequestListener listener) {
		// On top of "parent", the extra int "type" is sent to narrow the third-level list.
		TixaParameters params = new TixaParameters();
		params.add("parent", cataCode);
		params.add("type", type);
		doPostForList("http://shop.example/clientInterface/goods/goodsCata3ChildList.jsp", params, number, direct, lastId,
				listener);
	}

	// 关键字搜索
	public void searchGoods(String content, int number, int direct, int lastId,
			RequestListener listener) {
		// The keyword is sent as "keyWord" and posted with paging.
		TixaParameters params = new TixaParameters();
		params.add("keyWord", content);
		doPostForList("http://shop.example/clientInterface/goods/searchGoods.jsp", params, number, direct, lastId,
				listener);
	}

	/**
	 * 关键字搜索列表
	 * 
	 * @param type
	 *            1 商品 2采购需求 3文章 4展会 5企业会员
	 */
	public void searchByKeywords(String keywords, int type, int number,
			int direct, int lastId, RequestListener listener) {
		// The URL starts as the goods search URL, so a type outside 1 to 5 keeps this default. For
		// example, type 7 matches no case and still searches goods.
		String url = "http://shop.example/clientInterface/goods/searchGoodsListByKeyword.jsp";
		// Each case swaps in the endpoint for its content type. All five receive the same
		// "keyWord" field and the same paging fields.
		switch (type) {
		case 1:
			url = "http://shop.example/clientInterface/goods/searchGoodsListByKeyword.jsp";
			break;
		case 2:
			url = "http://shop.example/clientInterface/goods/searchBuyInfoListByKeyword.jsp";
			break;
		case 3:
			url = "http://shop.example/clientInterface/article/searchArticles.jsp";
			break;
		case 4:
			url = "http://shop.example/clientInterface/exhibition/searchExhibitionsByKeywords.jsp";
			break;
		case 5:
			url = "http://shop.example/clientInterface/enterMember/searchEnterMember.jsp";
			break;
		default:
			break;
		}
		// Params are built after the URL is chosen, since the fields do not depend on the type.
		TixaParameters params = new TixaParameters();
		params.add("keyWord", keywords);
		doPostForList(url, params, number, direct, lastId, listener);
	}

	// 提交意见反馈
	public void createGuessBook(String name, int sex, String memberId,
			String mobile, String email, String content, String address,
			RequestListener listener) {
		// sex is sent as an int; the fields are posted in the order added, with appID first.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("name", name);
		params.add("sex", sex);
		params.add("MemberID", memberId);
		params.add("mobile", mobile);
		params.add("email", email);
		params.add("address", address);
		params.add("content", content);
		doPost("http://shop.example/clientInterface/user_member/CreateMemberGuestBook.jsp", params, listener);
	}

	// 获取appform
	public void getAppForm(RequestListener listener) {
		// This is a GET with appID alone for the app's form data.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/app/GetAppFormByAppID.jsp", params, listener);
	}

	// type 1是采购 2是销售
	// -- itemID是采购或销售的ID
	// -- MemberID是当前收藏的MemberID
	public void collectProduct(int type, String goodsId, String memberId,
			RequestListener listener) {
		// goodsId is sent as "itemID" and memberId as "MemberID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("type", type);
		params.add("MemberID", memberId);
		params.add("itemID", goodsId);
		doPost("http://shop.example/clientInterface/goods/CreateBuySellCollect.jsp", params, listener);
	}

	// 收藏列表
	public void getCollectProductList(String memberId, RequestListener listener) {
		// Here the member key is spelled "memberID", unlike the "MemberID" used by getAllCollect.
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberId);
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/goods/BuySellCollectList.jsp", params, listener);
	}

	// type 1是采购 2是销售
	// - MemberID是当前收藏的MemberID，即登录者
	public void getAllCollect(String memberId, int number, int direct,
			int lastId, int type, RequestListener listener) {
		// This paged list is filtered by the int type alongside the member id.
		TixaParameters params = new TixaParameters();
		params.add("MemberID", memberId);
		params.add("type", type);
		doGetForList("http://shop.example/clientInterface/member/MyBuysellCollectListByType.jsp", params, number, direct, lastId,
				listener);
	}

	// 商品评论接口
	// 1是采购 2是销售
	// -- itemID是采购或销售的ID
	public void buysellComment(int type, String goodsId, String memberId,
			int score, String price, String comment, String itemMemberId,
			RequestListener listener) {
		// score is sent as an int and price as a string. itemMemberId, sent as "itemMemberID",
		// names the member who owns the item, and the text goes under "GoodsComment".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("type", type);
		params.add("MemberID", memberId);
		params.add("itemID", goodsId);
		params.add("score", score);
		params.add("price", price);
		params.add("itemMemberID", itemMemberId);
		params.add("GoodsComment", comment);
		doPost("http://shop.example/clientInterface/goods/CreateBuySellComment.jsp", params, listener);
	}

	// 我的评论列表建立回复
	public void replyComment(String id, String reply, RequestListener listener) {
		// This posts a reply to the comment with the given id under "buysellCommentID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("buysellCommentID", id);
		params.add("reply", reply);
		doPost("http://shop.example/clientInterface/member/ReplyBuysellComment.jsp", params, listener);
	}

	// 删除我的评论或回复
	public void deleteComment(int type, String memberId, String commentId,
			RequestListener listener) {
		// The type argument is sent under the key "status", and the member key is spelled
		// "memberID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("status", type);
		params.add("memberID", memberId);
		params.add("buysellCommentID", commentId);
		doPost("http://shop.example/clientInterface/member/deleteBuysellComment.jsp", params, listener);
	}

	// 我的评论列表列表
	public void getAllCommentList(String memberId, int number, int direct,
			int lastId, RequestListener listener) {
		// The list is paged and filtered only by member id, sent as "MemberID".
		TixaParameters params = new TixaParameters();
		params.add("MemberID", memberId);
		doGetForList("http://shop.example/clientInterface/member/MyBuySellCommentList.jsp", params, number, direct, lastId,
				listener);
	}

	/**
	 * 获取我的投递列表
	 */
	public void getDeliverList(String memberId, int number, int direct,
			int lastId, RequestListener listener) {
		// appID is added here and doGetForList adds it again, so the request carries the key
		// twice. The same happens in every list method that adds appID itself.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", memberId);
		doGetForList("http://shop.example/clientInterface/member/MyDeliverList.jsp", params, number, direct,
				lastId, listener);
	}

	// 简历列表（模块）
	public void getResumeListForModular(int number, int direct, int lastId,
			RequestListener listener) {
		// No member filter is sent, so this lists resumes for the app id with paging.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGetForList("http://shop.example/clientInterface/personnel/getTalentEssentialInfoList.jsp", params, number, direct,
				lastId, listener);
	}

	// 简历列表
	public void getResumeList(String memberID, RequestListener listener) {
		// Unlike the modular list, this is a single unpaged GET filtered by member id.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", memberID);
		doGet("http://shop.example/clientInterface/member/TalentEssentialInfoList.jsp", params, listener);
	}

	// 创建简历
	public void createResume(Resume info, RequestListener listener) {
		// All twenty resume fields are copied from the Resume getters; the photo goes under
		// "Photograph".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("Pname", info.getPname());
		params.add("sex", info.getSex());
		params.add("Birthday", info.getBirthDay());
		params.add("Worktime", info.getWorkTime());
		params.add("WorkPlace", info.getWorkPlace());
		params.add("Education", info.getEducation());
		params.add("languageAbility", info.getLanguageAbility());
		params.add("Introduce", info.getIntroduce());
		params.add("WorkExperience", info.getWorkExperience());
		params.add("Tel", info.getTel());
		params.add("Email", info.getEmail());
		params.add("WorkType", info.getWorkType());
		params.add("Trade", info.getTrade());
		params.add("JobPosition", info.getJobPosition());
		params.add("Salary", info.getSalary());
		params.add("ComeWork", info.getComeWork());
		params.add("Photograph", info.getPhoto());
		params.add("zoneCode", info.getZoneCode());
		params.add("talentName", info.getTalentName());
		doPost("http://shop.example/clientInterface/member/createTalentEssentialInfo.jsp", params, listener);
	}

	// 修改简历
	public void modifyResume(Resume info, RequestListener listener) {
		// The fields are the same as createResume plus "ID" from getId, which identifies the
		// resume being modified.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("ID", info.getId());
		params.add("MemberID", info.getMemberID());
		params.add("Pname", info.getPname());
		params.add("sex", info.getSex());
		params.add("Birthday", info.getBirthDay());
		params.add("Worktime", info.getWorkTime());
		params.add("WorkPlace", info.getWorkPlace());
		params.add("Education", info.getEducation());
		params.add("languageAbility", info.getLanguageAbility());
		params.add("Introduce", info.getIntroduce());
		params.add("WorkExperience", info.getWorkExperience());
		params.add("Tel", info.getTel());
		params.add("Email", info.getEmail());
		params.add("WorkType", info.getWorkType());
		params.add("Trade", info.getTrade());
		params.add("JobPosition", info.getJobPosition());
		params.add("Salary", info.getSalary());
		params.add("ComeWork", info.getComeWork());
		params.add("Photograph", info.getPhoto());
		params.add("zoneCode", info.getZoneCode());
		params.add("talentName", info.getTalentName());
		doPost("http://shop.example/clientInterface/member/modifyTalentEssentialInfo.jsp", params, listener);
	}

	// 商品的评论(获取评论列表)
	public void getBuysellCommentList(int type, String infoID, int lastId,
			int direct, int number, RequestListener listener) {
		// The parameters are declared as lastId, direct, number but forwarded as number, direct,
		// lastId. Callers must pass arguments in this method's own order, not the order used by
		// the other list methods.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("type", type);
		// GoodsID或BuyInfoID
		params.add("GoodorBuyInfoID", infoID);
		doGetForList("http://shop.example/clientInterface/goods/BuySellCommentList.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取市场信息列表
	public void getMarketMessageList(int number, int direct, int lastId,
			RequestListener listener) {
		// The request has no filters; only the paging fields and appID are sent.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/market/MarketMessageList.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取市场信息详情
	public void getMarketMessageDetail(String id, RequestListener listener) {
		// The id is sent as "MarketMessageID".
		TixaParameters params = new TixaParameters();
		params.add("MarketMessageID", id);
		doGet("http://shop.example/clientInterface/market/getMarketMessageById.jsp", params, listener);
	}

	// 获取展览列表
	public void getExhibitionList(int number, int direct, int lastId,
			RequestListener listener) {
		// This is paging only, with no filters.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/exhibition/exhibitionList.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取展览详情
	public void getExhibitionDetail(String id, RequestListener listener) {
		// The exhibition id is sent as "id".
		TixaParameters params = new TixaParameters();
		params.add("id", id);
		doGet("http://shop.example/clientInterface/exhibition/exhibitionById.jsp", params, listener);
	}

	// 获取文章分类
	public void getNewsCata(String typeId, RequestListener listener) {
		// typeId is sent under the key "types" and posted with appID.
		TixaParameters params = new TixaParameters();
		params.add("types", typeId);
		params.add("appID", appID);
		doPost("http://shop.example/clientInterface/article/articleCata.jsp", params, listener);
	}

	// 获取企业用户
	public void searchEnterprise(RequestListener listener) {
		// This overload has no filters and sends only appID by GET.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/enterMember/searchEnter.jsp", params, listener);
	}

	// 获取企业用户
	public void getEnterpriseByCaseId(String memberCaseID, String cataCode,
			String zoneCode, String orderType, String lastClickCount,
			int number, int direct, int lastId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		// memberCaseID is logged at error level through L.e before the request is built.
		L.e("memberCaseID1233 is" + memberCaseID);
		// lastClickCount is a String here but an int in searchEnterprise; both are added under the
		// same key.
		params.add("memberCaseID", memberCaseID);
		params.add("lastClickCount", lastClickCount);
		params.add("cataCode", cataCode);
		params.add("zoneCode", zoneCode);
		params.add("orderType", orderType);
		doGetForList("http://shop.example/clientInterface/enterMember/getMemberEnterListByMemberCaseId.jsp", params, number,
				direct, lastId, listener);

	}

	// 根据条件获取会员企业信息接口
	public void searchEnterprise(String cataCode, String memberCaseID,
			String zoneCode, String orderType, int number, int direct,
			int lastId, int lastClickCount, RequestListener listener) {
		// This differs from getEnterpriseByCaseId in its endpoint and in taking lastClickCount as
		// an int.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("memberCaseID", memberCaseID);
		params.add("zoneCode", zoneCode);
		params.add("orderType", orderType);
		params.add("lastClickCount", lastClickCount);
		doGetForList("http://shop.example/clientInterface/enterMember/getMemberEnterListBycode.jsp", params, number,
				direct, lastId, listener);
	}

	// 根据企业会员ID获取企业详细信息
	public void getCompanyDetail(String id, RequestListener listener) {
		// The enterprise is looked up by the user member id, sent as "userMemberID".
		TixaParameters params = new TixaParameters();
		params.add("userMemberID", id);
		doGet("http://shop.example/clientInterface/enterMember/getMemberEnterByUserMemberID.jsp", params, listener);
	}

	// 删除收藏
	public void deleteCollect(String id, RequestListener listener) {
		// A single collection entry is deleted by its own "ID", with no member or appID field.
		TixaParameters params = new TixaParameters();
		params.add("ID", id);
		doPost("http://shop.example/clientInterface/goods/deleteBuySellCollectByID.jsp", params, listener);
	}

	// 删除所有的收藏
	public void deleteCollectByType(String memberId, String type,
			RequestListener listener) {
		// type is taken as a String here, while collectProduct and getAllCollect take an int.
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberId);
		params.add("type", type);
		doPost("http://shop.example/clientInterface/member/deleteAllCollectByTYpe.jsp", params, listener);
	}

	// 获取某个分类下面的所有product
	public void getCataProductList(int number, int direct, int lastId,
			String cataCode, RequestListener listener) {
		// The category products are paged; appID is added here and again by doGetForList.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("appID", appID);
		doGetForList("http://shop.example/clientInterface/goods/goodsByCataCode.jsp", params, number, direct,
				lastId, listener);
	}

	// 获取某个分类下面的所有采购求购信息
	public void getCataBuyList(int number, int direct, int lastId,
			String cataCode, RequestListener listener) {
		// This is the buy-request counterpart of getCataProductList and has the same fields.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("appID", appID);
		doGetForList("http://shop.example/clientInterface/goods/buyInfoListByCataCode.jsp", params, number, direct, lastId,
				listener);
	}

	// 获取所有的供求信息
	public void getAllBuyInfos(int number, int direct, int lastId,
			String memberId, RequestListener listener) {
		// The list is filtered by member id and paged.
		TixaParameters params = new TixaParameters();
		params.add("MemberID", memberId);
		params.add("appID", appID);
		doGetForList("http://shop.example/clientInterface/member/MyGoodsBuyInfoListByEnterMemberID.jsp", params, number, direct, lastId,
				listener);
	}

	// 创建供求
	public void createBuySell(BuyInfo info, RequestListener listener) {
		// The zone key is "ZoneCode" with a capital Z here, while other requests use "zoneCode".
		// The description goes under "goodsDescStr".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("cataCode", info.getCataCode());
		params.add("ZoneCode", info.getZoneCode());
		params.add("subject", info.getSubject());
		params.add("goodsPrice", info.getGoodsPrice());
		params.add("goodsNumber", info.getGoodsNumber());
		params.add("goodsStandard", info.getGoodsStandard());
		params.add("packList", info.getPackList());
		params.add("tel", info.getTel());
		params.add("mobile", info.getMobile());
		params.add("contact", info.getContact());
		params.add("email", info.getEmail());
		params.add("address", info.getAddress());
		params.add("endTime", info.getEndTime());
		params.add("goodsDescStr", info.getGoodsDescStr());
		doPost("http://shop.example/clientInterface/member/createGoodsBuyInfo.jsp", params, listener);

	}

	// 修改供求
	public void modifyBuySell(BuyInfo info, RequestListener listener) {
		// This sends the same fields as createBuySell but without goodsDescStr. It adds
		// "goodsBuyInfoID" from getId to identify the entry.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("cataCode", info.getCataCode());
		params.add("ZoneCode", info.getZoneCode());
		params.add("subject", info.getSubject());
		params.add("goodsPrice", info.getGoodsPrice());
		params.add("goodsNumber", info.getGoodsNumber());
		params.add("goodsStandard", info.getGoodsStandard());
		params.add("packList", info.getPackList());
		params.add("tel", info.getTel());
		params.add("mobile", info.getMobile());
		params.add("contact", info.getContact());
		params.add("email", info.getEmail());
		params.add("address", info.getAddress());
		params.add("endTime", info.getEndTime());
		params.add("goodsBuyInfoID", info.getId());
		doPost("http://shop.example/clientInterface/member/modifyGoodsBuyInfo.jsp", params, listener);

	}

	// 删除采购供求信息
	public void deleteBuySell(String id, RequestListener listener) {
		// The entry is deleted by "goodsBuyInfoID" together with appID.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("goodsBuyInfoID", id);
		doPost("http://shop.example/clientInterface/member/deleteGoodsBuyInfoByID.jsp", params, listener);
	}

	// 获取省份列表
	public void getSysZone(RequestListener listener) {
		// An empty params object is sent, so the request carries no query fields.
		TixaParameters params = new TixaParameters();
		doGet("http://shop.example/clientInterface/member/getAllZone1.jsp", params, listener);
	}

	// 获取当前下级ZONES
	public void getZonesByParentCode(String id, RequestListener listener) {
		// The parent zone code is sent as "parentCode" to fetch its child zones.
		TixaParameters params = new TixaParameters();
		params.add("parentCode", id);
		doGet("http://shop.example/clientInterface/sys/getZonesByParentCode.jsp", params, listener);
	}

	// 获取行业
	public void getSysIndustry(RequestListener listener) {
		// This is a GET with no parameters.
		TixaParameters params = new TixaParameters();
		doGet("http://shop.example/clientInterface/enterMember/IndustryList.jsp", params, listener);
	}

	// 创建供应信息
	public void createBuySupply(BuyInfo info, String price, String number,
			RequestListener listener) {
		// The goods name comes from the buy entry's subject. Price and quantity come from the
		// arguments, not from info.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());// 供应者
		params.add("goodsBuyInfoID", info.getId());
		params.add("goodsName", info.getSubject());
		params.add("goodsPrice", price);
		params.add("goodsNumber", number);
		params.add("linkMan", info.getContact());
		// 没有手机号时使用电话
		if (StrUtil.isEmpty(info.getMobile())) {
			params.add("tel", info.getTel());
		} else {
			params.add("tel", info.getMobile());
		}
		// payType is always 1 for a supply offer.
		params.add("payType", 1);
		doPost("http://shop.example/clientInterface/member/createGoodsSupply.jsp", params, listener);
	}

	// 品牌详情
	public void getBrandDetail(String brandId, String showType, int number,
			int direct, int lastId, RequestListener listener) {
		// showType is passed as a string; paging and appID go through doPostForList, so appID is
		// added twice.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("brandID", brandId);
		params.add("showType", showType);
		doPostForList("http://shop.example/clientInterface/goods/getGoodsOrMemberListByBrandID.jsp", params, number, direct,
				lastId, listener);
	}

	// 品牌列表
	public void getBrandList(int number, int direct, int lastId,
			RequestListener listener) {
		// The brand list is posted with paging; appID appears twice for the same reason.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doPostForList("http://shop.example/clientInterface/brand/cataAndBrand.jsp", params, number, direct, lastId,
				listener);
	}

	// 创建销售信息
	public void createSellInfo(Goods info, RequestListener listener) {
		// Images go under "goodsImags" and the description under "goodsdescstr", both spelled
		// exactly as the server reads them.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("excataCode", info.getExcataCode());
		params.add("name", info.getGoodsName());
		params.add("zoneCode", info.getZoneCode());
		params.add("goodsPrice", info.getGoodsPrice());
		params.add("goodsdescstr", info.getGoodsDescStr());
		params.add("tel", info.getTel());
		params.add("mobile", info.getMobile());
		params.add("linkMan", info.getLinkMan());
		params.add("email", info.getEmail());
		params.add("goodsImags", info.getGoodsImg());
		params.add("addressDetail", info.getAddressDetail());
		doPost("http://shop.example/clientInterface/member/createMyGoods.jsp", params, listener);
	}

	// 获取所有的销售信息列表
	public void getAllSellInfos(int number, int direct, int lastId,
			String accountId, RequestListener listener) {
		// accountId is sent under "memberID".
		TixaParameters params = new TixaParameters();
		params.add("memberID", accountId);
		params.add("appID", appID);
		doGetForList("http://shop.example/clientInterface/member/MyGoodsList.jsp", params, number, direct,
				lastId, listener);
	}

	// 修改销售信息
	public void modifySellInfo(Goods info, RequestListener listener) {
		// The fields are the same as createSellInfo plus "GoodsID", which identifies the product
		// being changed.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("GoodsID", info.getId());
		params.add("MemberID", info.getMemberID());
		params.add("excataCode", info.getExcataCode());
		params.add("name", info.getGoodsName());
		params.add("zoneCode", info.getZoneCode());
		params.add("goodsPrice", info.getGoodsPrice());
		params.add("goodsdescstr", info.getGoodsDescStr());
		params.add("tel", info.getTel());
		params.add("mobile", info.getMobile());
		params.add("linkMan", info.getLinkMan());
		params.add("email", info.getEmail());
		params.add("goodsImags", info.getGoodsImg());
		params.add("addressDetail", info.getAddressDetail());
		doPost("http://shop.example/clientInterface/member/modifyMyGoods.jsp", params, listener);
	}

	// 删除销供求信息
	public void deleteSellInfo(String id, RequestListener listener) {
		// The product is deleted by "goodsID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("goodsID", id);
		doPost("http://shop.example/clientInterface/member/deleteGoodsByID.jsp", params, listener);
	}

	// 获取商品
	public void getProductByAliUrl(String url, RequestListener listener) {
		// The given URL is passed as the "aliURL" field in a POST.
		TixaParameters params = new TixaParameters();
		params.add("aliURL", url);
		doPost("http://shop.example/clientInterface/goods/getGoodsByAliURL.jsp", params, listener);
	}

	// 创建订单
	public void createOrder(OrderInfo info, RequestListener listener) {
		// Each OrderInfo field maps to one request key; the seller member id comes from
		// getoMemberID under "omemberId".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("MemberID", info.getMemberID());
		params.add("ItemType", info.getItemType());
		params.add("ItemID", info.getItemID());
		// Concatenating with "" turns the total price into a string whatever its numeric type, so
		// the server receives its text form.
		params.add("totalPrice", "" + info.getTotalPrice());
		params.add("OrderDesc", info.getOrderDesc());
		params.add("PayType", info.getPayType());
		params.add("Invoice", info.getInvoice()); // 是否要发票1 是 0 否
		params.add("Distribution", info.getDistribution()); // 配送方式1 自提 2配送
		params.add("AddressID", info.getAddressID()); // 配送ID 如果是自提 传0
		params.add("GoodsIDAndNumber", info.getGoodsIDAndNumber());
		params.add("consignee", info.getConsignee());
		params.add("address", info.getAddress());
		params.add("tel", info.getTel());
		params.add("omemberId", info.getoMemberID());
		doPost("http://shop.example/clientInterface/goods/CreateMemberOrder.jsp", params, listener);
	}

	// 订单列表
	public void getOrderList(int number, int direct, int lastId,
			String memberID, int orderStatus, RequestListener listener) {
		// memberID is always sent; the status filter is optional.
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberID);
		// A negative orderStatus leaves the filter out. For example, -1 lists orders in every
		// status, while 0 or above limits the list to that status.
		if (orderStatus >= 0) {
			params.add("orderStatus", orderStatus);
		}
		doGetForList("http://shop.example/clientInterface/goods/MemberOrderList.jsp", params, number, direct, lastId,
				listener);
	}

	// 修改订单状态
	public void updateOrderStatus(String id, int status,
			RequestListener listener) {
		// The status argument is sent under "payStatus".
		TixaParameters params = new TixaParameters();
		params.add("MemberOrderID", id);
		params.add("payStatus", status);
		doPost("http://shop.example/clientInterface/goods/updateMemberOrderStatus.jsp", params, listener);
	}

	// 获取订单详情
	public void getOrderDetail(String id, RequestListener listener) {
		// The order id is sent as "OrderID".
		TixaParameters params = new TixaParameters();
		params.add("OrderID", id);
		doGet("http://shop.example/clientInterface/goods/getMemberOrderByOrderID.jsp", params, listener);
	}

	// user2enter
	public void user2enter(EnterpriseUser user, RequestListener listener) {
		// This sends the same nineteen fields as modifyEnter; the two differ only in endpoint.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("userMemberID", user.getMemberID());
		params.add("name", user.getName());
		params.add("logo", user.getLogo());
		params.add("CataCode", user.getCataCode());
		params.add("ZoneCode", user.getZoneCode());
		params.add("Corporation", user.getCorporation());
		params.add("businessCode", user.getBusinessCode());
		params.add("RunScope", user.getRunScope());
		params.add("Address", user.getAddress());
		params.add("Tel", user.getTel());
		params.add("Mobile", user.getMobile());
		params.add("ProductAndService", user.getProductAndService());
		params.add("MasterName", user.getMasterName());
		params.add("EMail", user.getEmail());
		params.add("microBlog", user.getMicroBlog());
		params.add("HomePage", user.getHomePage());
		params.add("microMessage", user.getMicroMessage());
		params.add("goodsCataCode", user.getGoodsCataCode());
		doPost("http://shop.example/clientInterface/user_member/userMember2EnterMember.jsp", params, listener);
	}

	// modify enter
	public void modifyEnter(EnterpriseUser user, RequestListener listener) {
		// The enterprise is identified by "userMemberID" from getMemberID.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("userMemberID", user.getMemberID());
		params.add("name", user.getName());
		params.add("logo", user.getLogo());
		params.add("CataCode", user.getCataCode());
		params.add("ZoneCode", user.getZoneCode());
		params.add("Corporation", user.getCorporation());
		params.add("businessCode", user.getBusinessCode());
		params.add("RunScope", user.getRunScope());
		params.add("Address", user.getAddress());
		params.add("Tel", user.getTel());
		params.add("Mobile", user.getMobile());
		params.add("ProductAndService", user.getProductAndService());
		params.add("MasterName", user.getMasterName());
		params.add("EMail", user.getEmail());
		params.add("microBlog", user.getMicroBlog());
		params.add("HomePage", user.getHomePage());
		params.add("microMessage", user.getMicroMessage());
		params.add("goodsCataCode", user.getGoodsCataCode());
		doPost("http://shop.example/clientInterface/member/modifyEnterMember.jsp", params, listener);
	}

	// 获取会员企业分类
	public void getMemberCatas(RequestListener listener) {
		// The member category list is fetched with appID only.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		doGet("http://shop.example/clientInterface/member/MemberCataList.jsp", params, listener);
	}

	// 获取分类下的子分类
	public void getMemberCatasByChildType(String childType,
			RequestListener listener) {
		// The child type is sent as "childType", with no appID.
		TixaParameters params = new TixaParameters();
		params.add("childType", childType);
		doGet("http://shop.example/clientInterface/member/MemberCataListByChildType.jsp", params, listener);
	}

	// 获取分类下的会员企业
	public void getMemberEnterByChildType(String cataCode, String childType,
			String zoneCode, String orderType, int number, int direct,
			int lastId, int lastClickCount, RequestListener listener) {
		// This is the category counterpart of searchEnterprise, with childType in place of
		// memberCaseID and lastClickCount as an int.
		TixaParameters params = new TixaParameters();
		params.add("cataCode", cataCode);
		params.add("childType", childType);
		params.add("zoneCode", zoneCode);
		params.add("orderType", orderType);
		params.add("lastClickCount", lastClickCount);
		doGetForList("http://shop.example/clientInterface/enterMember/getMemberEnterListByCatacodes.jsp", params, number,
				direct, lastId, listener);
	}

	// 修改密码
	public void updatePassword(String memberID, String snsID, String oldPW,
			String newPW, RequestListener listener) {
		// snsID is sent alongside the member id; the old and new passwords are posted as given.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("memberID", memberID);
		params.add("snsID", snsID);
		params.add("oldPassword", oldPW);
		params.add("newPassword", newPW);
		doPost("http://shop.example/clientInterface/user_member/updatePassword.jsp", params, listener);
	}

	// 删除简历
	public void deleteResume(String id, RequestListener listener) {
		// The resume id is sent as "talentID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("talentID", id);
		doPost("http://shop.example/clientInterface/member/deleteTalentEssentialInfo.jsp", params, listener);
	}

	// 投递简历
	public void sendResume(String resumeID, String infoID, String recruitMemberID,
			String memberID, RequestListener listener) {
		// resumeID goes as "TalentID" and infoID as "recruitInfoID". recruitMemberID names the
		// recruiting member and memberID the sender.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("TalentID", resumeID);
		params.add("recruitInfoID", infoID);
		params.add("recruitMemberID", recruitMemberID);
		params.add("memberID", memberID);
		doPost("http://shop.example/clientInterface/member/createDeliver.jsp", params, listener);
	}

	/**
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求参数
	 * @param number
	 *            显示数量
	 * @param direct
	 *            加载方向 0 加载更多 1 刷新
	 * @param lastId
	 *            最新id
	 * @param listener
	 *            回调函数
	 */
	private void doGetForList(String url, TixaParameters params, int number,
			int direct, int lastId, RequestListener listener) {
		// The paging fields are appended to the caller's own params object. If a caller reuses a
		// TixaParameters for a second request, it gets these keys added again.
		params.add("appID", appID);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		requestServer(url, params, HTTPMETHOD_GET, listener);
	}

	/**
	 * This is identical to doGetForList except that the request is sent with HTTPMETHOD_POST.
	 */
	private void doPostForList(String url, TixaParameters params, int number,
			int direct, int lastId, RequestListener listener) {
		params.add("appID", appID);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		requestServer(url, params, HTTPMETHOD_POST, listener);
	}

	// taobao
	public void getBrandDiscount(String url, String cat_ID, String method,
			String app_key, String format, String sign_method,
			String timestamp, String v, String sing, RequestListener listener) {
		// The category is sent as "cat" and everything else goes through getDataFromTaobao. The
		// caller supplies the URL along with every signing field.
		TixaParameters mTixaParameters = new TixaParameters();
		mTixaParameters.add("cat", cat_ID);
		getDataFromTaobao(url, method, app_key, format, sign_method, timestamp,
				v, sing, mTixaParameters, listener);
	}

	public void getGoodsList_Brand(String url, String brand_id, String start,
			String method, String app_key, String format, String sign_method,
			String timestamp, String v, String sing, RequestListener listener) {
		// The brand id and start offset are sent as strings.
		TixaParameters mTixaParameters = new TixaParameters();
		mTixaParameters.add("brand", brand_id);
		mTixaParameters.add("start", start);
		getDataFromTaobao(url, method, app_key, format, sign_method, timestamp,
				v, sing, mTixaParameters, listener);
	}

	public void getGoodsList_TaoBao(String url, String cat_ID, String start,
			String method, String app_key, String format, String sign_method,
			String timestamp, String v, String sing, RequestListener listener) {
		// This matches getGoodsList_Brand but filters by "cat" instead of "brand".
		TixaParameters mTixaParameters = new TixaParameters();
		mTixaParameters.add("cat", cat_ID);
		mTixaParameters.add("start", start);
		getDataFromTaobao(url, method, app_key, format, sign_method, timestamp,
				v, sing, mTixaParameters, listener);
	}

	private void getDataFromTaobao(String url, String method, String app_key,
			String format, String sign_method, String timestamp, String v,
			String sing, TixaParameters params, RequestListener listener) {
		// The seven signing fields are added in a fixed order. The argument sing is sent under the
		// key "sign"; the signature is computed by the caller, not here.
		params.add("method", method);
		params.add("app_key", app_key);
		params.add("format", format);
		params.add("sign_method", sign_method);
		params.add("timestamp", timestamp);
		params.add("v", v);
		params.add("sign", sing);
		// This uses the public four-argument doPost, so the request goes through the requestServer
		// overload that passes false to HttpManager.openUrl.
		doPost(url, params, listener, true);
	}

	// upload image
	public void uploadLogo(String memberID, String path,
			RequestListener listener) {
		// memberID is placed in the URL query through Utility.encodeUrl, because this upload
		// overload takes no params object.
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberID);
		// The file at path is uploaded with the meta name "logo.jpg".
		requestUpload(
				"http://shop.example/clientInterface/user_member/changeUserMemberLogo.jsp?" + Utility.encodeUrl(params),
				"logo.jpg", path, listener);
	}

	public void uploadImage(int type, String path, int id,
			String fileName, RequestListener listener) {
		// ID, PicName and type are also carried in the query string, and the upload again uses the
		// meta name "logo.jpg".
		TixaParameters params = new TixaParameters();
		params.add("ID", id);
		params.add("PicName", fileName);
		params.add("type", type);
		requestUpload("http://shop.example/clientInterface/member/getEnterMemberImage.jsp?" + Utility.encodeUrl(params),
				"logo.jpg", path, listener);
	}
	public void deleteImage(String path,String goodsId,RequestListener listener){
		// This is a plain POST; the picture is named by "picName" together with the goods id.
		TixaParameters params = new TixaParameters();
		params.add("picName", path);
		params.add("goodsID", goodsId);
		doPost("http://shop.example/clientInterface/member/deletePicture.jsp", params,listener);
	}

	// map

	public void getNearBy(String distance, String latitude, String longitude,
			String pageNo, String maxItem, RequestListener listener) {
		// The app id key here is spelled "appId", and the paging values pageNo and maxItem are
		// strings.
		TixaParameters params = new TixaParameters();
		params.add("appId", appID);
		params.add("distance", distance);
		params.add("latitude", latitude);
		params.add("longitude", longitude);
		params.add("pageNo", pageNo);
		params.add("maxItem", maxItem);
		doPost("http://shop.example/clientInterface/map/nearBy.jsp", params, listener);
	}

	// messagecenter
	public void getMessage(String memberId, RequestListener listener) {
		// The member key is spelled "memberId" for the unread message request.
		TixaParameters params = new TixaParameters();
		params.add("memberId", memberId);
		doPost("http://shop.example/clientInterface/announcement/getUnReadMsgList.jsp", params, listener);
	}

	public void getAlbumList(int number, int direct, int lastId,
			RequestListener listener) {
		// The album list is paged with no filters.
		TixaParameters params = new TixaParameters();
		doGetForList("http://shop.example/clientInterface/album/albumList.jsp", params, number, direct, lastId,
				listener);
	}

	public void getAlbumsByID(String albumID, int number, int direct,
			int lastId, RequestListener listener) {
		// The photos are filtered by "albumID" and paged.
		TixaParameters params = new TixaParameters();
		params.add("albumID", albumID);
		doGetForList("http://shop.example/clientInterface/album/photoListByAlbumID.jsp", params, number, direct,
				lastId, listener);
	}

	// 二手
	public void getAllSecondHandList(int number, int direct, int lastId,
			RequestListener listener) {
		// The paging is built by hand with "pageNum" instead of "number" and sent with plain
		// doGet. The same layout appears in the merchant, rent and expert lists below.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://shop.example/clientInterface/used/usedList.jsp", params, listener);
	}
	// 上传二手
	public void commitSecondhand(TixaParameters params,String filePath,RequestListener listener){
		// appID is added to the caller's params object, which is then uploaded with the file under
		// the meta name "image".
		params.add("appID", appID);
		requestUpload("http://shop.example/clientInterface/used/addUsed_do.jsp", params, "image", filePath,listener);
	}

	// 招商加盟
	public void getAllMerchantList(int number, int direct, int lastId,
			RequestListener listener) {
		// The field layout is the same as getAllSecondHandList; only the endpoint differs.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://shop.example/clientInterface/merchants/merchantsList.jsp", params, listener);
	}

	// 店铺租售
	public void getAllRentList(int number, int direct, int lastId,
			RequestListener listener) {
		// pageNum carries the page size argument number, as in the other hand-built lists.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://shop.example/clientInterface/lease/leaseList.jsp", params, listener);
	}
	/**
	 * Like commitSecondhand, this adds appID to the caller's params and uploads the file under
	 * "image".
	 */
	public void commitRent(TixaParameters params,String filePath,RequestListener listener){
		params.add("appID", appID);
		requestUpload("http://shop.example/clientInterface/lease/addLease_do.jsp", params, "image", filePath,listener);
	}

	// 专家行家
	public void getAllExpertList(int number, int direct, int lastId,
			RequestListener listener) {
		// This uses the same hand-built paging as the other three lists.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://shop.example/clientInterface/expert/expertList.jsp", params, listener);
	}
	//delete order
	public void deleteOrder(long id,RequestListener listener){
		// The order id is a long, sent as "orderID".
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("orderID", id);
		doPost("http://shop.example/clientInterface/goods/deleteOrder.jsp", params, listener);
	}
	
	//忘记密码(手机方式)
	public void forgetPassword(String mobile,RequestListener listener){
		// This is the first step of the reset flow. It posts the mobile number with the app id
		// spelled "appId".
		TixaParameters params=new TixaParameters();
		params.add("appId", appID);
		params.add("mobile", mobile);
		doPost("http://shop.example/clientInterface/user_member/forgetPassword.jsp", params, listener);
	}
	//根据手机获取accountId后核对验证码
	public void checkCode(long accountId,String mobile,String code,RequestListener listener){
		// This second step sends the account id, mobile and code with no app id.
		TixaParameters params=new TixaParameters();
		params.add("accountId", accountId);
		params.add("mobile", mobile);
		params.add("code", code);
		doPost("http://shop.example/clientInterface/user_member/forgetPassword_do.jsp", params, listener);
	}
	
	//确认重置密码
	public void resetPassword(String password,long accountId,String username,String token,RequestListener listener){
		// This final step sends the new password with the account id, username and token,
		// presumably from the earlier steps.
		TixaParameters params=new TixaParameters();
		params.add("appId", appID);
		params.add("password", password);
		params.add("accountId", accountId);
		params.add("username", username);
		params.add("token", token);
		doPost("http://shop.example/clientInterface/user_member/updatePasswordByToken.jsp", params, listener);
	}

	/***************************************************************************/
	/**
	 * 通讯核心部分
	 *********/
	// 添加post参数
	private void doPost(String url, TixaParameters params,
			RequestListener listener) {
		// The private doPost and doGet go through the four-argument requestServer, which passes
		// true to HttpManager.openUrl.
		requestServer(url, params, HTTPMETHOD_POST, listener);
	}

	public void doPost(String url, TixaParameters params,
			RequestListener listener, Boolean isWithOutToken) {
		// This public overload always calls the five-argument requestServer, which passes false to
		// HttpManager.openUrl.
		requestServer(url, params, HTTPMETHOD_POST, listener, true);
	}

	private void doGet(String url, TixaParameters params,
			RequestListener listener) {
		// This is the GET counterpart of the private doPost.
		requestServer(url, params, HTTPMETHOD_GET, listener);
	}

	private void doGet(String url, TixaParameters params,
			RequestListener listener, Boolean isWithOutToken) {
		// Like the public doPost, this sends the GET through the requestServer overload that
		// passes false.
		requestServer(url, params, HTTPMETHOD_GET, listener, true);
	}

	// 请求服务端
	private void requestServer(final String url, final TixaParameters params,
			final String httpMethod, final RequestListener listener) {
		// Every call starts a new Thread. Requests are neither queued nor limited, and onComplete
		// and onError run on that worker thread rather than the caller's.
		new Thread() {
			@Override
			public void run() {
				try {
					// The final argument true is the only difference from the five-argument
					// overload.
					String ret = HttpManager
							.openUrl(url, httpMethod, params, true);
					L.d("http", "resp=" + ret);
					// The listener gets the unparsed response string; any parsing happens in the
					// caller's listener.
					listener.onComplete(ret);
				} catch (TixaException e) {
					// Only TixaException reaches onError; any other exception thrown inside run
					// ends the worker thread without calling the listener.
					listener.onError(e);
				}
			}
		}.start();
	}

	private void requestServer(final String url, final TixaParameters params,
			final String httpMethod, final RequestListener listener,
			boolean isWithOutToken) {
		// This follows the same thread and callback pattern as the overload above.
		new Thread() {
			@Override
			public void run() {
				try {
					// The only change from the other requestServer overload is passing false here
					// instead of true.
					String ret = HttpManager.openUrl(url, httpMethod, params,
							false);
					L.d("http", "resp=" + ret);
					listener.onComplete(ret);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	// 上传文件
	private void requestUpload(final String url, final TixaParameters params,
			final String fileMeta, final String filePath,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The file is read inside the try, so a TixaException from FileUtil.readFile
					// reaches onError just like an upload failure.
					byte[] fileBytes = FileUtil.readFile(filePath);
					// The params object is handed to FileUtil.uploadFile along with the meta name
					// and bytes.
					String ret = FileUtil.uploadFile(url, params, fileMeta,
							fileBytes);
					L.d("http", "resp=" + ret.trim());
					listener.onComplete(ret);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	private void requestUpload(final String url, final String fileMeta,
			final String filePath, final RequestListener listener) {
		// This overload is used by uploadLogo and uploadImage. Their fields are already encoded
		// into the URL, so only the meta name and bytes are passed.
		new Thread() {
			@Override
			public void run() {
				byte[] fileBytes = FileUtil.readFile(filePath);
				try {
					String ret = FileUtil.uploadFile(url, fileMeta, fileBytes);
					L.d("http", "resp=" + ret.trim());
					listener.onComplete(ret);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
	
	protected void requestUploads(final String url,
			final String[] filePathArray, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// All file paths go to FileUtil.uploadMultiFile in one call, and one response
					// string comes back for the whole batch.
					String ret = FileUtil.uploadMultiFile(url, filePathArray);
					// This logs through android.util.Log directly, unlike the other helpers, which
					// use L.d.
					Log.d("http", "resp=" + ret.trim());
					listener.onComplete(ret);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
	
	
	
	
	//=======================================宾馆=======================================
	/**
	 * 获取市
	 */
	public void requestCityList(RequestListener listener){
		// The hotel endpoints use the hotel host and the doGet overload with the flag, which
		// routes them through the false path of HttpManager.openUrl.
		TixaParameters params = new TixaParameters();
		doGet("http://hotel.example/interfaceh/getFirstZones.do", params, listener,true);
	}
	/**
	 * 获取城区
	 * @param code 城市编码
	 */
	public void requestCity2List(String code,RequestListener listener){
		TixaParameters params = new TixaParameters();
		// The city code is sent as "code" to get that city's districts.
		params.add("code",code);
		doGet("http://hotel.example/interfaceh/getZone.do", params, listener,true);
	}
	/**
	 * 宾馆下单
	 * @param mid 会员ID（AccountId）
	 * @param gid 酒店ID（HotelId）
	 * @param goodsxgsx 房型ID（RoomTypeID）
	 * @param st 入住时间
	 * @param et 退房时间
	 * @param goodsNum 预定房间数
	 * @param name 预定人姓名
	 * @param tel 预定人电话
	 * @param lodger1 入住人姓名
	 * @param listener
	 */
	public void requestHotelOrder(String mid, String gid, String goodsxgsx,String st,String et,
			                      String goodsNum,String name,String tel,String lodger1,
			                      RequestListener listener){
		// The order is created by GET with every field as a string, including the room count
		// goodsNum.
		TixaParameters params = new TixaParameters();
		params.add("mid",mid);
		params.add("gid",gid);
		params.add("goodsxgsx",goodsxgsx);
		params.add("st",st);
		params.add("et",et);
		params.add("goodsNum",goodsNum);
		params.add("name",name);
		params.add("tel",tel);
		params.add("lodger1",lodger1);
		doGet("http://hotel.example/interfaceh/createOrder.do", params, listener,true);
	}
	/**
	 * 酒店
	 * @param number 返回条数
	 * @param direct 加载方向0为加载更多 1为刷新
	 * @param lastId 最新id（从0开始）
	 * @param st 入住时间
	 * @param et 退房时间
	 * @param zc 所在城市编码
	 * @param cc 所在城区编码
	 * @param kw 关键词
	 * @param z1 当前位置纬度
	 * @param z2 当前位置经度
	 * @param listener
	 */
	public void grogshopResultList(int number, int direct, long lastId,String st,String et,
			                        String zc,String cc,String kw,String z1,String z2,
			                        RequestListener listener){
		// The paging keys match doGetForList, but they are added by hand because lastId is a long
		// here and the request uses the flagged doGet.
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		params.add("st",st);
		params.add("et",et);
		params.add("zc",zc);
		params.add("cc",cc);
		params.add("kw",kw);
		params.add("z1",z1);
		params.add("z2",z2);
		doGet("http://hotel.example/interfaceh/getHotelList.do", params, listener,true);
	}
	
	/**
	 * 酒店详情页
	 * @param id 酒店ID
	 * @param st 入住时间
	 * @param et 退房时间
	 * @param listener
	 */
	public void grogshopDetailList(String id, String st,String et,RequestListener listener){
		// The stay dates are sent with the hotel id, so the detail request can depend on them.
		TixaParameters params = new TixaParameters();
		params.add("id", id);
		params.add("st", st);
		params.add("et", et);
		doGet("http://hotel.example/interfaceh/getHotelDetail.do", params, listener,true);
	}
	/**
	 * 获取酒店评论列表
	 * @param gid 酒店ID
	 * @param number 返回条数
	 * @param direct 加载方向0为加载更多 1为刷新
	 * @param lastId 最新id（从0开始）
	 * @param listener
	 */
	public void grogshopCommentList(String gid,int number,int direct,long lastId,RequestListener listener){
		// The comment list is paged with number, direct and a long lastID, and has no appID.
		TixaParameters params = new TixaParameters();
		params.add("gid", gid);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://hotel.example/interfaceh/getComment.do", params, listener,true);
	}
	/**发表评论
	 * @param mid 会员ID（AccountId）
	 * @param gid 酒店ID（HotelId）
	 * @param content 评论内容
	 * @param listener
	 */
	public void grogshopAddComment(long mid, String gid,String content,
			                            RequestListener listener){
		TixaParameters params = new TixaParameters();
		// Adding a comment also goes through GET, with the member id as a long under "mid".
		params.add("mid", mid);
		params.add("gid", gid);
		params.add("content", content);
		doGet("http://hotel.example/interfaceh/addComment.do", params, listener,true);
	}
	/**
	 * 宾馆订单列表页
	 * @param mid 会员ID（AccountId）
	 * @param direct 加载方向0为加载更多 1为刷新
	 * @param lastID 最新id（从0开始）
	 * @param listener
	 */
	public void requestMyHotelOrderList(long mid, String direct,String lastID,
			                            RequestListener listener){
		TixaParameters params = new TixaParameters();
		params.add("mid", mid);
		// The page size is fixed at 20, while direct and lastID arrive as strings.
		params.add("number", 20);
		params.add("direct", direct);
		params.add("lastID", lastID);
		doGet("http://hotel.example/interfaceh/orderList.do", params, listener,true);
	}
	
	public void getStoreDetail(String memberEnterID,
            RequestListener listener){
		TixaParameters params = new TixaParameters();
		// The store is looked up by "memberEnterID" through the token path.
		params.add("memberEnterID", memberEnterID);
		doGet("http://shop.example/clientInterface/enterMember/getMemberEnterById.jsp", params, listener);
	}
	
	public void getStoreGoods(String memberID,String keyWord,String cataCode,int number, int direct, int lastId,
            RequestListener listener){
		// keyWord and cataCode are added even if empty or null, and the paging comes from
		// doGetForList.
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberID);
		params.add("keyWord", keyWord);
		params.add("cataCode", cataCode);
		doGetForList("http://shop.example/clientInterface/enterMember/searchGoods.jsp", params, number, direct, lastId,listener);
	}
	
	public void getGoodDetail(long id,RequestListener listener){
		TixaParameters params = new TixaParameters();
		// The goods id is a long, sent as "id".
		params.add("id", id);
		doGet("http://shop.example/clientInterface/goods/goodsDetails.jsp", params, listener);
	}
	//=========================================嘀嘀提=========================================================
	/**
	 * 获取人列表
	 * @param lat 纬度
	 * @param lng 经度
	 * @param address 地址
	 * @param keywords 关键字
	 * @param gender 性别
	 * @param minAge 最小年龄
	 * @param maxAge 最大年龄
	 * @param memberType 会员类型  0：都可以  1：白银会员 2：黄金会员 3：钻石会员 4：白金会员 5：砖石黑卡
	 * @param minDistance 最小距离   不设置传   -1
	 * @param maxDistance 最大距离   不设置传  -1
	 * @param num  每页个数
	 * @param recordFlag 更新标识 1 表示需要获取最新的数据  2表示需要获取更多的历史数据
	 * @param existAids
	 */
	public void getPersonList(double lat, double lng, String address,
			String keywords, int gender, int minAge, int maxAge,
			int memberType, int minDistance, int maxDistance, int num,
			int recordFlag, String existAids, RequestListener listener) {
		// The current member comes from IndustryApplication, so getMemberUser must return a
		// non-null user. Otherwise getMemberID throws before any request is sent, and every didi
		// method below has the same requirement.
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		// The instance's app id is sent under the key "appType", as in all the didi requests that
		// read the member user.
		params.add("appType", appID);
		// Latitude and longitude are sent as doubles. The filters go in unchanged, including the
		// -1 values the javadoc describes for unset distances.
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("keywords", keywords);
		params.add("gender", gender);
		params.add("minAge", minAge);
		params.add("maxAge", maxAge);
		params.add("memberType", memberType);
		params.add("minDistance", minDistance);
		params.add("maxDistance", maxDistance);
		params.add("num", num);
		params.add("recordFlag", recordFlag);
		params.add("existAids", existAids);
		doGet("http://shop.example/clientInterface/didi/searchPersonList.jsp", params, listener, true);
	}
	
	/**
	 * 获取某人信息
	 * @param lat  纬度
	 * @param lng  经度 
	 * @param address 地址
	 * @param showAid  联卡号 aid
	 * @param listener
	 */
	public void getDidiInfo(double lat, double lng, String address ,long showAid,
			RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		// "aid" is the logged-in member and "showAid" the person being viewed.
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("showAid", showAid);
		doGet("http://shop.example/clientInterface/didi/getDidiInfo.jsp", params, listener, true);
	}
	
	/** 获取我的信息
	 * @param lat   纬度
	 * @param lng	经度 
	 * @param address  地址
	 * @param listener
	 */
	public void getMyInfo(double lat, double lng, String address ,
			RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		// This carries the same location fields as getDidiInfo but without showAid, so the server
		// returns the caller's own data.
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		doGet("http://shop.example/clientInterface/didi/getMyInfo.jsp", params, listener, true);
	}
	
	/** 修改自己状态
	 * @param address
	 */
	public void changeXXStatus(double lat, double lng, String address,
			int status, RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		// The new status int is sent with the caller's current location.
		params.add("status", status);
		doGet("http://shop.example/clientInterface/didi/changeStatus.jsp", params, listener, true);
	}
	
	/*  赞或踩
	 * @param showAid
	 * @param type   1为赞 2为踩
	 * @param listener
	 */
	public void changeSupport(long showAid, int type,
			RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		// The vote type is an int, and the target is given by showAid.
		params.add("type", type);
		params.add("showAid", showAid);
		doGet("http://shop.example/clientInterface/didi/support.jsp", params, listener, true);
	}
	
	/*  锁定位置
	 * @param address
	 */
	public void changeLockAddress(double lat, double lng, String address,
			int lockFlag, RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		// lockFlag is sent as an int with the location it applies to.
		params.add("lockFlag", lockFlag);
		doGet("http://shop.example/clientInterface/didi/lockAddress.jsp", params, listener, true);
	}
	
	/** 获取我参加赞或踩
	 * @param showAid
	 * @param num   每页数
	 * @param latestAid  获取记录开始的AID（第一次传入-1） 之后传入上一次回传的LatestAid
	 * @param listener
	 */
	public void getMySupportList(double lat, double lng, String address,
			long showAid, int num, long latestAid, RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("showAid", showAid);
		params.add("num", num);
		// latestAid works as a cursor: the first call sends -1, and each later call sends the
		// latestAid returned by the previous response.
		params.add("latestAid", latestAid);
		doGet("http://shop.example/clientInterface/didi/getMySupportList.jsp", params, listener, true);
	}
	
	/**
	 * @param showAid
	 * @param num   每页数
	 * @param latestAid  获取记录开始的AID（第一次传入-1） 之后传入上一次回传的LatestAid
	 * @param listener
	 */
	public void getDidiSupportList(double lat, double lng, String address,
			long showAid, int num, long latestAid, RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("showAid", showAid);
		params.add("num", num);
		// The fields and cursor rule are the same as getMySupportList; only the endpoint differs.
		params.add("latestAid", latestAid);
		doGet("http://shop.example/clientInterface/didi/getDidiSupportList.jsp", params, listener, true);
	}
	
	/**
	 * 获取我的帖子
	 * @param lat
	 * @param lng
	 * @param address
	 * @param num
	 * @param maxPostId  开始的记录数  第一次传入默认为-1   之后传入上一次回传的maxPostId
	 */
	public void getPersonPostList(double lat, double lng, String address,
			int num, long maxPostId, RequestListener listener) {
		MemberUser memberUser = IndustryApplication.getInstance().getMemberUser();
		TixaParameters params = new TixaParameters();
		params.add("aid", memberUser.getMemberID());
		params.add("appType", appID);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		// showAid is set to the caller's own member id, and type is fixed at 0, so this lists the
		// caller's own posts.
		params.add("showAid", memberUser.getMemberID());
		params.add("num", num);
		params.add("type", 0);
		// maxPostId is the paging cursor: -1 on the first call, then the value from the previous
		// response.
		params.add("maxPostId",maxPostId);
		doGet("http://shop.example/clientInterface/didi/getPersonPostList.jsp", params, listener, true);
	}
	
	/**
	 * 获取场景
	 * @param listener
	 */
	public void getScene(RequestListener listener){
		TixaParameters params = new TixaParameters();
		// The scene request sends only appType, taken from the instance's app id.
		params.add("appType", appID);
		doGet("http://shop.example/clientInterface/didi/getScene.jsp", params, listener, true);
	}
	
	
	//圈子  明星
	public void getMemberList(int number,int direct,long lastId,RequestListener listener){
		TixaParameters params = new TixaParameters();
		// This builds the same paging fields as doGetForList but with a long lastId, and sends
		// them through plain doGet.
		params.add("appID", appID);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastId);
		doGet("http://shop.example/clientInterface/didi/getMemberList.jsp", params, listener);
	}
	public void getPostList(long memberId, String appId, double lat, double lng,
			String address, int num, long maxPostId, RequestListener listener){
		TixaParameters params = new TixaParameters();
		// Unlike the didi methods above, the member id and app id come from the arguments rather
		// than from IndustryApplication or the appID field.
		params.add("aid", memberId);
		params.add("appType", appId);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("num", num);
		params.add("maxPostId", maxPostId);
		doPost("http://shop.example/clientInterface/didi/getAppPostList.jsp", params, listener, true);
	}
	
	public void sendPost(long memberId, String appId, double lat, double lng,
			String address, String content, List<String> imglist, RequestListener listener) {
		// These fields are not sent as a request body; they are encoded into the URL query below,
		// because requestUploads takes no params object.
		TixaParameters params = new TixaParameters();
		params.add("aid", memberId);
		params.add("appType", appId);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("topic", "");
		params.add("content", content);
		// 1为图片发送 2为语音发送
		params.add("fileType", 1);
		// 是否显示地址位置 0或者1 默认传1
		params.add("showAddressFlag", 1);
		// Utility.encodeUrl turns the params into the query string appended to sendPost.jsp.
		String url = "http://shop.example/clientInterface/didi/sendPost.jsp?" + Utility.encodeUrl(params);
		Log.d("http", "url=" + url);
		// The image path list is copied into an array; an empty list yields an empty array, which
		// is passed to FileUtil.uploadMultiFile as-is.
		requestUploads(url, imglist.toArray(new String[imglist.size()]), listener);
	}
	
	/**
	 * 获取某帖子详情
	 * 
	 * @param lat
	 * @param lng
	 * @param address
	 * @param postId
	 * @param listener
	 */
	public void getPost(long aid, String appType, double lat, double lng,
			String address, long postId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		// The caller's aid and appType are used, and the post is fetched by "postId".
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("postId", postId);
		doPost("http://shop.example/clientInterface/didi/getPost.jsp", params, listener, true);
	}

	public void getComment(long aid, String appType, double lat, double lng,
			String address, long postId, RequestListener listener) {
		// These fields are identical to getPost; only the endpoint differs.
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("postId", postId);
		doPost("http://shop.example/clientInterface/didi/getCommentList.jsp", params, listener, true);
	}
	
	/**
	 * 发表评论（回复）
	 * @param aid  会员ID
	 * @param appType 
	 * @param lat
	 * @param lng
	 * @param address
	 * @param showAid  
	 * 默认传0（评论）其他值时为回复（回复时传的值为回复人的aid）
	 * @param postId 
	 * @param commentContent
	 * @param targetId 如果是回复别人的评论请把原帖AID传进来
	 * @param targetAid 如果是回复别人的评论请把原帖AID传进来
	 * @param listener
	 */
	public void sendComment(long aid, String appType, double lat, double lng,
			String address, long showAid, long postId, String commentContent, long targetId, long targetAid, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("showAid", showAid);
		params.add("postId", postId);
		params.add("commentContent", commentContent);
		// The reply target is sent only when both ids are non-zero. For example, targetId 12 with
		// targetAid 0 sends neither key, so the request goes out as a plain comment.
		if (targetId != 0 && targetAid != 0){
			params.add("targetId", targetId);
			params.add("targetAid", targetAid);
		}
		doPost("http://shop.example/clientInterface/didi/sendComment.jsp", params, listener, true);
	}
	
	/**
	 * 删除评论或回复
	 * 
	 * @param lat
	 * @param lng
	 * @param address
	 * @param commentId
	 *            帖子或评论AID
	 * @param listener
	 */
	public void delComment(long aid, String appType, double lat, double lng,
			String address, long commentId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		// The single "commentId" key identifies either a comment or a reply to delete.
		params.add("commentId", commentId);
		doPost("http://shop.example/clientInterface/didi/deleteComment.jsp", params, listener, true);
	}
	/**
	 * 删除帖子
	 * 
	 * @param lat
	 * @param lng
	 * @param address
	 * @param postId
	 * @param listener
	 */
	public void delPost(long aid, String appType, double lat, double lng,
			String address, long postId, RequestListener listener) {
		// The post is deleted by "postId" with the caller's location fields.
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("postId", postId);
		doPost("http://shop.example/clientInterface/didi/deletePost.jsp", params, listener, true);
	}
	
	/**
	 * @param aid      会员ID
	 * @param appType
	 * @param lat
	 * @param lng
	 * @param address
	 * @param minCommentId
	 * @param listener
	 */
	public void getMyComment(long aid, String appType, double lat, double lng,
			String address, long minCommentId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		// minCommentId is the paging cursor for the caller's comment list.
		params.add("minCommentId", minCommentId);
		// newFlag is always 1 for this request.
		params.add("newFlag", 1);
		doPost("http://shop.example/clientInterface/didi/getMyCommentList.jsp", params, listener, true);
	}
	
	public void sendPraise(long aid, String appType, double lat, double lng,
			String address, long postId, int status, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("aid", aid);
		params.add("appType", appType);
		params.add("lat", lat);
		params.add("lng", lng);
		params.add("address", address);
		params.add("postId", postId);
		// status is sent as an int with the post id.
		params.add("status",status);
		doPost("http://shop.example/clientInterface/didi/sendPraise.jsp", params, listener, true);
	}
	
	public void getToken(long memberID, String appID, RequestListener listener){
		TixaParameters params = new TixaParameters();
		// The appID parameter shadows the field, so the value the caller passes is sent instead of
		// the instance's app id. The request goes to the trade host through the flagged doPost.
		params.add("appID", appID);
		params.add("memberID", memberID);
		doPost("http://trade.example/clientAppInc/member/getApiCode1.jsp", params, listener, true);
	}
}
