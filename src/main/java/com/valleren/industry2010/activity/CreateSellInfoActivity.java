/*
 * Collects a product-for-sale listing in a form and posts it through HttpApi. Zone and category
 * come back from picker activities in onActivityResult. Pictures are picked or shot through
 * CameraUtil, turned into thumbnails on a background thread, and kept in two SparseArrays that
 * share keys, with key 100 holding the add tile. On submit, if any real picture exists, each one
 * is uploaded first and the handler counts the returned paths before calling createSellInfo;
 * otherwise the post is created at once. Network callbacks reach the UI only through handler
 * messages, and a successful create broadcasts an action and finishes the activity.
 */
package com.valleren.industry2010.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.anything.img.NoScrollGridView;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.adapter.MyProductPictureAdapter;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.Goods;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.model.PageConfig;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.parser.PageConfigParser;
import com.valleren.industry2010.util.TopBarUtil;
import com.valleren.industry2010.widget.InputView;
import com.valleren.industry2010.widget.SFDialog;
import com.valleren.industry2010.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSellInfoActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the full-screen description editor; its result is read in the PRO_CODE case
	 * of onActivityResult.
	 */
	private final static int PRO_CODE = 1010;
	// 初始化对象
	private Activity context;
	private IndustryApplication application;
	private HttpApi api;
	private CameraUtil camera;
	// 上传图片
	private int key = 1;
	private String picName;
	/**
	 * Written by the thumbnail thread in onActivityResult case 0 and read on the main thread when
	 * message 1012 arrives.
	 */
	private Bitmap protraitBitmap;
	/**
	 * Server paths returned by the uploads of the current submit; cleared at the start of
	 * uploadAllImg, then joined with commas into the goods image field.
	 */
	private ArrayList<String> paths;

	private ArrayList<ZoneInfo> myZoneData;
	private ArrayList<GoodsCata> myIndustryData;

	private PageConfig config;
	private Goods info;
	private LXProgressDialog pd;
	/**
	 * myPictures and picturePaths always receive and lose the same keys together, so a grid
	 * position means the same entry in both; picturePaths at key 100 is "" and is skipped by
	 * uploadAllImg.
	 */
	private SparseArray<Object> myPictures;
	private SparseArray<String> picturePaths;
	private MyProductPictureAdapter adapter;
	private NoScrollGridView grid;

	/**
	 * zoneCode and industryCode stay null until a picker or dialog sets them; submit and the back
	 * button treat them as unfilled while empty.
	 */
	private String memberID, productDesc, zoneCode, industryCode, appID;
	private String modularName;
	private int pageStyle, pageStatus, naviStyle, navi;

	// 控件
	private TopBar topbar;
	private TopBarUtil util;
	private InputView title, price, product_package, mobile, contact, email,
			address, industry, area;

	/**
	 * Kept as a field so the dialog's own left-button callback can dismiss it.
	 */
	SFDialog cancelDialog;

	/**
	 * Message codes: DATA_SUCCESS carries a loaded zone list (arg1 1) or category list (arg1 2),
	 * 1003 is a load failure, 1007 with arg1 1 is one uploaded image path and without it a created
	 * post, 1008 is a failed upload or create, 1012 is a ready thumbnail.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageCode.DATA_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				if (msg.arg1 == 1) {// zoneCode
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData);
				} else if (msg.arg1 == 2) {// industryCode
					myIndustryData = (ArrayList<GoodsCata>) msg.obj;
					showIndustryDialog(myIndustryData);
				}
				break;
			case 1003:
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1007:
				if (msg.arg1 == 1) {
					String imgPath = (String) msg.obj;

					// 图片上传失败时不将imgPath添加到paths里面
					if (StrUtil.isNotEmpty(imgPath)) {
						paths.add(imgPath);
					}

					// Each real picture needs one path. Example: three pictures give picturePaths
					// a size of 4, so create starts when the third path arrives; "a,b,c," then has
					// its last comma cut to "a,b,c".
					if (paths.size() == picturePaths.size() - 1) {
						StringBuffer buffer = new StringBuffer();
						for (int i = 0; i < paths.size(); i++) {
							buffer.append(paths.get(i)).append(",");
						}
						info.setGoodsImg(StrUtil
								.cutLastlyCharacter(buffer.toString().trim(), ","));
						// The progress dialog opened by uploadAllImg stays up through the create
						// call and is dismissed by message 1007 or 1008.
						createSellInfo(info);
					}
				} else {
					if (pd != null) {
						pd.dismiss();
					}
					// The success branch (no arg1) announces the new post with this broadcast
					// action before closing the screen.
					Intent intent = new Intent();
					intent.setAction("com.valleren.action.createsellInfoAction");
					sendBroadcast(intent);
					AndroidUtil.collapseSoftInputMethod(context,
							getCurrentFocus());
					context.finish();
				}
				break;
			case 1008:
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "创建失败，请稍后再试");
				break;
			case 1012:
				if (pd != null) {
					pd.dismiss();
				}
				// The thumbnail and the camera's file path go under the same key, so later
				// deletion and upload stay aligned.
				myPictures.put(key, protraitBitmap);
				picturePaths.put(key, camera.getProtraitPath());
				key++;
				adapter.setData(myPictures);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Keeps list order, so the index a dialog returns indexes back into myZoneData.
	 */
	private String[] formartZone(ArrayList<ZoneInfo> myZoneData) {
		String[] zones = new String[myZoneData.size()];
		for (int i = 0; i < myZoneData.size(); i++) {
			zones[i] = myZoneData.get(i).getZoneName();
		}
		return zones;
	}

	private String[] formartIndustry(ArrayList<GoodsCata> myIndustryData) {
		String[] names = new String[myIndustryData.size()];
		for (int i = 0; i < myIndustryData.size(); i++) {
			names[i] = myIndustryData.get(i).getCataName();
		}
		return names;
	}

	/**
	 * Does nothing for a null or empty list; a choice sets both the shown category name and
	 * industryCode.
	 */
	private void showIndustryDialog(final ArrayList<GoodsCata> myIndustryData) {
		if (myIndustryData != null && myIndustryData.size() > 0) {
			String[] items = formartIndustry(myIndustryData);
			new AlertDialog.Builder(context).setTitle("请选择分类")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							industry.setInput(myIndustryData.get(which)
									.getCataName());
							industryCode = myIndustryData.get(which)
									.getCataCode();
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Does nothing for a null or empty list; a choice sets both the shown zone name and zoneCode.
	 */
	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
		if (myZoneData != null && myZoneData.size() > 0) {
			String[] zones = formartZone(myZoneData);
			new AlertDialog.Builder(context).setTitle("请选择地区")
					.setItems(zones, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							area.setInput(myZoneData.get(which).getZoneName());
							zoneCode = myZoneData.get(which).getZoneCode();
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_create_sellinfo);
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Case 2 crops the Uri returned in data, case 1 crops camera.getOrigUri(), and case 0
		// loads the cropped image from camera.getProtraitPath().
		switch (requestCode) {
		case 2:
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
				camera.startActionCrop(uri);
			}
			break;
		case 1:
			if (camera.getOrigUri() != null) {
				camera.startActionCrop(camera.getOrigUri());
			} else {
				T.shortT(context, "操作失败，请重试");
			}
			break;
		case 0:
			// Decoding runs off the main thread into a 200 by 200 thumbnail; if the path is empty
			// or decoding gives null, no message is sent and the grid is unchanged.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (StrUtil.isNotEmpty(camera.getProtraitPath())) {
						protraitBitmap = ImageUtils.loadImgThumbnail(
								camera.getProtraitPath(), 200, 200);
						if (protraitBitmap != null) {
							handler.sendEmptyMessage(1012);
						}
					}
				}
			}).start();
			break;
		case 1001:
			// Result of AddressActivity, started by area with code 1001; the full zone name is
			// shown and only the code is kept for submit.
			ZoneInfo zoneInfo = null;
			if (data != null) {
				zoneInfo = (ZoneInfo) data
						.getSerializableExtra("zone");
			}
			if (zoneInfo != null) {
				zoneCode = zoneInfo.getZoneCode();
				area.setInput(zoneInfo.getFullZoneName());
			}
			break;
		// Result of CompanyCategoryActivity, started by industry with code 1002.
		case 1002:
			GoodsCata industryCata = null;
			if (data != null) {
				industryCata = (GoodsCata) data
						.getSerializableExtra("goodsCategory");
			}
			if (industryCata != null) {
				industryCode = industryCata.getCataCode();
				industry.setInput(industryCata.getCataName());
			}
			break;
		case PRO_CODE:
			// A null data, for example after a cancelled edit, leaves the old description in
			// place.
			if (data != null) {
				productDesc = data.getStringExtra("data");
				product_package.setInput(productDesc);
			}
			break;
		}
	}

	// 初始化界面上的控件
	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		title = (InputView) findViewById(R.id.title);
		industry = (InputView) findViewById(R.id.industry);
		area = (InputView) findViewById(R.id.area);
		grid = (NoScrollGridView) findViewById(R.id.images);
		grid.setNumColumns(NoScrollGridView.AUTO_FIT);
		adapter = new MyProductPictureAdapter(context, myPictures);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		price = (InputView) findViewById(R.id.price);
		product_package = (InputView) findViewById(R.id.product_package);

		mobile = (InputView) findViewById(R.id.mobile);
		contact = (InputView) findViewById(R.id.contact);
		email = (InputView) findViewById(R.id.email);
		address = (InputView) findViewById(R.id.address);
		// Built after initData because it needs naviStyle, navi and modularName from the parsed
		// page config.
		util = new TopBarUtil(false, naviStyle, topbar, modularName, null,
				context, application.getTemplateId(), false, navi);
		util.showConfig();
		product_package.setOnClickListener(this);
		findViewById(R.id.submit)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AndroidUtil.collapseSoftInputMethod(context,
								getCurrentFocus());
						submit();
					}
				});
		// Opens the buy-info form and finishes this one, so only one of the two forms stays open.
		util.showButton3("求购", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CreateBuyInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 表单未填写时直接退出，否则确认后退出
		topbar.setButton1OnclickLinster(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves at once only when industry, zone, title, price and contact are all empty;
				// mobile, email, address, description and pictures are not checked here. Otherwise
				// SFDialog asks first: its right button leaves and its left button only closes the
				// dialog.
				if (!StrUtil.isNotEmpty(industryCode)
						&& !StrUtil.isNotEmpty(zoneCode) && title.isEmpty()
						&& price.isEmpty() && contact.isEmpty()) {
					AndroidUtil.collapseSoftInputMethod(context,
							getCurrentFocus());
					context.finish();
				} else {
					cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {

						@Override
						public void onRightBtnClick() {
							AndroidUtil.collapseSoftInputMethod(context,
									getCurrentFocus());
							context.finish();
						}

						@Override
						public void onLeftBtnClick() {
							AndroidUtil.collapseSoftInputMethod(context,
									getCurrentFocus());
							cancelDialog.dismiss();
						}
					}, true);
					cancelDialog.setTitle(getResources().getString(
							R.string.dialog_title));
					cancelDialog.setContent(getResources().getString(
							R.string.dialog_content_cancel2));
					cancelDialog.show(getSupportFragmentManager(), null);
				}

			}
		});
		initMenu();
	}

	private void initMenu() {
		// The request codes here match the 1001 and 1002 cases in onActivityResult.
		area.setTarget(AddressActivity.class, 1001);
		Intent intent = new Intent(context,
				CompanyCategoryActivity.class);
		intent.putExtra("cataType", "MemberCata");
		industry.setTarget(intent, 1002);
	}

	// 表单验证
	protected void submit() {
		// Checks run in this order and only the first missing field is reported; email, address,
		// description and pictures are optional.
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "其选择地区");
		} else if (title.isEmpty()) {
			T.shortT(context, "请填写产品名称");
		} else if (price.isEmpty()) {
			T.shortT(context, "请填写产品价格");
		} else if (mobile.isEmpty()) {
			T.shortT(context, "请填写手机号码");
		} else if (contact.isEmpty()) {
			T.shortT(context, "请填写联系人");
		} else {
			info = new Goods();
			// Long.parseLong throws NumberFormatException if appID is not a decimal number.
			info.setAppID(Long.parseLong(appID));
			info.setMemberID(memberID);
			info.setZoneCode(zoneCode);
			info.setExcataCode(industryCode);
			info.setGoodsPrice(price.getInput());
			info.setGoodsName(title.getInput());
			info.setGoodsDescStr(product_package.getInput());
			// Only the mobile number is taken from the form; the landline field is always sent
			// empty.
			info.setTel("");
			info.setMobile(mobile.getInput());
			info.setLinkMan(contact.getInput());
			info.setEmail(email.getInput());
			info.setAddressDetail(address.getInput());
			// A size above 1 means at least one real picture besides the add tile at key 100.
			if (picturePaths.size() > 1) {
				uploadAllImg();
			} else {
				pd = new LXProgressDialog(context, "正在处理…");
				pd.show();
				createSellInfo(info);
			}
		}
	}

	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);

		// 本机用户信息
		memberID = application.getMemberID() + "";
		// The page config parsed from this layout file supplies the navigation values that
		// initView passes to TopBarUtil.
		config = new PageConfigParser(context, "layout/SupplyLayout.xml")
				.parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName = "发布产品";

		// 图片，key 100 为添加按钮
		myPictures = new SparseArray<Object>();
		picturePaths = new SparseArray<String>();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add);
		// The add tile gets an empty path, which marks it as not uploadable.
		myPictures.put(100, bitmap);
		picturePaths.put(100, "");
		camera = new CameraUtil(context);
		// The crop size and the zoom values share the same 3:2 proportion.
		camera.setCrop(600, 400);
		camera.setZoom(3, 2);
		paths = new ArrayList<String>();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.product_package:
			intent = new Intent();
			intent.putExtra("modularName", "产品详情");
			// The editor is prefilled only when the field already has text.
			if (!product_package.isEmpty()) {
				intent.putExtra("data", product_package.getInput());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, PRO_CODE);
			break;
		}
	}

	private void createSellInfo(Goods info) {
		// optInt gives 0 when goodsID is missing, so a missing, zero or negative ID, an unparsable
		// reply or a network error all end in message 1008.
		api.createSellInfo(info, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int goodsID = json.optInt("goodsID");
					if (goodsID > 0) {
						handler.sendEmptyMessage(1007);
					} else {
						handler.sendEmptyMessage(1008);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1008);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a loading dialog and posts the category list with arg1 2, or 1003 on network or JSON
	 * failure; the handler dismisses the dialog either way.
	 */
	private void getIndustry() {
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getGoodsCata(100, 0, 0, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				ArrayList<GoodsCata> myIndustryData = new ArrayList<GoodsCata>();
				try {
					JSONObject jsonobject = new JSONObject(result);
					String cataList = "";
					if (jsonobject.has("goodsCataList")) {
						cataList = jsonobject.optString("goodsCataList");
					}
					// The server sends the string "none" in place of an empty category list; an
					// empty list is then posted and showIndustryDialog shows nothing. A missing
					// list is reported as a load failure.
					if (cataList.equals("none")) {
						Message msg = new Message();
						msg.obj = myIndustryData;
						msg.arg1 = 2;
						msg.what = MessageCode.DATA_SUCCESS;
						handler.sendMessage(msg);
					} else {
						JSONArray array = jsonobject
								.getJSONArray("goodsCataList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							myIndustryData.add(new GoodsCata(object));
						}
						Message msg = new Message();
						msg.obj = myIndustryData;
						msg.arg1 = 2;
						msg.what = MessageCode.DATA_SUCCESS;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A reply without a "zone" key posts an empty list, which dismisses the loading dialog while
	 * showZoneDialog shows nothing.
	 */
	private void getZone() {
		pd = new LXProgressDialog(context, "正在加载…");
		pd.show();
		api.getSysZone(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				ArrayList<ZoneInfo> myZoneData = new ArrayList<ZoneInfo>();
				try {
					JSONObject jsonobject = new JSONObject(result);
					if (jsonobject.has("zone")) {
						JSONArray array = jsonobject
								.optJSONArray("zone");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							myZoneData.add(new ZoneInfo(object));
						}
					}
					Message msg = new Message();
					msg.what = MessageCode.DATA_SUCCESS;
					msg.arg1 = 1;
					msg.obj = myZoneData;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			final int position, long id) {
		// 选择图片
		if (myPictures.keyAt(position) == 100) {
			// 关闭软键盘
			AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
			// Six entries means five pictures plus the add tile.
			if (myPictures.size() == 6) {
				T.shortT(context, "最多只能添加5张图片");
			} else {
				String[] items = new String[] { "手机相册", "手机拍照" };
				new AlertDialog.Builder(context).setTitle("上传图片")
						.setItems(items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									camera.startImagePick();
								} else if (which == 1) {
									camera.startActionCamera();
								}

							}
						}).show();
			}

		} else {
			// 删除图片
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您确定删除吗？").setTitle("友情提示")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Removes the same position from both arrays; this is correct only because
					// both arrays hold the same key set in the same sorted order.
					myPictures.remove(myPictures.keyAt(position));
					picturePaths.remove(picturePaths.keyAt(position));
					adapter.setData(myPictures);
					adapter.notifyDataSetChanged();
				}
			});
			builder.create().show();
		}
	}

	/** 上传所有已选图片 */
	private void uploadAllImg() {
		// One progress dialog covers all uploads and the following create; clearing paths keeps
		// results of an earlier submit out of the count.
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		paths.clear();
		String path;
		for (int i = 0; i < picturePaths.size(); i++) {
			path = picturePaths.valueAt(i);
			// Skips the add tile, whose path is "", so one upload starts per real picture.
			if (!StrUtil.isEmpty(path)) {
				uploadImg(path);
			}
		}
	}

	/** 上传单张产品主题图片 */
	private void uploadImg(String path) {
		// A non-empty "PICUpLoad" value is posted as 1007 with arg1 1; a missing or empty value,
		// bad JSON or a network error posts 1008.
		api.uploadImage(3, path, 0, picName,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						handler.sendEmptyMessage(1008);
					}

					@Override
					public void onError(TixaException e) {
						handler.sendEmptyMessage(1008);
					}

					@Override
					public void onComplete(String result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.has("PICUpLoad")) {
								String pathNode = jsonObject
										.optString("PICUpLoad");
								if (!StrUtil.isEmpty(pathNode)) {
									Message msg = new Message();
									msg.obj = pathNode;
									msg.what = 1007;
									msg.arg1 = 1;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(1008);
								}
							} else {
								handler.sendEmptyMessage(1008);
							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(1008);
							e.printStackTrace();
						}
					}
				});
	}
}
