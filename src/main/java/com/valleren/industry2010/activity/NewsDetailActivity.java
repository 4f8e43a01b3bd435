/*
 * Shows one article's detail page. process reads the Article from the launching intent, initView
 * binds views and the bottom bar, and getData asks api for the full article; its callback posts a
 * message to handler, which fills the title, author line, content, picture and banner, or shows
 * the empty or no-network view. Separately, init starts the share SDK and auth, whose result leads
 * through handler to getPlatform, filling mArrayList with share platforms. Share buttons use the
 * SDK when that list has entries and otherwise a system send chooser limited to one installed app.
 * TypeReceiver, registered in process and unregistered in onDestroy, completes an SDK share after
 * an authorization broadcast.
 */
package com.valleren.industry2010.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.sharesdk.api.InterShareSDK;
import com.inter.sharesdk.api.SharePlatform;
import com.inter.sharesdk.exception.InterException;
import com.inter.sharesdk.model.Platform;
import com.inter.sharesdk.model.ShareParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.Article;
import com.valleren.industry2010.model.IndexData;
import com.valleren.industry2010.model.PageConfig;
import com.valleren.industry2010.parser.PageConfigParser;
import com.valleren.industry2010.util.CommonUtil;
import com.valleren.industry2010.util.SubBottomBarUtil;
import com.valleren.industry2010.widget.BottomTabBar;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {

private TextView title, time, detail;
private ImageView banner;
private ImageView interviewDetails_Images;
private Article article;
private MyTopBar topbar;
private LoadView loadView;
private BottomTabBar tabBar;
private SubBottomBarUtil subUtil;
/**
 * Set in initData from the application's member id: any id of zero or below counts as logged out.
 * It is passed on to SubBottomBarUtil.
 */
private boolean isLogin;// 是否登录了
/**
 * Copied from the incoming article; any value above zero hides both the bottom bar and the article
 * picture in initView.
 */
private int searchType = 0;// 搜索进来的文章
/**
 * Filled only when a loaded article has a picture path; the picture click opens the zoom screen
 * only while this is non-empty.
 */
private String imgpath;

private String appID, memberID, shareContent;
/**
 * adLink and adName are refreshed on every DATA_SUCCESS; a banner click opens WebActivity only
 * when StrUtil.isHasHttp accepts adLink.
 */
private String adLink;// banner链接
private String adName;// banner名称
/**
 * Read from the intent with a default of true, so the bottom bar shows unless the caller passes
 * false.
 */
private boolean isShowBottom;

String xml = null;
String url = null;
/**
 * 画面配置内容
 */
private PageConfig config;

//自定义分享添加
/** 用户编码 */
private String mUserCode = "";
/** 账户id */
private int mAccountId = 0;

/**
 * ACCOUNTID and PLATFORM tag the share SDK results that handler receives from auth and
 * getPlatform.
 */
private static final int ACCOUNTID = 20;
private static final int PLATFORM = 21;

private ShareParams mParams;
private SharePlatform mPlatform;
/**
 * Replaced as a whole on each PLATFORM message; a non-empty list makes shareXl and shareTx go
 * through the SDK.
 */
private ArrayList<Platform> mArrayList = new ArrayList<Platform>();

// 处理手机是否安装某软件
private static final String SINA_PACKAGE = "com.sina.weibo";
private static final String QQ_WEIBO_PACKAGE = "com.tencent.WBlog";
private static final String WEIXIN_PACKAGE = "com.tencent.mm";
private static final String QQ_PACKAGE = "com.tencent.mobileqq";

private TypeReceiver mReceiver;

/**
 * Built with no looper argument, so it runs on the thread that constructs the activity; request
 * callbacks post here so that all view changes happen in handleMessage.
 */
private Handler handler = new Handler() {

@Override
public void handleMessage(Message msg) {
	switch (msg.what) {
	case ACCOUNTID:
		JSONObject object = (JSONObject) msg.obj;
		// optInt and optString give 0 and an empty string when a key is missing, so a partial
		// response still leads to a platform request.
		mAccountId = object.optInt("accountId");
		mUserCode = object.optString("userCode");
		// The platform list request needs the account id and user code, so it is only made after
		// auth has succeeded.
		getPlatform();
		break;
	case PLATFORM:
		mArrayList.clear();
		// msg.obj is the list built in getPlatform; the copy replaces any earlier platforms.
		mArrayList.addAll((ArrayList<Platform>) msg.obj);
		break;
	case MessageCode.DATA_SUCCESS:
		final Article loadedArticle = (Article) msg.obj;
		title.setText(article.getTitle());
		detail.setText(loadedArticle.getContentStr());
		// The line reads author, a full-width space, then the creation time as yyyy-MM-dd; any
		// exception while building it hides the time view.
		try {
			time.setText(loadedArticle.getAuthor() + "　"
					+ DateUtil.formatDate(new Date(loadedArticle.getCreateTime()), "yyyy-MM-dd"));
		} catch (Exception e) {
			// 作者或发文时间无法显示时隐藏
			time.setVisibility(View.GONE);
		}

		// 显示图片
		if (loadedArticle.getImgPath() != null
				&& !loadedArticle.getImgPath().equals("http://shop.example/" + null)) {// 去掉没有图片的情况
			// Reached only when the path is non-null and not equal to the fixed prefix joined with
			// the text null.
			imgpath = loadedArticle.getImgPath();
			mImageLoader.loadImage(StrUtil.formatUrlHasHttp(loadedArticle.getImgPath()),
					IndustryApplication.getInstance().getOptions(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// A failed download hides the picture view, so no empty frame is left.
							interviewDetails_Images.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							interviewDetails_Images
									.setImageBitmap(loadedImage);
							interviewDetails_Images
									.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

					});

		}
		// 显示广告banner
			if (loadedArticle.getAdPath() != null
					&& !loadedArticle.getAdPath().equals("http://shop.example/" + null)) {// 去掉没有图片的情况
				
				L.e("------------------------a.getAdPath()"+StrUtil.formatUrlHasHttp(loadedArticle.getAdPath()));
				
				// The banner takes the same path as the article picture: load asynchronously, show
				// on success, hide on failure.
				mImageLoader.loadImage(StrUtil.formatUrlHasHttp(loadedArticle.getAdPath()),
						IndustryApplication.getInstance().getOptions(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								banner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								banner.setImageBitmap(loadedImage);
								banner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

						});

			}

		// Read even when no banner picture loads, so the click listener always sees the latest
		// article's link.
		adLink = loadedArticle.getAdLink();
		adName = loadedArticle.getAdName();

		// Closing the loading view uncovers the filled content.
		loadView.close();
		break;
	case MessageCode.DATA_EMPTY:
		loadView.showNodataView();
		break;
	// 1003 is sent by getData on an IO failure or an api error; the retry listener shows loading
	// again and repeats the same request.
	case 1003:
		loadView.noNetWork(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadView.loading();
				getData();
			}
		});
		break;
	default:
		break;
	}
}

};

