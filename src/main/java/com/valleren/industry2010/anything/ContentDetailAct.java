/*
 * Shows one post in detail: author, time, distance, text, photos and the praise and comment
 * counters sit in a list header, the post's comments fill the list, and a reply box, a praise
 * toggle and a share button act on the post. Loading is chained: process and pull-to-refresh call
 * getDetail, a successful detail fills the header and then calls getComment, and a successful send
 * calls getComment again. Network callbacks change no views; they post Message codes to mHandler,
 * and handleMessage makes the view changes for each code. Tapping another user's comment stores it
 * as the reply target for the next sendComment, while tapping one's own comment opens a delete
 * dialog whose success animates the row away and removes it from mCommentList.
 */
package com.valleren.industry2010.anything;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.CommentAdapter;
import com.valleren.industry2010.anything.adapter.PhotoGridAdapter;
import com.valleren.industry2010.anything.model.Comment;
import com.valleren.industry2010.anything.model.Deeds;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.utils.DateUtil;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.anything.utils.WeiboUtil;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.view.GenderAgeView;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.util.DeviceUtil;
import com.valleren.industry2010.anything.img.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe gesture on refreshLayout reloads the whole page
 * through onRefresh.
 */
public class ContentDetailAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private TopBar topBar;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private CommentAdapter adapter;
	private EditText editText;
	private Button btnSend;
	private InputMethodManager imm;

	/**
	 * Maximum length of a comment after trimming; longer text is rejected with a toast by the send
	 * button and never reaches sendComment.
	 */
	private int commentWordsLength = 140;

	private LinearLayout llPraise, llComment, emptyfooter;
	private CheckBox cbPraise;
	private TextView tvName, tvCreTime, tvDis, tvPraise, tvComment,
			emptyListView;
	private CircularImage ivLogo;
	private GenderAgeView gAgeView;
	private RelativeLayout headerView, rlComm;
	private TextView tvCont;
	private NoScrollGridView gView;
	private PhotoGridAdapter mAdapter;

	/**
	 * Message codes for mHandler. Each network callback posts one, and handleMessage switches on
	 * it, so every value here and in WHAT_PRAISE_* below must stay distinct; NET_ERROR works out
	 * to 7001 and REPLY_DEL_SUCCESS to 7011.
	 */
	public static final int NET_ERROR = 7001;
	public static final int WHAT_DETAIL_SUCCESS = 200;
	public static final int WHAT_DETAIL_FAIL = 199;
	public static final int GET_COMMENT_SUCCESS = 7003;
	public static final int GET_COMMENT_FAIL = 7015;
	public static final int COMMENT_HISTROY_NODATA = 7014;
	public static final int WHAT_COMMENT_SUCCESS = 401 + 1;
	public static final int WHAT_COMMENT_FAIL = 401 + 2;
	public static final int INIT_EMPTY_VIEW = 7013;
	public static final int REPLY_DEL_SUCCESS = 7001 + 10;
	public static final int REPLY_DEL_FAIL = 7012;
	/**
	 * Post id from the intent extra "msgId", 0 when absent; it is sent with the detail, comment,
	 * send and praise requests and is also copied into appId for the adapter.
	 */
	private long MSG_ID = 0;
	private String content = "";
	/**
	 * Filled from the loaded post only while still empty, so after the first successful load a
	 * refresh keeps the first name and logo.
	 */
	private String senderLogo = "";
	private String senderName = "";
	private long toAccountId;
	/**
	 * Comment id and sender uid of the comment being replied to, sent with the next comment and 0
	 * while none is chosen. A tap on another user's comment sets them, WHAT_COMMENT_SUCCESS resets
	 * them, and a failed send keeps them.
	 */
	public long targetId = 0, targetAid = 0;
	private long accountId, appId, appType;
	private long showAccountId;
	/**
	 * Null until the first GET_COMMENT_SUCCESS; each fetch replaces the whole list rather than
	 * appending, and the delete path removes entries from it in place.
	 */
	private ArrayList<Comment> mCommentList;

	private int curCommentPostion = -1;// 记录当前已评论的评论列表位置

	private String[] photoes;

	/**
	 * Post parsed by the last successful getDetail; setView, dealComm, the praise counters and
	 * showShare all read it, and it stays null until that first success.
	 */
	private Deeds anythingComm, deed;

	/**
	 * Server total from the "n" field, which can differ from the number of comments in the list;
	 * after a delete the counter shows the list size instead.
	 */
	private int countComment;

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_contentdetail;
	}

	@Override
	protected void initPageView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		listView = (ListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.reply_text);
		btnSend = (Button) findViewById(R.id.btn_send_reply);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new TopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick2(View v) {

			}

			@Override
			public void onRightClick(View v) {
				showShare();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
		refreshLayout.setOnRefreshListener(this);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validation, so it closes even when the text is
				// rejected. The check runs on the trimmed text: 141 characters gives the limit
				// toast, only spaces gives the empty toast.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				String content = editText.getText().toString().trim();
				if (content.length() > commentWordsLength) {
					T.shortT(context, "评论字数不能超过" + commentWordsLength + "字");
				} else if (content.length() == 0) {
					T.shortT(context, "说点什么吧~");
				} else {
					sendComment(content);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions include the header row, so with one header a tap on position 3
				// is comment index 2. The range check then skips anything outside the comment
				// list, such as the footer, whose index equals mCommentList.size().
				position = position - listView.getHeaderViewsCount();
				Log.v("shout", "detail onItemClick postion  is = " + position);
				if (mCommentList != null && mCommentList.size() > 0) {
					if (position >= 0
							&& position <= mCommentList.size() - 1
							&& adapter.getItem(position) instanceof Comment) {
						Comment comment = (Comment) adapter.getItem(position);
						// A comment written by the current member opens the delete dialog instead
						// of starting a reply.
						if (comment.getSenderAccid() == accountId) {
							showDelCommentDlg(comment, position);
							return;
						}
						editText.setHint("回复" + comment.getSenderName());
						editText.requestFocus();
						// 重启输入后再调出输入法
						imm.restartInput(editText);
						imm.showSoftInput(editText, 0);
						editText.setVisibility(View.VISIBLE);
						// setSelection takes list positions, so the header count is added back to
						// scroll the tapped comment to the top.
						int scrollY = listView.getHeaderViewsCount() + position;
						listView.setSelection(scrollY);
						targetId = comment.getId();
						targetAid = comment.getSenderUid();
						curCommentPostion = adapter.getPosition(position);
					}
				}
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		// Both ids default to 0 when the extras are missing; showAccountId and appId are the
		// values later handed to CommentAdapter.
		toAccountId = getIntent().getLongExtra("toaccountId", 0);
		MSG_ID = getIntent().getLongExtra("msgId", 0);
		deed = (Deeds) getIntent().getSerializableExtra("deed");
		showAccountId = toAccountId;
		accountId = application.getMemberID();
		appId = MSG_ID;
		appType = Long.valueOf(application.getAppID());
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Header and footer are attached before any adapter is set, the order older ListView
		// versions require for addHeaderView, and getDetail then starts the load chain.
		initHeaderView();
		initFooterView();
		listView.setAdapter(null);
		getDetail();
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard while the window token is still valid, before the base class
		// tears the activity down.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every case ends with break, so each message is also passed to BaseActivity through
		// super.handleMessage after the view updates here.
		switch (msg.what) {
		case NET_ERROR:
			dismissLoadingDialog();
			refreshLayout.setRefreshing(false);
			T.shortT(context, R.string.no_network);
			break;
		case GET_COMMENT_SUCCESS:
			// The counter shows the server total, not the list size. The adapter is built on the
			// first success and only refreshed afterwards; this case can hide the empty footer but
			// never shows it.
			ArrayList<Comment> temp = (ArrayList<Comment>) msg.obj;
			countComment = msg.arg1;
			tvComment.setText("" + countComment);
			if (temp != null && temp.size() > 0) {
				mCommentList = temp;
			} else {
				mCommentList = new ArrayList<Comment>();
			}
			if (adapter == null) {
				// 初始化
				adapter = new CommentAdapter(accountId, context, showAccountId,
						mCommentList, null);
				adapter.setAppId(appId);
				adapter.setAppType(appType);
				listView.setAdapter(adapter);
			} else {
				adapter.setCommentList(mCommentList);
				adapter.setShowAccoundId(showAccountId);
				adapter.setAppId(appId);
				adapter.setAppType(appType);
				adapter.notifyDataSetChanged();
			}
			if (mCommentList.size() > 0) {
				emptyfooter.setVisibility(View.GONE);
			}
			break;
		case GET_COMMENT_FAIL:
			T.shortT(context, "获取评论失败");
			break;
		// Nothing to change: a refetch came back empty while earlier comments are still listed, so
		// they stay on screen.
		case COMMENT_HISTROY_NODATA:

			break;
		case INIT_EMPTY_VIEW:
			emptyfooter.setVisibility(View.VISIBLE);
			emptyListView.setText("还没有人评论！");
			break;
		case WHAT_COMMENT_SUCCESS:
			// A successful send reloads the whole comment list instead of inserting the new
			// comment, and clears the hint, text and reply target so the next send carries 0 for
			// both targets.
			dismissLoadingDialog();
			T.shortT(context, "评论成功");
			// 发表评论成功，重新获取评论列表
			getComment();
			editText.setHint("说说你的想法");
			editText.setText("");
			targetId = 0;
			targetAid = 0;
			break;
		case WHAT_COMMENT_FAIL:
			dismissLoadingDialog();
			T.shortT(context, "评论失败");
			curCommentPostion = -1;
			break;
		case REPLY_DEL_SUCCESS:
			dismissLoadingDialog();
			// obj holds the deleted comment id and arg1 its comment index. The row view is found
			// by adding the header count and subtracting the first visible position: index 4 with
			// one header and first visible position 2 gives child 3.
			long removeId = (Long) msg.obj;
			int position = msg.arg1;
			if (removeId > 0) {
				removeListItem(
						listView.getChildAt(position
								+ listView.getHeaderViewsCount()
								- listView.getFirstVisiblePosition()),
						removeId);
			}
			break;
		case REPLY_DEL_FAIL:
			dismissLoadingDialog();
			T.shortT(context, "删除失败");
			break;

		case WHAT_DETAIL_SUCCESS:
			// Order matters: the header is filled and the photo area set before the spinner stops,
			// and only then are comments fetched, so every refresh also reloads the comments.
			anythingComm = (Deeds) msg.obj;
			setView();
			dealComm();
			refreshLayout.setRefreshing(false);
			getComment();
			break;
		case WHAT_DETAIL_FAIL:
			refreshLayout.setRefreshing(false);
			String desc = (String) msg.obj;
			T.shortT(context, desc);
			break;

		case WHAT_PRAISE_SUCCESS:
			// Both texts are computed from the count loaded with the post, not from the last shown
			// value: with a loaded count of 5, praising shows 6 and cancelling shows 5 however
			// often the toggle is used.
			cbPraise.setChecked(true);
			tvPraise.setText(anythingComm.getPraisCount() + 1 + "");
			T.shortT(context, "点赞成功");
			break;
		case WHAT_PRAISE_CANCEL:
			cbPraise.setChecked(false);
			tvPraise.setText(anythingComm.getPraisCount() + "");
			T.shortT(context, "取消点赞");
			break;
		case WHAT_PRAISE_FAIL:
			T.shortT(context, (String) msg.obj);
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	private void initHeaderView() {
		// Inflated once per activity; a tap on the header only closes the keyboard.
		headerView = (RelativeLayout) View.inflate(context,
				R.layout.act_anything_detail, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});
		llPraise = (LinearLayout) headerView
				.findViewById(R.id.ll_feed_comment_praise);
		cbPraise = (CheckBox) headerView.findViewById(R.id.cb_feed_priase);
		tvPraise = (TextView) headerView
				.findViewById(R.id.tv_feed_priase_count);
		llPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendPraise();
			}
		});
		llComment = (LinearLayout) headerView.findViewById(R.id.ll_feed_comment);
		tvComment = (TextView) headerView
				.findViewById(R.id.tv_feed_comment_count);
		llComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		gView = (NoScrollGridView) headerView.findViewById(R.id.gv_img);
		tvName = (TextView) headerView.findViewById(R.id.tv_feed_name);
		tvCreTime = (TextView) headerView.findViewById(R.id.tv_feed_time);
		tvDis = (TextView) headerView.findViewById(R.id.tv_dis);
		ivLogo = (CircularImage) headerView.findViewById(R.id.vi_feed_logo);
		tvCont = (TextView) headerView.findViewById(R.id.tv_description);
		gAgeView = (GenderAgeView) headerView.findViewById(R.id.tv_gender_age);
		rlComm = (RelativeLayout) headerView.findViewById(R.id.rl_comment);
		// Added with isSelectable false, so the header never produces item clicks.
		listView.addHeaderView(headerView, null, false);
	}

	private void initFooterView() {
		// Builds the "no comments" footer in code. The outer layout uses AbsListView.LayoutParams
		// because ListView rows need list layout params, and the 55dp text row inside uses
		// LinearLayout params.
		emptyfooter = new LinearLayout(context);
		emptyfooter.setBackgroundColor(Color.TRANSPARENT);
		emptyfooter.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		emptyfooter.setLayoutParams(lp);

		emptyListView = new TextView(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(context, 55));
		params.gravity = Gravity.CENTER;
		emptyListView.setLayoutParams(params);
		emptyListView.setBackgroundColor(Color.TRANSPARENT);
		emptyListView.setTextColor(getResources().getColor(
				R.color.shout_info_around));
		emptyListView.setGravity(Gravity.CENTER);

		emptyfooter.addView(emptyListView);
		// The footer starts visible with empty text; INIT_EMPTY_VIEW fills in the message and
		// GET_COMMENT_SUCCESS hides it once comments exist.
		listView.addFooterView(emptyfooter, null, false);
	}

	private void setView() {
		// Does nothing until a post has loaded; the counters here are later overwritten by the
		// comment fetch and praise results.
		if (anythingComm != null) {
			if (StrUtil.isEmpty(senderName)) {
				senderName = anythingComm.getAnythingName();
			}
			tvName.setText(senderName);

			if (StrUtil.isEmpty(senderLogo)) {
				senderLogo = anythingComm.getAnythingLogo();
			}
			mImageLoader.displayImage(senderLogo, ivLogo, IndustryApplication
					.getInstance().getOptions());
			gAgeView.setAge(anythingComm.getGender(), anythingComm.getAge());

			tvCreTime.setText(DateUtil.parseDate(anythingComm.getDate()));

			// A distance of 0 is shown as under one kilometre; any other value is printed as is,
			// so 3 becomes "3km".
			if (anythingComm.getDistance() == 0) {
				tvDis.setText("<1km");
			} else {
				tvDis.setText(anythingComm.getDistance() + "km");
			}
			content = anythingComm.getDeedsContent();
			tvPraise.setText("" + anythingComm.getPraisCount());
			tvComment.setText("" + anythingComm.getCommentCount());
			// The formatted text may contain clickable spans, and LinkMovementMethod is what lets
			// taps on them reach their handlers.
			tvCont.setText(WeiboUtil.formatContent(content, context, tvCont));
			tvCont.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void dealComm() {
		// The photo area shows only when the post has a non-empty photo string, split on commas:
		// "a.jpg,b.jpg" gives two grid cells. The same array is read by showShare for the share
		// image, and a string whose first entry is empty gets no grid adapter.
		if (anythingComm != null) {
			rlComm.setVisibility(View.VISIBLE);
			if (anythingComm.getAnything_photoes() != null
					&& StrUtil.isNotEmpty(anythingComm.getAnything_photoes())) {
				photoes = anythingComm.getAnything_photoes().split(",");
				if (StrUtil.isNotEmpty(photoes[0])) {
					mAdapter = new PhotoGridAdapter();
					mAdapter.setData(context, photoes);
					gView.setAdapter(mAdapter);
				}
			}else {
				rlComm.setVisibility(View.GONE);
			}
		}
	}

	private void getDetail() {
		// Sends the post id with the current location. A "s" field equal to the string "1" turns
		// data into a Deeds for WHAT_DETAIL_SUCCESS; any other status posts the server's msg, or a
		// default text, as WHAT_DETAIL_FAIL. Transport errors post NET_ERROR, which also stops the
		// refresh spinner.
		api.getPost(application.getMemberID(), application.getAppID(),
				AnythingUtil.getCurrentLat(context),
				AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), MSG_ID,
				new RequestListener() {

					@Override
					public void onIOException(IOException arg0) {
						mHandler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onError(TixaException arg0) {
						arg0.printStackTrace();
						mHandler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onComplete(String object) {
						try {
							JSONObject obj = new JSONObject(object);
							if (obj.optString("s").equals("1")) {
								JSONObject jo = obj.optJSONObject("data");
								Deeds anything = new Deeds(jo);
								mHandler.obtainMessage(WHAT_DETAIL_SUCCESS,
										anything).sendToTarget();
							} else {
								mHandler.obtainMessage(WHAT_DETAIL_FAIL,
										obj.optString("msg", "获取详情失败"))
										.sendToTarget();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void getComment() {

		// Fetches all comments in one request, with no paging, and takes the total from
		// commentList.n.
		api.getComment(application.getMemberID(), application.getAppID(),
				AnythingUtil.getCurrentLat(context),
				AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), MSG_ID,
				new RequestListener() {

					@Override
					public void onComplete(String arg0) {
						try {
							JSONObject obj = new JSONObject(arg0);
							JSONObject data = obj.getJSONObject("data");
							// A missing "data" or "commentList" throws JSONException, which is
							// turned into GET_COMMENT_FAIL.
							JSONObject commObj = data
									.getJSONObject("commentList");
							JSONArray commArray = commObj.optJSONArray("list");
							int countComment = commObj.optInt("n");
							ArrayList<Comment> comments = new ArrayList<Comment>();
							// A non-empty list goes out as GET_COMMENT_SUCCESS with the total in
							// arg1. An empty list gives INIT_EMPTY_VIEW when nothing is shown yet
							// and COMMENT_HISTROY_NODATA otherwise, decided from mCommentList as
							// it is when the reply arrives.
							if (commArray != null && commArray.length() > 0) {

								for (int i = 0; i < commArray.length(); i++) {
									JSONObject jo = commArray.getJSONObject(i);
									Comment comment = new Comment(jo);
									comments.add(comment);
								}
								Message msg = new Message();
								msg.what = GET_COMMENT_SUCCESS;
								msg.obj = comments;
								msg.arg1 = countComment;
								mHandler.sendMessage(msg);
							} else {
								if (mCommentList == null
										|| mCommentList.size() == 0) {
									mHandler.sendEmptyMessage(INIT_EMPTY_VIEW);
								} else {
									mHandler.sendEmptyMessage(COMMENT_HISTROY_NODATA);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(GET_COMMENT_FAIL);
						}
					}

					@Override
					public void onError(TixaException arg0) {
						arg0.printStackTrace();
						mHandler.sendEmptyMessage(NET_ERROR);
					}

					@Override
					public void onIOException(IOException arg0) {
						mHandler.sendEmptyMessage(NET_ERROR);
					}
				});

	}

	private void sendComment(String content) {

		// The loading dialog stays up until a WHAT_COMMENT_* code arrives. Transport errors map to
		// WHAT_COMMENT_FAIL here rather than NET_ERROR, so the dialog is dismissed through that
		// case.
		showLoadingDialog("正在发送");
		api.sendComment(application.getMemberID(), application.getAppID(),
				AnythingUtil.getCurrentLat(context),
				AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), toAccountId, MSG_ID,
				content, targetId, targetAid, new RequestListener() {

					@Override
					public void onIOException(IOException arg0) {
						mHandler.sendEmptyMessage(WHAT_COMMENT_FAIL);
					}

					@Override
					public void onError(TixaException arg0) {
						arg0.printStackTrace();
						mHandler.sendEmptyMessage(WHAT_COMMENT_FAIL);
					}

					@Override
					public void onComplete(String object) {
						long commentId = 0;
						try {
							JSONObject obj = new JSONObject(object);
							if (obj.optInt("s") == 1) {
								obj = obj.optJSONObject("data");
								commentId = obj.optLong("commentId");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Success needs "s" equal to 1 and a positive data.commentId. A bad body,
						// or a missing data object whose access throws inside the try, leaves
						// commentId at 0 and reports failure.
						mHandler.sendEmptyMessage(commentId > 0 ? WHAT_COMMENT_SUCCESS
								: WHAT_COMMENT_FAIL);
					}
				});

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same chain as the first load: detail, then comments. The
		// spinner stops in the detail cases or on NET_ERROR.
		getDetail();
	}

	/**
	 * 删除评论
	 * 
	 */
	protected void showDelCommentDlg(final Comment comment, final int position) {

		// The light theme wrapper styles both the dialog and its list rows. Item 0 starts the
		// delete and item 1 only closes the dialog; position is carried through to
		// REPLY_DEL_SUCCESS as arg1 so the row can be found later.
		ContextThemeWrapper cw = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		final String[] items = { "删除", "取消" };
		ArrayAdapter<String> adp = new ArrayAdapter<String>(cw,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setSingleChoiceItems(adp, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The choice dialog closes before the request starts, and the loading
						// dialog takes its place until a reply or error code arrives.
						dialog.dismiss();
						switch (which) {
						case 0: // 删除
							showLoadingDialog();
							api.delComment(application.getMemberID(),
									application.getAppID(),
									AnythingUtil.getCurrentLat(context),
									AnythingUtil.getCurrentLng(context),
									AnythingUtil.getCurrentAddress(context),
									comment.getId(), new RequestListener() {
										@Override
										public void onIOException(IOException arg0) {
											// Transport errors report NET_ERROR, which dismisses
											// the loading dialog and shows the no-network toast,
											// not the delete failure toast.
											mHandler.sendEmptyMessage(NET_ERROR);
										}
										@Override
										public void onError(TixaException arg0) {
											arg0.printStackTrace();
											mHandler.sendEmptyMessage(NET_ERROR);
										}
										@Override
										public void onComplete(String object) {
											try {
												JSONObject obj = new JSONObject(object);
												if (obj.optInt("s") == 1) {
													Message msg = new Message();
													msg.what = REPLY_DEL_SUCCESS;
													msg.arg1 = position;
													msg.obj = comment.getId();
													mHandler.sendMessage(msg);
												} else {
													mHandler.sendEmptyMessage(REPLY_DEL_FAIL);
												}
											} catch (Exception e) {
												mHandler.sendEmptyMessage(REPLY_DEL_FAIL);
												e.printStackTrace();
											}
										}
									});
							break;
						case 1:
							break;

						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	protected void removeListItem(final View view, final long id) {
		// Plays item_anim on the row and does the data removal when it ends, so the row vanishes
		// visually before the list is rebuilt.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.item_anim);
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the first comment with a matching id is removed; null entries are skipped.
				for (int i = 0; i < mCommentList.size(); i++) {
					if (mCommentList.get(i) != null) {
						if (mCommentList.get(i).getId() == id) {
							mCommentList.remove(i);
							break;
						}
					}
				}
				// Clamped so an empty adapter stays at 0 instead of -1.
				int count = adapter.getCount() - 1;
				adapter.setCount(count < 0 ? 0 : count);
				adapter.setCommentList(mCommentList);
				adapter.notifyDataSetChanged();
				tvComment.setText(mCommentList.size() + "");
				animation.cancel();

				// After the last comment is removed, the empty footer is added again if the list
				// has none, or made visible if it is already attached.
				if (mCommentList.size() == 0) {
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(emptyfooter, null, false);
					} else if (listView.getFooterViewsCount() == 1) {
						emptyfooter.setVisibility(View.VISIBLE);
					}
					emptyListView.setText("还没有人评论！");
				}
			}
		};
		animation.setAnimationListener(listener);
		// A row scrolled off screen has no view to animate, so it is removed at once.
		if (view != null) {
			view.startAnimation(animation);
		} else {
			listener.onAnimationEnd(animation);
		}
	}

	/**
	 * Praise result codes, posted to the same handler and kept distinct from the codes above.
	 */
	public static final int WHAT_PRAISE_SUCCESS = 10003;
	public static final int WHAT_PRAISE_CANCEL = 10004;
	public static final int WHAT_PRAISE_FAIL = 10005;

	private void sendPraise() {
		// The action depends on the checkbox before the request: checked sends -1 to cancel,
		// unchecked sends 1 to praise. The checkbox itself only changes when the server answers
		// with "s" equal to 1.
		final int praiseStatus = (cbPraise.isChecked() == true) ? -1 : 1;// 判断动作是赞还是取消赞
		api.sendPraise(application.getMemberID(), application.getAppID(),
				AnythingUtil.getCurrentLat(context),
				AnythingUtil.getCurrentLng(context),
				AnythingUtil.getCurrentAddress(context), MSG_ID,
				praiseStatus, new RequestListener() {
					@Override
					public void onIOException(IOException arg0) {
						// Failure messages carry their toast text in obj, which WHAT_PRAISE_FAIL
						// shows as is, either the server's msg or a default text.
						mHandler.obtainMessage(WHAT_PRAISE_FAIL, "操作失败").sendToTarget();
					}
					@Override
					public void onError(TixaException arg0) {
						mHandler.obtainMessage(WHAT_PRAISE_FAIL, "操作失败").sendToTarget();
						arg0.printStackTrace();
					}
					@Override
					public void onComplete(String object) {
						try {
							JSONObject obj = new JSONObject(object);
							if (praiseStatus == 1) {// 赞
								mHandler.obtainMessage(
										obj.optInt("s") == 1 ? WHAT_PRAISE_SUCCESS
												: WHAT_PRAISE_FAIL,
										obj.optString("msg", "操作失败"))
										.sendToTarget();
							} else if (praiseStatus == -1) {// 取消赞
								mHandler.obtainMessage(
										obj.optInt("s") == 1 ? WHAT_PRAISE_CANCEL
												: WHAT_PRAISE_FAIL,
										obj.optString("msg", "操作失败"))
										.sendToTarget();
							} else {
								mHandler.obtainMessage(WHAT_PRAISE_FAIL, "操作失败");
							}
						} catch (JSONException e) {
							mHandler.obtainMessage(WHAT_PRAISE_FAIL, "操作失败").sendToTarget();
							e.printStackTrace();
						}
					}
				});
	}

	private void showShare() {
		// Builds a one-key share. A default site address is used when the application has no url,
		// the text is empty until the post loads, and the first photo and first comment are added
		// only if they exist. ShareSDK.initSDK is called on every share before the share screen
		// opens.
		String url = application.getUrl();
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setSilent(true);
		// title标题
		oks.setTitle("分享");
		// 没有地址时使用默认地址
		if (TextUtils.isEmpty(url)) {
			url = "http://www.newsportal.example/";
		}
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(anythingComm != null ? anythingComm.getDeedsContent() : "");
		// imageUrl是图片的网络路径
		if (photoes != null && photoes.length > 0) {
			oks.setImageUrl(photoes[0]);
		}

		oks.setUrl(url);
		// comment取第一条评论
		if (mCommentList != null && mCommentList.size() > 0) {
			oks.setComment(mCommentList.get(0).getContent());
		}
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}

}
