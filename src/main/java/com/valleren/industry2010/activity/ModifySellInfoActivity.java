/*
 * Edits an existing supply listing that arrives in the launching intent as "good". It prefills the
 * form and lets the user pick an industry and a zone from lists loaded from the server on first
 * use. The user can add cropped camera or gallery pictures, or delete pictures, and can edit the
 * description in a full-screen editor. On submit the form is validated, each new local picture is
 * uploaded, and the modified record is sent. Every network callback reports to the handler through
 * message codes. The picture arrays, the key counter and the built Goods are shared between the UI
 * callbacks and that handler.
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
import android.widget.GridView;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.framework.util.CameraUtil;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.L;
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
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.Goods;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.model.PageConfig;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.parser.PageConfigParser;
import com.valleren.industry2010.util.SubBottomBarUtil;
import com.valleren.industry2010.util.TopBarUtil;
import com.valleren.industry2010.widget.BottomTabBar;
import com.valleren.industry2010.widget.InputView;
import com.valleren.industry2010.widget.SFDialog;
import com.valleren.industry2010.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改供应信息
 */
public class ModifySellInfoActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Activity context;
	private IndustryApplication application;
	private HttpApi api;
	private String appID;
	private String memberID;

	private TopBar topbar;
	private BottomTabBar tabBar;
	private PageConfig config;
	private int naviStyle;
	private String modularName;
	private int pageStyle;
	private int pageStatus;
	private int navi;
	private InputView title;
	private InputView industry;
	private InputView area;
	private InputView price;
	private InputView product_package;
	private InputView mobile;
	private InputView contact;
	private InputView email;
	private InputView address;

	private CameraUtil camera;

	private NoScrollGridView grid;
	/**
	 * Next free key for a newly added picture. initData moves it past the keys of the existing
	 * server images, and the 1012 branch of the handler increments it after each crop.
	 */
	private int key = 1;
	private String picName;
	private MyProductPictureAdapter adapter;
	/**
	 * Maps a key to what the grid shows: a Bitmap for a new crop or the add tile, or a server URL
	 * String for an existing image. Key 100 always holds the add tile.
	 */
	private SparseArray<Object> myPictures;
	/**
	 * Uses the same keys as myPictures, so index i of both arrays refers to the same picture. The
	 * add tile's entry is "".
	 */
	private SparseArray<String> picturePaths;// 待比较的图片的本地路径
	private ArrayList<String> newPaths;// 待上传的图片的本地路径
	private LXProgressDialog pd;
	private ArrayList<String> newServerPaths;// 上传后的图片的URL
	/**
	 * Written by the decode thread in onActivityResult and read by the handler when it gets 1012.
	 */
	private Bitmap protraitBitmap;

	private String productDesc;

	private ArrayList<GoodsCata> myIndustryData;
	private ArrayList<ZoneInfo> myZoneData;
	/**
	 * Codes chosen in the pick dialogs or read from the record in initView. submit refuses to
	 * continue while either is empty.
	 */
	private String industryCode, zoneCode;
	/**
	 * The record being edited, taken from the intent extra "good". Its id identifies the record
	 * for modifySellInfo and for image deletion.
	 */
	private Goods good;
	/**
	 * Built by submit, then reused by the handler to attach the uploaded image URLs and as the
	 * extra in the success broadcast.
	 */
	private Goods info;
	SFDialog cancelDialog;

	/**
	 * Builds the label array in list order, so the index the dialog returns maps straight back to
	 * the matching ZoneInfo.
	 */
	private String[] formartZone(ArrayList<ZoneInfo> infos) {
		String[] datas = new String[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			datas[i] = infos.get(i).getZoneName();
		}
		return datas;
	}

	private String[] formartIndustry(ArrayList<GoodsCata> infos) {
		String[] datas = new String[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			datas[i] = infos.get(i).getCataName();
		}
		return datas;
	}

	/**
	 * Does nothing for a null or empty list, so an empty server result opens no dialog. A choice
	 * sets both the shown name and the code that submit checks.
	 */
	private void showIndustryDialog(final ArrayList<GoodsCata> myIndustryData) {
		if (myIndustryData != null && myIndustryData.size() > 0) {
			String[] items = formartIndustry(myIndustryData);
			new AlertDialog.Builder(context).setTitle("请选择分类").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					industry.setInput(myIndustryData.get(item).getCataName());
					industryCode = myIndustryData.get(item).getCataCode();
					dialog.dismiss();
				}
			}).show();
		}
	}

	public void showZoneDialog(final ArrayList<ZoneInfo> myZoneData) {
		if (myZoneData != null && myZoneData.size() > 0) {
			String[] items = formartZone(myZoneData);
			new AlertDialog.Builder(context).setTitle("请选择地区").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					area.setInput(myZoneData.get(item).getZoneName());
					zoneCode = myZoneData.get(item).getZoneCode();
					dialog.dismiss();
				}
			}).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ind_create_sellinfo);
		// initData must run first, because initView reads good, myPictures and the page config
		// values that initData sets.
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are: 0 for the crop result, 1 for the camera shot, 2 for the gallery
		// pick, and PRO_CODE for the full-screen description editor. Camera and gallery results both
		// go through cropping, which then returns here as code 0.
		switch (requestCode) {
		case 0:// 裁剪结果
			// The thumbnail is decoded within a 200 by 200 bound off the main thread. The handler
			// then adds it to the grid, and nothing is added if the crop path is empty or the
			// decode returns null.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (StrUtil.isNotEmpty(camera.getProtraitPath())) {
						protraitBitmap = ImageUtils.loadImgThumbnail(camera.getProtraitPath(), 200, 200);
						if (protraitBitmap != null) {
							handler.sendEmptyMessage(1012);
						}
					}
				}
			}).start(); // 开一个线程防止卡顿,加载图片并处理

			break;
		case 1:// 拍照
			if (camera.getOrigUri() != null) {
				camera.startActionCrop(camera.getOrigUri());
			} else {
				T.shortT(context, "操作失败，请重试");
			}
			break;
		case 2:// 选取
			// Pick Image
			if (data != null) {
				Uri uri = data.getData();
				camera.startActionCrop(uri);
			}
			break;
		case PRO_CODE:
			if (data != null) {
				productDesc = data.getStringExtra("data");
				product_package.setInput(productDesc);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		tabBar = (BottomTabBar) findViewById(R.id.bottombar);
		title = (InputView) findViewById(R.id.title);
		industry = (InputView) findViewById(R.id.industry);
		area = (InputView) findViewById(R.id.area);
		product_package = (InputView) findViewById(R.id.product_package);
		industry.setOnClickListener(this);
		area.setOnClickListener(this);
		product_package.setOnClickListener(this);
		price = (InputView) findViewById(R.id.price);
		mobile = (InputView) findViewById(R.id.mobile);
		contact = (InputView) findViewById(R.id.contact);
		email = (InputView) findViewById(R.id.email);
		address = (InputView) findViewById(R.id.address);
		grid = (NoScrollGridView) findViewById(R.id.images);
		// The layout's own submit button is hidden. Submitting goes through the third top-bar
		// button set up below.
		findViewById(R.id.submit).setVisibility(View.GONE);

		grid.setNumColumns(GridView.AUTO_FIT);
		adapter = new MyProductPictureAdapter(context, myPictures);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		title.setInput(good.getGoodsName());
		String excataCode = good.getExcataCode();
		if (StrUtil.isNotEmpty(excataCode)) {
			// The stored value holds a code and a label separated by a comma, for example
			// "A1,Label" gives industryCode "A1" and shows "Label". A value with no comma leaves
			// the field unset.
			String[] excataCodes = excataCode.split(",");
			if (excataCodes.length > 1) {
				industryCode = excataCodes[0];
				industry.setInput(excataCodes[1]);
			}
		}
		// This local variable hides the field of the same name, so the field is written through
		// this.zoneCode.
		String zoneCode = good.getZoneCode();
		if (StrUtil.isNotEmpty(zoneCode)) {
			String[] zoneCodes = zoneCode.split(",");
			if (zoneCodes.length > 1) {
				this.zoneCode = zoneCodes[0];
				area.setInput(zoneCodes[1]);
			}
		}

		price.setInput(good.getGoodsPrice());
		product_package.setInput(good.getGoodsDescStr());
		mobile.setInput(good.getMobile());
		contact.setInput(good.getLinkMan());
		email.setInput(good.getEmail());
		address.setInput(good.getAddressDetail());

		util = new TopBarUtil(false, naviStyle, topbar, modularName, null, context, application.getTemplateId(),
				false, navi);
		util.showConfig();

		util.showButton3("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
				submit();
			}
		});
		topbar.setButton1OnclickLinster(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity closes at once only when the industry code, zone code, title, price
				// and contact are all empty. Otherwise a confirm dialog is shown, where the right
				// button closes the activity and the left button keeps editing.
				if (!(StrUtil.isNotEmpty(industryCode) || StrUtil.isNotEmpty(zoneCode) || !title.isEmpty()
						|| !price.isEmpty() || !contact.isEmpty())) {
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					context.finish();
				} else {
					cancelDialog = new SFDialog(new SFDialog.SFDialogListener() {

						@Override
						public void onRightBtnClick() {
							AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
							context.finish();
						}

						@Override
						public void onLeftBtnClick() {
							AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
							cancelDialog.dismiss();
						}
					}, true);
					cancelDialog.setTitle(getResources().getString(R.string.dialog_title));
					cancelDialog.setContent(getResources().getString(R.string.dialog_content_cancel2));
					cancelDialog.show(getSupportFragmentManager(), null);
				}

			}
		});

	}

	protected void submit() {
		// The checks run in this order, and only the first failing field shows a toast. Email and
		// address are optional.
		if (StrUtil.isEmpty(industryCode)) {
			T.shortT(context, "请选择行业");
		} else if (StrUtil.isEmpty(zoneCode)) {
			T.shortT(context, "其选择地区");
		} else if (title.isEmpty()) {
			T.shortT(context, "请填写产品名称");
		} else if (price.isEmpty()) {
			T.shortT(context, "请填写产品价格");

		} else if (mobile.isEmpty()) {
			T.shortT(context, "请至少填写一种通讯方式");
		} else if (contact.isEmpty()) {
			T.shortT(context, "请填写联系人");
		} else {
			info = new Goods();
			// appID must be a decimal integer string, or Long.parseLong throws
			// NumberFormatException.
			info.setAppID(Long.parseLong(appID));
			info.setMemberID(memberID);
			info.setZoneCode(zoneCode);
			info.setExcataCode(industryCode);

			info.setGoodsPrice(price.getInput().toString().trim());
			info.setGoodsName(title.getInput().toString().trim());
			info.setGoodsDescStr(product_package.getInput().toString().trim());
			// The telephone field is always sent empty.
			info.setTel("");
			info.setMobile(mobile.getInput().toString().trim());
			info.setLinkMan(contact.getInput().toString().trim());
			info.setEmail(email.getInput().toString().trim());
			info.setAddressDetail(address.getInput().toString().trim());
			// Copying the id makes the request modify the shown record rather than create a new
			// one.
			info.setId(good.getId());
			newPaths.clear();
			newServerPaths.clear();
			for (int i = 0; i < picturePaths.size(); i++) {
				String path = picturePaths.valueAt(i);
				// Only paths under Constants.IMG_DIR are local files waiting to be uploaded.
				// Server URLs and the "" placeholder are left out. Both lists are cleared above,
				// so a second submit after a failure starts again from these paths.
				if (path.contains(Constants.IMG_DIR)) {
					newPaths.add(path);
				}
			}

			// With no new local pictures the record is sent at once. Otherwise modifySellInfo is
			// called from the handler after the uploads report back.
			if (newPaths.size() > 0) {
				uploadAllImg();
			} else {
				pd = new LXProgressDialog(context, "正在处理…");
				pd.show();
				modifySellInfo(info);
			}

		}

	}

	private void uploadAllImg() {
		// One progress dialog covers all uploads. It is dismissed by the handler on the first
		// failure or when the modify call finishes.
		pd = new LXProgressDialog(context, "正在处理…");
		pd.show();
		for (int i = 0; i < newPaths.size(); i++) {
			String path = newPaths.get(i);
			if (!StrUtil.isEmpty(path)) {
				L.e("uploadAllImg path is path" + path);
				uploadImg(path);
			}
		}
	}

	private void uploadImg(final String path) {
		// A success posts 1007 with arg1 1 and the returned URL in obj. A missing or empty
		// "PICUpLoad", a bad response or a network error posts 1008 instead.
		api.uploadImage(3, path, 0, picName, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("PICUpLoad")) {
						// 如果有pic字段
						String pic = obj.optString("PICUpLoad");
						if (!StrUtil.isEmpty(pic)) {
							// 上传成功
							Message msg = new Message();
							msg.obj = pic;
							msg.what = 1007;
							msg.arg1 = 1;
							handler.sendMessage(msg);

						} else {
							// 上传失败
							handler.sendEmptyMessage(1008);
						}

					} else {
						// 出现异常，也是上传失败
						handler.sendEmptyMessage(1008);

					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(1008);
					e.printStackTrace();
				}

			}
		});

	}

	private void initData() {
		context = this;
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		memberID = application.getMemberID() + "";
		good = (Goods) getIntent().getSerializableExtra("good");
		// Navigation style and type for the top bar are read from the parsed page layout
		// configuration.
		config = new PageConfigParser(context, "layout/SupplyLayout.xml").parser();
		pageStyle = config.getAd().getType();
		pageStatus = config.getAd().getShow();
		naviStyle = config.getNavi().getBackItem();
		navi = config.getNavi().getType();
		modularName="修改供应信息";
		myPictures = new SparseArray<Object>();
		picturePaths = new SparseArray<String>();
		Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.add);
		// The add tile sits at key 100. SparseArray keeps keys in ascending order, so the tile
		// comes after the picture keys 1 and up, and grid position equals array index.
		myPictures.put(100, img);
		picturePaths.put(100, "");
		// 从good中给myPictures赋值和picturePath赋值
		String images = good.getGoodsImg();
		if (StrUtil.isNotEmpty(images)) {
			String[] strings = images.split(",");
			// Existing images take keys 1 and up, and key ends one past the last used key. For
			// example, "a.jpg,,b.jpg" puts a.jpg at 1 and b.jpg at 3, skipping the empty entry at
			// index 1, and leaves key at 4.
			for (int i = 0; i < strings.length; i++) {
				if (StrUtil.isNotEmpty(strings[i])) {
					myPictures.put(i + 1, strings[i]);
					picturePaths.put(i + 1, strings[i]);
					key = i + 2;
				}

			}
		}
		newPaths = new ArrayList<String>();
		newServerPaths = new ArrayList<String>();
		camera = new CameraUtil(context);
		// Crops come out at 600 by 400 with a 3:2 aspect, matching the zoom ratio.
		camera.setCrop(600, 400);
		camera.setZoom(3, 2);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry:
			// The first click loads the list from the server and the handler opens the dialog when
			// the data arrives. Later clicks reuse the cached list. An empty result stays empty,
			// so the next click loads again.
			if (myIndustryData == null || myIndustryData.size() == 0) {
				getIndustry();
			} else {
				showIndustryDialog(myIndustryData);
			}

			break;
		case R.id.area:
			if (myZoneData == null || myZoneData.size() == 0) {
				getZone();
			} else {
				showZoneDialog(myZoneData);
			}
			break;

		case R.id.product_package:
			Intent intent = new Intent();
			intent.putExtra("modularName", "产品详情");
			// The current description is passed to the editor so it opens prefilled. The edited
			// text comes back under request code PRO_CODE.
			if (StrUtil.isNotEmpty(product_package.getInput().toString())) {
				intent.putExtra("data", product_package.getInput().toString());
			}
			intent.setClass(context, FullScreenInputActivity.class);
			startActivityForResult(intent, PRO_CODE);
			break;
		default:
			break;
		}

	}

	private void modifySellInfo(Goods info) {
		api.modifySellInfo(info, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// Success is a positive goodsID. A missing or zero value counts as failure.
					int goodsID = result.optInt("goodsID");
					if (goodsID > 0) {
						// An empty message has arg1 0, which sends the handler to its final
						// branch: broadcast the new record and close.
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
			public void onComplete(String response) {
				// arg1 2 tells the handler this is industry data. The response value "none" is
				// treated as an empty category list, which dismisses the dialog but shows no
				// choices.
				ArrayList<GoodsCata> data = new ArrayList<GoodsCata>();
				try {
					JSONObject jasonObj = new JSONObject(response);
					String cataList = "";
					if (jasonObj.has("goodsCataList"))
						cataList = jasonObj.optString("goodsCataList");
					if (cataList.equals("none")) {
						Message msg = new Message();
						msg.obj = data;
						msg.arg1 = 2;
						msg.what = MessageCode.DATA_SUCCESS;
						handler.sendMessage(msg);
					} else {
						JSONArray array = jasonObj.getJSONArray("goodsCataList");
						// Anything but an array here (a missing field too) is reported as a load
						// failure.
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.optJSONObject(i);
							data.add(new GoodsCata(o));
						}
						Message msg = new Message();
						msg.obj = data;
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
			public void onComplete(String response) {
				ArrayList<ZoneInfo> list = new ArrayList<ZoneInfo>();
				// This local ZoneInfo hides the Goods field named info, and that field is left
				// unchanged here.
				ZoneInfo info = null;
				JSONObject jsonObject;
				JSONArray jsonArray;
				try {
					jsonObject = new JSONObject(response);
					// A response without "zone" still reports success, with an empty list, and
					// arg1 1 marks it as zone data.
					if (jsonObject.has("zone")) {
						jsonArray = jsonObject.optJSONArray("zone");
						info = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							info = new ZoneInfo(jsonArray.optJSONObject(i));
							list.add(info);
						}
					}
					Message msg = new Message();
					msg.what = MessageCode.DATA_SUCCESS;
					msg.arg1 = 1;
					msg.obj = list;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					handler.sendEmptyMessage(1003);

					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position is used as an index into the key-ordered arrays, so the add tile is the one
		// whose key is 100.
		if (myPictures.keyAt(position) == 100) {
			AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
			// Six entries means five pictures plus the add tile, which is the limit.
			if (myPictures.size() == 6) {
				T.shortT(context, "最多只能添加5张图片");
			} else {
				String[] items = new String[] { "手机相册", "手机拍照" };

				new AlertDialog.Builder(context).setTitle("上传图片").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							camera.startImagePick();
						} else if (item == 1) {
							camera.startActionCamera();
						}
					}
				}).show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您确定删除吗？").setTitle("友情提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
					String path = picturePaths.valueAt(position);
					// A path under Constants.IMG_DIR is a crop not yet uploaded, so it is only
					// dropped from the grid. Any other path is a server image, which is deleted
					// through the API first.
					if (path.contains(Constants.IMG_DIR)) {
						myPictures.remove(myPictures.keyAt(position));
						picturePaths.remove(picturePaths.keyAt(position));
						adapter.setData(myPictures);
						adapter.notifyDataSetChanged();
					} else {
						delete(path, good.getId() + "", position);
					}
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		}

	}

	/**
	 * The grid entries are removed only after the server confirms "delete" as true. arg1 2 makes
	 * the handler treat both outcomes as a delete rather than a submit.
	 */
	protected void delete(String picPath, String id, final int postion) {
		pd = new LXProgressDialog(context, "正在删除");
		pd.show();

		api.deleteImage(picPath.toString(), id, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.obtainMessage(1008, 2, 0).sendToTarget();
			}

			@Override
			public void onError(TixaException e) {
				handler.obtainMessage(1008, 2, 0).sendToTarget();
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if (result.has("delete")) {
						boolean deleted = result.optBoolean("delete");
						Message msg = new Message();
						msg.arg1 = 2;
						if (deleted) {
							msg.what = 1007;
							// Both arrays share keys, so the same index removes the matching entry
							// from each. This runs in the request callback, before the handler
							// refreshes the adapter.
							myPictures.remove(myPictures.keyAt(postion));
							picturePaths.remove(picturePaths.keyAt(postion));
						} else {
							msg.what = 1008;
						}
						handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					handler.obtainMessage(1008, 2, 0).sendToTarget();
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Request code for the description editor. It must stay distinct from the codes 0, 1 and 2
	 * handled in onActivityResult.
	 */
	private static final int PRO_CODE = 1002;
	/**
	 * Every network callback posts here so that dialogs, toasts and adapter updates run on the
	 * main thread. The "what" codes are: DATA_SUCCESS for list data, 1003 for a load failure, 1007 for
	 * success, 1008 for failure, and 1012 for a cropped image that is ready.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MessageCode.DATA_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				// arg1 1 carries zone data and arg1 2 carries industry data. The list is cached
				// before the dialog is shown, so later clicks skip the network.
				if (msg.arg1 == 1) {
					myZoneData = (ArrayList<ZoneInfo>) msg.obj;
					showZoneDialog(myZoneData);
				} else if (msg.arg1 == 2) {
					myIndustryData = (ArrayList<GoodsCata>) msg.obj;
					showIndustryDialog(myIndustryData);// 显示
				}

				break;
			case 1003:
				if (pd != null) {
					pd.dismiss();
				}
				T.shortT(context, "网络故障，请稍后再试");
				break;
			case 1007:
				// arg1 1 is one finished upload. The modify request is sent only when the number
				// of returned URLs equals the number of pictures queued in newPaths.
				if (msg.arg1 == 1) {
					String pathUrl = (String) msg.obj;
					if (StrUtil.isNotEmpty(pathUrl)) {
						newServerPaths.add(pathUrl);
					}
					if (newServerPaths.size() == newPaths.size()) {
						// 将所有的图片路径都已经上传到服务器后的路径写入
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < newServerPaths.size(); i++) {
							sb.append(newServerPaths.get(i)).append(",");
						}
						info.setGoodsImg(StrUtil.cutLastlyCharacter(sb.toString().trim(), ","));
						modifySellInfo(info);// 修改该条信息

					}
				} else if (msg.arg1 == 2) {
					if (pd != null) {
						pd.dismiss();
					}
					adapter.setData(myPictures);
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.setAction("com.valleren.action.modifySellInfoAction");
					sendBroadcast(intent);// 通知刷新页面

				} else {
					if (pd != null) {
						pd.dismiss();
					}
					// 修改成功后的UI刷新
					Intent intent = new Intent();
					intent.putExtra("good", info);
					L.e("info is" + String.valueOf(info));
					intent.setAction("com.valleren.action.modifySellInfoAction");
					sendBroadcast(intent);// 通知刷新页面
					AndroidUtil.collapseSoftInputMethod(context, getCurrentFocus());
					context.finish();

				}
				break;
			case 1008:
				if (pd != null) {
					pd.dismiss();
				}
				// Upload and modify failures both show the creation-failure text. Only deletes,
				// marked by arg1 2, get their own message.
				if (msg.arg1 == 2) {
					T.shortT(context, "删除失败，请稍后再试");
				} else {
					T.shortT(context, "创建失败，请稍后再试");
				}

				break;

			case 1012:
				// 裁剪后的图片已加载
				if (pd != null) {
					pd.dismiss();
				}

				// The new crop takes the current key and its local path, which lies under
				// Constants.IMG_DIR, so submit will queue it for upload.
				myPictures.put(key, protraitBitmap);
				picturePaths.put(key, camera.getProtraitPath());
				L.e("添加的key =" + key);
				key++;
				adapter.setData(myPictures);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	};
	private SubBottomBarUtil subUtil;
	private TopBarUtil util;

}