/**
 * 获取界面配置
 */
private void getPageConfig() {
// Parsed from the layout asset path; initView reads its navi section.
config = new PageConfigParser(context, "layout/NewsDetailLayout.xml")
		.parser();
}

@Override
protected void init() {
super.init();
// The SDK is initialised before auth is called, and a successful auth is what triggers the
// platform list request.
InterShareSDK.init(this);
mPlatform = new SharePlatform();
mParams = new ShareParams();
auth();
}

/**
 * 界面布局(硬代码)
 */
@Override
protected int initPageLayoutID() {
return R.layout.ind_news_detail_tabbar;
}

@Override
protected void initPageView() {

}

@Override
protected void process(Bundle savedInstanceState) {
// The article extra is required: searchType, initData and initView all read it directly.
article = (Article) getIntent().getSerializableExtra("article");
isShowBottom = getIntent().getBooleanExtra("isShowBottom", true);
getPageConfig();
searchType = article.getSearchType();

// initData must run before initView, which uses isLogin, memberID and shareContent; initView ends
// by starting getData.
initData();

initView();
registerReceiver();
}

@Override
protected void initPageViewListener() {

}

private void initData() {

appID = application.getAppID();
memberID = application.getMemberID() + "";
if (application.getMemberID() <= 0) {
	isLogin = false;
} else {
	isLogin = true;
}

IndexData indexData = application.getMainData();
// The bottom bar share text is the title, a space and the APK url; the system chooser builds its
// own text in shareInformation.
shareContent = article.getTitle() + " " + indexData.getApkUrl();

}

