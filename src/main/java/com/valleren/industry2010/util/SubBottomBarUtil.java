/*
 * Wires the buttons of a bottom bar to the collect, comment, share and font-size actions for one
 * item. The constructor attaches the click handlers once, and the setters fill the state those
 * handlers read later. setCollectInfo supplies api and memberId, so it must run before collect or
 * comment is tapped. Collect and comment require isLogin and otherwise only show a toast; they
 * send requests through HttpApi and report the outcome with a Result, which posts a toast to the
 * UI thread. Share uses the ShareChangeListener when one is set and otherwise opens the system
 * chooser with shareContent.
 */
package com.valleren.industry2010.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.widget.BottomTabBar;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 底部栏的动作: 收藏、评论(需登录)、分享(选择平台)、字号大小
 */
public class SubBottomBarUtil {

	/** 字号变化 */
	public interface FontSizeChangeListener {
		void fontSmall();

		void fontBigger();
	}

	/** 分享平台的选择 */
	public interface ShareChangeListener {
		void shareXl();

		void shareWx();

		void shareTx();

		void shareQq();
	}

	/**
	 * The order is fixed: the index of an entry is the value of which that share() maps to
	 * shareXl, shareWx, shareTx and shareQq in turn.
	 */
	private static final String[] SHARE_ITEMS = { "新浪微博", "微信", "腾讯微博", "QQ" };

	private Activity activity;
	/**
	 * Set once in the constructor; collect and comment check this value on every click.
	 */
	private boolean isLogin;
	private HttpApi api;
	/**
	 * itemId is shared by collect and comment, so whichever of setCollectInfo or setCommentInfo
	 * ran last decides it for both.
	 */
	private String itemId, memberId, ownerMemberId, shareContent;
	private int collectType, commentType;
	private FontSizeChangeListener fontListener;
	private ShareChangeListener shareListener;
	/**
	 * Keeps the last platform-choice dialog so popDismiss can close it.
	 */
	private AlertDialog pop;

	/**
	 * @param showFont 是否显示字号按钮
	 */
	public SubBottomBarUtil(Activity activity, BottomTabBar bar, boolean isLogin, boolean showFont) {
		this.activity = activity;
		this.isLogin = isLogin;
		// Only hides the font buttons; their click handlers are still attached below.
		if (!showFont) {
			bar.findViewById(R.id.bottom_font_small).setVisibility(View.GONE);
			bar.findViewById(R.id.bottom_font_big).setVisibility(View.GONE);
		}
		bar.findViewById(R.id.bottom_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		bar.findViewById(R.id.bottom_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment();
			}
		});
		bar.findViewById(R.id.bottom_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		bar.findViewById(R.id.bottom_font_small).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the font buttons do nothing.
				if (fontListener != null) {
					fontListener.fontSmall();
				}
			}
		});
		bar.findViewById(R.id.bottom_font_big).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fontListener != null) {
					fontListener.fontBigger();
				}
			}
		});
	}

	/**
	 * Also supplies the api and memberId that comment() uses, so it is needed even when only
	 * commenting.
	 */
	public void setCollectInfo(HttpApi api, String itemId, String memberId, int type) {
		this.api = api;
		this.itemId = itemId;
		this.memberId = memberId;
		this.collectType = type;
	}

	/**
	 * @param ownerMemberId 被评论内容的发布者
	 */
	public void setCommentInfo(String ownerMemberId, String itemId, int type) {
		this.ownerMemberId = ownerMemberId;
		this.itemId = itemId;
		this.commentType = type;
	}

	/** 未设置ShareChangeListener时用系统分享的内容 */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setFontSizeChangeListener(FontSizeChangeListener l) {
		fontListener = l;
	}

	public void setShareChangeListener(ShareChangeListener l) {
		shareListener = l;
	}

	/** 关闭分享平台选择框 */
	public void popDismiss() {
		// pop stays null until share has shown the platform list, and a dialog that is no longer
		// showing is left alone.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	private void collect() {
		// When not logged in, a toast is shown and no request is sent.
		if (!isLogin) {
			T.shortT(activity, "请先登录");
			return;
		}
		// The server reply decides whether the success or failure text is shown.
		api.collectProduct(collectType, itemId, memberId, new Result("收藏成功", "收藏失败"));
	}

	private void comment() {
		if (!isLogin) {
			T.shortT(activity, "请先登录");
			return;
		}
		// A new EditText is made for each dialog, and the button handler captures it to read what
		// was typed.
		final EditText input = new EditText(activity);
		input.setHint("说点什么吧");
		new AlertDialog.Builder(activity).setTitle("评论").setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("发表", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed, so input of only spaces counts as empty and is
						// refused with a toast.
						String text = input.getText().toString().trim();
						if (text.length() == 0) {
							T.shortT(activity, "请输入评论内容");
							return;
						}
						// memberId comes from setCollectInfo; setCommentInfo does not set it.
						api.buysellComment(commentType, itemId, memberId, 0, "", text, ownerMemberId,
								new Result("评论成功", "评论失败"));
					}
				}).show();
	}

	private void share() {
		// With no listener, a plain-text ACTION_SEND chooser is shown; if setShareContent was
		// never called, the text extra is null.
		if (shareListener == null) {
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_TEXT, shareContent);
			activity.startActivity(Intent.createChooser(it, "分享"));
			return;
		}
		pop = new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(SHARE_ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							shareListener.shareXl();
						} else if (which == 1) {
							shareListener.shareWx();
						} else if (which == 2) {
							shareListener.shareTx();
						} else {
							shareListener.shareQq();
						}
					}
				}).show();
	}

	/** 服务器返回{"result":"1"}为成功, 否则提示msg */
	private class Result implements RequestListener {
		private String ok, fail;

		Result(String ok, String fail) {
			this.ok = ok;
			this.fail = fail;
		}

		/**
		 * Toasts go through runOnUiThread, so they appear on the main thread whichever thread
		 * calls the listener.
		 */
		private void show(final String msg) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.shortT(activity, msg);
				}
			});
		}

		@Override
		public void onComplete(String response) {
			try {
				JSONObject json = new JSONObject(response);
				// Success only when result reads as "1". {"result":1} also counts, because
				// optString turns the number into "1". Otherwise the server's msg is shown, or the
				// fail text when msg is missing.
				show("1".equals(json.optString("result")) ? ok : json.optString("msg", fail));
			} catch (Exception e) {
				// Any parse failure, such as a reply that is not a JSON object, shows the fail
				// text.
				show(fail);
			}
		}

		@Override
		public void onError(TixaException e) {
			// Request errors and I/O errors both show only the fail text; the exception's detail
			// is not shown.
			show(fail);
		}

		@Override
		public void onIOException(IOException e) {
			show(fail);
		}
	}
}
