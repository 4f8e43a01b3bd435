/*
 * Lists comments the member has received and opens the related content when a row is tapped.
 * getMyComment sends minCommentId to the server, and its callbacks reduce the reply to one of
 * three message codes. handleMessage then updates the adapter and the load view. The top bar's
 * right action, set in process, asks to clear the list. Clearing stores the newest comment's id in
 * the "didimsg" preferences under "lastid" and fetches again. Reloads happen when the fragment
 * becomes visible while isRequest is true, or on pull-to-refresh.
 */
package com.valleren.industry2010.anything;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.activity.DidianythingActivity;
import com.valleren.industry2010.anything.adapter.MsgAdapter;
import com.valleren.industry2010.anything.model.Comment;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.base.BaseFragment;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.SFDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表页面
 */
public class MsgFragment extends BaseFragment {

	private List<Comment> mCommentList = new ArrayList<Comment>();
	private MsgAdapter adapter;
	private LoadView loadView;
	private XListView listView;
	/**
	 * Message codes posted by getMyComment's callbacks and handled in handleMessage.
	 */
	public static final int GET_COMMENT_SUCCESS = 7003;
	public static final int NET_ERROR = 7001;
	public static final int GET_COMMENT_EMPTY = 7015;
	/**
	 * True until a fetch returns comments. Becoming visible again refetches only while this is
	 * still true, and an empty result sets it back to true.
	 */
	boolean isRequest = true;
	SFDialog dialog;
	/**
	 * Cutoff id sent with each request, loaded from and saved to preferences so a cleared list
	 * stays cleared.
	 */
	private long minCommentId;
	SharedPreferences sp;

	public static MsgFragment newInstance(int sid) {
		MsgFragment fragment = new MsgFragment();
		Bundle b = new Bundle();
		// The sid is stored in the arguments for later reading through getArguments().
		b.putInt("sid", sid);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_msg;
	}

	@Override
	protected void initPageView(ViewGroup viewGroup) {
		listView = (XListView) viewGroup.findViewById(R.id.list);
		loadView = (LoadView) viewGroup.findViewById(R.id.loadView);

	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView counts its header rows in position, so they are subtracted to get the
				// adapter index.
				Comment comm = (Comment)adapter.getItem(position - listView.getHeaderViewsCount());
				Intent intent = new Intent();
				intent.setClass(context, ContentDetailAct.class);
				intent.putExtra("toaccountId", comm.getSenderUid());
				intent.putExtra("msgId", comm.getAppId());
				startActivity(intent);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getMyComment();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Hooks the host activity's shared top bar. Its right button clears only when there is
		// something to clear, which also keeps get(0) in clean in range.
		DidianythingActivity.fragment.setTopBarUserListener(new DidianythingActivity.OnTopBarUserListener() {

			@Override
			public void rightClick() {
				if(mCommentList.size()>0){
					clean();
				}else{
					T.shortT(context, "您没有收到评论");
				}
			}
		});
		adapter = new MsgAdapter(context, mCommentList);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		if (!mCommentList.isEmpty()) {
			loadView.close();
		}
		sp = context.getSharedPreferences("didimsg", Context.MODE_PRIVATE);
		// A missing value gives 0, which is sent as the cutoff on the first fetch.
		minCommentId = sp.getLong("lastid", 0);
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden && isRequest) {
			getMyComment();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message ends a pull-to-refresh, whatever the outcome.
		listView.setRefreshTime();
		listView.stopRefresh();
		switch (msg.what) {
			case GET_COMMENT_SUCCESS: {
				loadView.close();
				ArrayList<Comment> list = (ArrayList<Comment>) msg.obj;
				if (list != null && list.size() > 0) {
					// mCommentList is replaced with the new list, and setComments hands the same
					// object to the adapter. Later clear calls therefore empty the adapter's data
					// too.
					mCommentList = list;
					if (adapter == null) {
						adapter = new MsgAdapter(context,mCommentList);
						listView.setAdapter(adapter);
					} else {
						adapter.setComments(mCommentList);
						adapter.notifyDataSetChanged();
					}
				} else {
				mCommentList = new ArrayList<Comment>();
				if (adapter == null) {
					adapter = new MsgAdapter(context,mCommentList);
					listView.setAdapter(adapter);
				} else {
					adapter.setComments(mCommentList);
					adapter.notifyDataSetChanged();
				}
				}

				break;
			}
			case NET_ERROR:
				// The retry handler registered on the no-network view calls getMyComment again.
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getMyComment();
					}
				});
				break;
			case GET_COMMENT_EMPTY:
				mCommentList.clear();
				adapter.notifyDataSetChanged();
				loadView.showNodataView();
				isRequest = true;
				break;

		}
		return super.handleMessage(msg);
	}

	private void clean() {
		dialog = new SFDialog(new SFDialog.SFDialogListener(){

			@Override
			public void onRightBtnClick() {
				// The first list item's id becomes the new cutoff, so the server's newer-than query
				// drops everything shown; this relies on the list being newest first.
				minCommentId=mCommentList.get(0).getId();
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("lastid", minCommentId);
				editor.apply();
				getMyComment();
				dialog.dismiss();
			}

			@Override
			public void onLeftBtnClick() {
				dialog.dismiss();
			}}, true);
		dialog.setContent("是否清空当前列表？");
		dialog.show(getFragmentManager(), "");
	}

	private void getMyComment() {
		api.getMyComment(application.getMemberID(), application.getAppID(), AnythingUtil.getCurrentLat(context), AnythingUtil.getCurrentLng(context), AnythingUtil.getCurrentAddress(context), minCommentId, new RequestListener() {

			// IO failures show the no-network view, as other errors do.
			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(NET_ERROR);
			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(NET_ERROR);
			}

			@Override
			public void onComplete(String t) {
				try {
					JSONObject object = new JSONObject(t);
					// A missing "data" or "commentList" throws JSONException: the no-network view.
					object = object.getJSONObject("data");
					// An allCount of 0, or a missing allCount, counts as no comments. A nonzero
					// count whose "list" is missing or empty is treated the same way.
					if (object.optInt("allCount") == 0) {
						handler.sendEmptyMessage(GET_COMMENT_EMPTY);
					} else {
						JSONObject commentList = object.getJSONObject("commentList");
						JSONArray array = commentList.optJSONArray("list");
						int n = commentList.optInt("n");
						ArrayList<Comment> list = new ArrayList<Comment>();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Comment comment = new Comment(obj);
								list.add(comment);
							}

							Message msg = new Message();
							msg.what = GET_COMMENT_SUCCESS;
							msg.obj = list;
							// The "n" value from commentList rides along in arg1.
							msg.arg1 = n;
							handler.sendMessage(msg);
							isRequest = false;
						} else {
							handler.sendEmptyMessage(GET_COMMENT_EMPTY);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NET_ERROR);
				}
			}
		});
	}

}