private void initView() {
title = (TextView) findViewById(R.id.title);
time = (TextView) findViewById(R.id.time);
detail = (TextView) findViewById(R.id.detail);
banner = (ImageView) findViewById(R.id.banner);
topbar = (MyTopBar) findViewById(R.id.topbar);
loadView = (LoadView) findViewById(R.id.loadView);
interviewDetails_Images = (ImageView) findViewById(R.id.interviewDetails_Images);

tabBar = (BottomTabBar) findViewById(R.id.bottombar);
if (searchType > 0) {
	tabBar.setVisibility(View.GONE);
	interviewDetails_Images.setVisibility(View.GONE);
}
// 根据传入值判断是否显示底部栏
if (!isShowBottom)
	tabBar.setVisibility(View.GONE);

// The bar gets the login state and the current article's id for collecting, commenting and
// sharing.
subUtil = new SubBottomBarUtil(this, tabBar, isLogin, true);
subUtil.setCollectInfo(api, article.getId() + "", memberID,
		3);
subUtil.setCommentInfo(article.getMemberID() + "", article.getId() + "",
		3);
subUtil.setShareContent(shareContent);
subUtil.setFontSizeChangeListener(new SubBottomBarUtil.FontSizeChangeListener() {

	@Override
	public void fontSmall() {
		// getTextSize is in pixels, so each tap moves all three views by 2 px. With detail at 20
		// px one shrink reaches 18 px and the next tap only shows the minimum toast; growing stops
		// at 48 px the same way.
		if (detail.getTextSize() <= 18.0F) {
			T.shortT(context, "已达到最小字号");
		} else {
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() - 2);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, time.getTextSize() - 2);
			detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getTextSize() - 2);
			L.d("font", detail.getTextSize() + "");
		}
	}

	@Override
	public void fontBigger() {
		if (detail.getTextSize() >= 48.0F) {
			T.shortT(context, "已达到最大字号");
		} else {
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 2);
			time.setTextSize(TypedValue.COMPLEX_UNIT_PX, time.getTextSize() + 2);
			detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getTextSize() + 2);
			L.d("font", detail.getTextSize() + "");
		}
	}
});
//分享添加
subUtil.setShareChangeListener(new SubBottomBarUtil.ShareChangeListener() {
	
	@Override
	public void shareXl() {
		//自定义分享
		if(mArrayList.size() > 0) {
			share("15", SINA_PACKAGE);
		}else {
			shareInformation(SINA_PACKAGE);
		}
		subUtil.popDismiss();
	}
	
	@Override
	public void shareWx() {
		// This button and shareQq always use the system chooser.
		shareInformation(WEIXIN_PACKAGE);
		subUtil.popDismiss();
	}
	
	@Override
	public void shareTx() {
		//自定义分享
		if(mArrayList.size() > 0) {
			share("2", QQ_WEIBO_PACKAGE);
		}else {
			shareInformation(QQ_WEIBO_PACKAGE);
		}
		subUtil.popDismiss();
	}
	
	@Override
	public void shareQq() {
		shareInformation(QQ_PACKAGE);
		subUtil.popDismiss();
	}
});

// A third of the screen width less 40 dp; the picture is twice that tall. For a 1080 px screen
// with dip2px returning 120, this gives 320 and a 640 px height.
int interPanding = (CommonUtil.getWidthPx(context) - CommonUtil.dip2px(
		context, 40)) / 3;
LinearLayout.LayoutParams paParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, interPanding * 2);

