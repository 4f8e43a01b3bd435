/*
 * Shows one member's profile header above a list of their deeds, with swipe-to-refresh and a
 * support toggle. getData sends the current location and the "id" extra to api.getDidiInfo and
 * posts the parsed Anything as DATA_SUCCESS. handleMessage then stores it in mAnything, refills
 * deedsList and fills the header through setInfo. The support button calls sendSupport with 1 to
 * add support, or with -1 after a confirm dialog to remove it. A success posts 1007, which flips
 * isSup through changeSup. Network, HTTP and parse failures post 1003, and a refused change posts
 * 1008.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.PostAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.model.Deeds;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.view.AnythingCirculateImage;
import com.valleren.industry2010.anything.view.LXDialog;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnyUserDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private Anything mAnything;
	private TextView mNameTv,mGenderTv,mAgeTv,mDisTv,mTimeTv,mCityTv,mMySupTv,mSupMyTv,mTypeTv;
	private AnythingCirculateImage img;
	private RelativeLayout mMySup,mSupMy;
	private ImageView mBack;
	private ArrayList<Deeds> deedsList;
	private ListView mListView;
	private LinearLayout headerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Button mSupBtn;
	/**
	 * Mirrors the button state: setInfo sets it from the server's answer and changeSup keeps it in
	 * step with the button.
	 */
	private boolean isSup;
	/**
	 * Confirm-dialog text, assigned only in the supported branch of changeSup, because the dialog
	 * appears only when removing support.
	 */
	private String message;
	/**
	 * Stays -1 when the launching intent carries no "id" extra.
	 */
	private long id = -1;
	private PostAdapter mAdapter;
	private DisplayImageOptions options;
	@Override
	protected void init() {
		super.init();
		// The id has to be read here, before initHeaderView, because the header uses it to decide
		// whether to hide the support button.
		id = getIntent().getLongExtra("id", -1);
		deedsList = new ArrayList<Deeds>();
		mAdapter = new PostAdapter();
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_activity_anyusredeatail;
	}

	@Override
	protected void initPageView() {
		mListView = (ListView) findViewById(R.id.listview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		initHeaderView();
	}
	private void initHeaderView(){
		headerView = (LinearLayout) View.inflate(context, R.layout.anything_details_view, null);
		img = (AnythingCirculateImage) headerView.findViewById(R.id.itemLogo);
		mNameTv = (TextView) headerView.findViewById(R.id.item_person_name);
		mGenderTv = (TextView) headerView.findViewById(R.id.item_person_gender);
		mAgeTv = (TextView) headerView.findViewById(R.id.item_person_age);
		mDisTv = (TextView) headerView.findViewById(R.id.item_person_distance);
		mTimeTv = (TextView) headerView.findViewById(R.id.item_person_time);
		mCityTv = (TextView) headerView.findViewById(R.id.cityTv);
		mMySupTv = (TextView) headerView.findViewById(R.id.support_didi_text_num);
		mSupMyTv = (TextView) headerView.findViewById(R.id.support_text_num);
		mTypeTv = (TextView) headerView.findViewById(R.id.typeTv);
		mSupBtn = (Button) headerView.findViewById(R.id.btn_support);
		mBack = (ImageView) headerView.findViewById(R.id.topbar_back);
		mMySup = (RelativeLayout) headerView.findViewById(R.id.support_didi_view);
		mSupMy = (RelativeLayout) headerView.findViewById(R.id.support_info_view);
		// 查看自己的资料时不显示支持按钮
		if(id != -1 && id == IndustryApplication.getInstance().getMemberID()){
			mSupBtn.setVisibility(View.GONE);
		}
	}
	@Override
	protected void initPageViewListener() {
		mMySup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mAnything is null until the first DATA_SUCCESS message arrives, so a tap before the
				// detail loads does nothing.
				if(mAnything == null){
					return;
				}
				// SupportActivity opens only when the count is above zero. It receives the whole
				// Anything serialized inside bundle "b", with "sup" set to 0 for the people this
				// member supports and to 1 for their supporters.
				if(mAnything.getMySupportNum() > 0){
					Intent intent = new Intent(context, SupportActivity.class);
					intent.putExtra("name", "我支持的");
					Bundle b = new Bundle();
					b.putSerializable("any", mAnything);
					intent.putExtra("b", b);
					intent.putExtra("sup", 0);
					intent.putExtra("isNext", false);
					
					startActivity(intent);
				}else{
					T.shortT(AnyUserDetailActivity.this, "没有支持的人");
				}
				
			}
		});

		mSupMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAnything == null){
					return;
				}
				if(mAnything.getSupporterNum() > 0){
					Intent intent = new Intent(context, SupportActivity.class);
					intent.putExtra("name", "支持我的");
					Bundle b = new Bundle();
					b.putSerializable("any", mAnything);
					intent.putExtra("b", b);
					intent.putExtra("sup", 1);
					intent.putExtra("isNext", false);
					startActivity(intent);
				}else{
					T.shortT(AnyUserDetailActivity.this, "没有支持者");
				}
			
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAnything == null){
					return;
				}
				// Removing support needs confirmation: button 1 sends -1 and button 2 only closes
				// the dialog. Adding support sends 1 at once.
				if(isSup){
					LXDialog dialog = new LXDialog(context, "提示", message);
					dialog.setClickListener(new LXDialog.ClickListener() {
						@Override
						public void onBtn2Click() {
						}
						@Override
						public void onBtn1Click() {
							sendSupport(mAnything, -1);
						}
					});
					dialog.show();
				}else{
					sendSupport(mAnything, 1);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position 包含列表头部, 需换算为数据下标
				int index = position - mListView.getHeaderViewsCount();
				// Taps on the header give a negative index, and anything past the data is ignored
				// too.
				if (index < 0 || index >= deedsList.size()) {
					return;
				}
				Intent intent = new Intent(context, ContentDetailAct.class);
				intent.putExtra("toaccountId", deedsList.get(index).getSenderUid());
				intent.putExtra("msgId", deedsList.get(index).getMshoutId());
				intent.putExtra("deed", deedsList.get(index));
				startActivity(intent);
					
			}
		});
	}
	@Override
	protected void process(Bundle arg0) {
		// The header is added before setAdapter, because older Android versions throw if a header
		// is added after an adapter is set.
		mListView.addHeaderView(headerView);
		mAdapter.setData(deedsList);
		mListView.setAdapter(mAdapter);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		getData();
	}
	private void setInfo(Anything anything){
		mNameTv.setText(anything.getName());
		// Gender codes: 0 and 1 map to the two labels, and any other value shows the undisclosed
		// label.
		if(anything.getGender() == 0){
			mGenderTv.setText("男");
		}else if(anything.getGender() == 1){
			mGenderTv.setText("女");
		}else{
			mGenderTv.setText("保密");
		}
		// An age of 0 is treated as unknown.
		if(anything.getAge() == 0){
			mAgeTv.setText("年龄不详");
		}else{
			mAgeTv.setText(anything.getAge() + "岁");
		}
		mDisTv.setText(StrUtil.parseDistance(anything.getDistance()));
		mTimeTv.setText(getRegTime(anything.getTime()));
		if(TextUtils.isEmpty(anything.getCityName())){
			mCityTv.setText("生活城市：不详");
		}else{
			mCityTv.setText("生活城市："+anything.getCityName());
		}
		
		mMySupTv.setText("Ta支持的("+anything.getMySupportNum()+")");
		mSupMyTv.setText("Ta的支持者("+anything.getSupporterNum()+")");
		mImageLoader.displayImage(anything.getLogo(), img, IndustryApplication.getInstance().getOptions());
		// Each load takes the support state from the server, replacing any local toggle.
		isSup = anything.isSupport();
		if(anything.getMemberType() == 0){
			mTypeTv.setText("个人会员");
		}else if(anything.getMemberType() == 1){
			mTypeTv.setText("企业会员");
		}else{
			// Any unknown member type hides the label, and nothing in this class shows it again.
			mTypeTv.setVisibility(View.GONE);
		}
		changeSup(isSup);
	}
	
	private void changeSup(boolean isSup){
		if(isSup){
			mSupBtn.setText("已支持");
			Drawable icon = getResources().getDrawable(R.drawable.icon_remove_sup);
			// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
			// icon would have zero size.
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			mSupBtn.setCompoundDrawables(icon, null, null, null);
			message = "确认不再支持此人";
			// The parameter shadows the field, so this.isSup is needed to update the field.
			this.isSup = true;
		}else{
			mSupBtn.setText("支持");
			Drawable icon = getResources().getDrawable(R.drawable.icon_add_support);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			mSupBtn.setCompoundDrawables(icon, null, null, null);
			this.isSup = false;
		}
	}
	
	private void getData(){
		api.getDidiInfo(AnythingUtil.getCurrentLat(context),AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), id, new RequestListener() {
			
			
			
			@Override
			public void onIOException(IOException exc) {
				exc.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException exc) {
				exc.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String json) {
				
				// Replies that StrUtil.isHttpException flags are handled like network errors.
				if(StrUtil.isHttpException(json)){
					mHandler.sendEmptyMessage(1003);
				}else{
					try {
						JSONObject jsonObj = new JSONObject(json);
						if(jsonObj.has("data")){
							JSONObject obj = jsonObj.optJSONObject("data");
							Anything anything = new Anything(obj, true);
							Message msg = new Message();
							msg.obj = anything;
							msg.what = MessageCode.DATA_SUCCESS;
							mHandler.sendMessage(msg);
						}else {
							mHandler.sendEmptyMessage(1003);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(1003);
					}
				}
				
			}
		});
	}
	private void sendSupport(Anything an,int supType){
		api.changeSupport(an.getAid(), supType, new RequestListener() {
			
			@Override
			public void onIOException(IOException exc) {
				exc.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onError(TixaException exc) {
				exc.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}
			
			@Override
			public void onComplete(String json) {
				if(StrUtil.isHttpException(json)){
					mHandler.sendEmptyMessage(1003);
				}else{
					try {
						JSONObject jsonObj = new JSONObject(json);
						if(jsonObj.has("errorCode")){
							int code = jsonObj.optInt("errorCode");
							// errorCode 1 means the change was accepted. Any other code posts
							// 1008, and a reply without errorCode posts 1003.
							if(code == 1){
								Message msg = new Message();
								// The true payload is not read; case 1007 in handleMessage only
								// flips the current state.
								msg.obj = true;
								msg.what = 1007;
								mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(1008);
							}
						}else {
							mHandler.sendEmptyMessage(1003);
						}
					
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(1003);
					}
				}
			}
		});
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// The base handler runs first, its return value is ignored, and this method always reports
		// the message as handled.
		super.handleMessage(msg);
		switch (msg.what) {
		case MessageCode.DATA_SUCCESS:
			Anything an = (Anything) msg.obj;
			mAnything = an;
			mSwipeRefreshLayout.setRefreshing(false);
			// If the reply has no deeds list, the current deeds stay on screen while the header is
			// still refreshed.
			if(an.getDeedsList() != null){
				deedsList.clear();
				deedsList.addAll(an.getDeedsList());
				mAdapter.setData(context, deedsList);
				mAdapter.notifyDataSetChanged();
			}
			
			setInfo(an);
			break;
		case 1003:
			Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
			mSwipeRefreshLayout.setRefreshing(false);
			break;
		case 1007:
			// Flips from the current state, on the basis that the server applied the requested
			// change. For example, when isSup is true and removal is confirmed, -1 is sent,
			// errorCode 1 arrives, and changeSup(false) shows the add label again.
			changeSup(!isSup);
			break;
		case 1008:
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return true;
	}
	@Override
	public void onRefresh() {
		// A refresh reloads the whole profile and replaces the deeds list.
		getData();
	}
	
	private String getRegTime(long l){
		// A time of 0 is shown as empty text instead of being formatted.
		if(l == 0){
			return "";
		}else{
			return DateUtil.getDateText(l);
		}
	}
}