interviewDetails_Images.setLayoutParams(paParams);
interviewDetails_Images.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		// Nothing opens when no picture path has loaded yet.
		if(StrUtil.isNotEmpty(imgpath)){
		Intent it = new Intent();
		it.setClass(context, ZoomImagesActivity.class);
		it.putExtra("position", 0);
		it.putExtra("thumbnails", imgpath);
		startActivity(it);
		}
	}
});

// banner广告
int bannerWidth = CommonUtil.getWidthPx(context);
// The banner is a fifth of the screen width tall, so 216 px on a 1080 px screen.
LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, bannerWidth / 5);

banner.setLayoutParams(bannerParams);
// 设置链接
banner.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {

		L.d("banner", "linkUrl=" + adLink + " Name=" + adName);
		if (StrUtil.isHasHttp(adLink)) {
			Intent it = new Intent();
			it.setClass(context, WebActivity.class);
			it.putExtra("linkUrl", adLink);
			it.putExtra("modularName", adName);
			startActivity(it);
		} else {
			L.d("banner", "banner link is invalid: " + adLink);
		}
	}
});

// topbar返回按钮显示样式
config.getNavi().getBackItem();
config.getNavi().getType();

// Titles longer than 8 characters become their first 7 plus an ellipsis; a title of exactly 8 is
// kept whole.
topbar.setTitle(article.getTitle().length() > 8 ? article.getTitle()
		.substring(0, 7) + "..." : article.getTitle());

// The loading view stays up until handler receives a result message.
loadView.loading();
getData();

}

private void getData() {
// Results are only posted to handler, never applied to views here.
api.getArticleDetail(article.getId() + "", article.getOriginURL(),
		article.getSearchType(), article.getTitle(), new RequestListener() {

			// IO failures and api errors both lead to the no-network view with retry.
			@Override
			public void onIOException(IOException ioexception) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException dataException) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String jsonStr) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					// A missing article key, a value that isn't a JSON object, or unparsable text
					// all end in DATA_EMPTY.
					if (json.has("article")) {

						JSONObject object = json.optJSONObject("article");
						if (object == null) {
							handler.sendEmptyMessage(MessageCode.DATA_EMPTY);
						} else {
							// This local Article shadows the field; only the message carries it to
							// handler.
							Article article = new Article(object);
							Message message = new Message();
							message.what = MessageCode.DATA_SUCCESS;
							message.obj = article;
							handler.sendMessage(message);
						}

					} else {
						handler.sendEmptyMessage(MessageCode.DATA_EMPTY);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(MessageCode.DATA_EMPTY);
					e.printStackTrace();
				}
			}
		});
}

private void shareInformation(String packageName) {

// When the app is missing, checkAppExist has already shown a toast and nothing is shared.
if (checkAppExist(packageName)) {
	Intent intent2 = new Intent();
	intent2.setAction(android.content.Intent.ACTION_SEND);
	intent2.setType("text/plain");
	String shareStr = article.getTitle() + "\n" + application.getUrl();
	intent2.putExtra(android.content.Intent.EXTRA_TEXT, shareStr);
	// The new-task flag is set because the send intent is built with its own flags.
	intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	Intent it = intent2.setPackage(packageName);
	// Setting the package limits the chooser to the named app.
	Intent chooserIntent = Intent.createChooser(it, "分享");
	context.startActivity(chooserIntent);
}
}

private boolean checkAppExist(String packageName) {
boolean flag = false;
PackageManager pm = context.getPackageManager();
try {
	// getPackageInfo throws NameNotFoundException when the package isn't installed, which leaves
	// the flag false.
	pm.getPackageInfo(packageName, 0);
	flag = true;
} catch (PackageManager.NameNotFoundException e) {
	T.shortT(context, "您尚未安装该应用.");
}
return flag;
}

/*
 * APPID (2:腾讯微博 15:新浪微博)
 */
private void share(String appId, String packageName) {

// 自定义程序ID
if (!TextUtils.isEmpty(getString(R.string.from_code))
		&& !TextUtils.isEmpty(getString(R.string.from_id))) {
	// SDK sharing needs both from_code and from_id resources non-empty; otherwise the call falls
	// back to the system chooser.
	int size = mArrayList.size();
	for (int i = 0; i < size; i++) {
		// Every platform whose app id matches is handled, so a duplicate entry would be shared to
		// or authorized twice.
		if (appId.equals(mArrayList.get(i).getAppId())) {
			Platform platform = mArrayList.get(i);

			// A platform not yet authorized starts authorization and refreshes the list;
			// TypeReceiver shares once the auth broadcast arrives.
			if (platform.getIsOAuth() == 0) {
				// appId is one of the numeric strings passed by the share listeners, so parseInt
				// succeeds.
				mPlatform.authById(Integer.parseInt(appId), mParams);
				getPlatform();
				continue;// 授权后由TypeReceiver分享, 不在此重复分享
			}

			// Clearing first stops fields from an earlier share carrying over into this one.
			mParams.clearInfo();
			mParams.setTitle(article.getTitle().toString());
			// 来源URL
			mParams.setSourceUrl(application.getUrl());

			mPlatform.share(mParams, getString(R.string.from_id), getString(R.string.from_code), false, Integer.parseInt(appId));

		}
	}

}else {
	shareInformation(packageName);
}

}

private void auth() {
// Only a JSON response whose errcode is 1 reaches handler; empty text, other codes or bad JSON
// just leave sharing on the system chooser.
InterShareSDK.auth(this, new com.inter.sharesdk.listener.RequestListener() {

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
	}

	@Override
	public void onError(InterException e) {
		e.printStackTrace();
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);
				if (object.optInt("errcode") == 1) {
					Message message = handler.obtainMessage();
					message.what = ACCOUNTID;
					message.obj = object;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
});
}

private void getPlatform() {
mPlatform.getPlatform(mUserCode, mAccountId, new com.inter.sharesdk.listener.RequestListener() {

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
	}

	@Override
	public void onError(InterException e) {
		e.printStackTrace();
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);
				if (object.optInt("errcode") == 1) {
					JSONArray array = object.optJSONArray("appList");
					// An empty or missing appList sends nothing, so mArrayList keeps its previous
					// content.
					if (array != null && array.length() > 0) {
						ArrayList<Platform> platforms = new ArrayList<Platform>();
						for (int i = 0; i < array.length(); i++) {
							platforms.add(new Platform(array
									.optJSONObject(i)));
						}
						Message message = handler.obtainMessage();
						message.what = PLATFORM;
						message.obj = platforms;
						handler.sendMessage(message);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
});
}

private void registerReceiver() {

mReceiver = new TypeReceiver();
// The same action string is checked again in onReceive.
IntentFilter filter = new IntentFilter(
		"com.inter.sharesdk.action.receiver.auth");
registerReceiver(mReceiver, filter);

}

class TypeReceiver extends BroadcastReceiver {

@Override
public void onReceive(Context context, Intent intent) {
	if (intent.getAction().equals(
			"com.inter.sharesdk.action.receiver.auth")) {
		// 获取保存授权过的APPID
		String action_appId = intent.getStringExtra("appId");
		// Each matching platform is marked authorized, so a later share button goes straight to
		// mPlatform.share, and this broadcast then completes the share begun in share.
		int size = mArrayList.size();
		for (int i = 0; i < size; i++) {
			if (action_appId.equals(mArrayList.get(i).getAppId())) {
				mArrayList.get(i).setIsOAuth(1);

				mParams.clearInfo();
				mParams.setTitle(article.getTitle().toString());
				// 来源URL
				mParams.setSourceUrl(application.getUrl());

				mPlatform.share(mParams, getString(R.string.from_id), getString(R.string.from_code), false, Integer.parseInt(action_appId));
			}
		}
	}
}
}

@Override
public void onDestroy() {
super.onDestroy();
// The receiver is removed when the activity ends.
unregisterIntentReceivers();
}

/** 注销接收 **/
private void unregisterIntentReceivers() {
try {
	// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered; the
	// catch ignores any exception here.
	unregisterReceiver(mReceiver);
} catch (Exception e) {

}
}

}
