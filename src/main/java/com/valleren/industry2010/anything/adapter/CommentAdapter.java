/*
 * Feeds a comment list whose optional first row is a praise summary, followed by one row per
 * Comment. The row count is cached in count by initCount and recomputed when comments or praise
 * change through the constructor, setData, setPraise or setCommentList. isPraiseToShow decides
 * whether the praise row exists, and getItem, getPosition and getView all shift positions by one
 * when it does. Comment rows are recycled through a ViewHolder, while the praise row is inflated
 * anew on each call. The gender helpers are public and static, so they need no adapter instance.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Comment;
import com.valleren.industry2010.anything.utils.DateUtil;
import com.valleren.industry2010.anything.utils.WeiboUtil;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.lx.model.Praise;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Compared with showAccoundId in getView to decide whether the praise row shows its triangle
	 * and takes clicks.
	 */
	private long accountId;
	private long showAccoundId;
	private ArrayList<Comment> mCommentList;
	private Praise praise;
	private LayoutInflater mInflater;
	private boolean showPraise;
	/**
	 * Cached row count returned by getCount without recomputing, so changing the list's contents
	 * in place leaves it unchanged until initCount runs again through a setter.
	 */
	private int count = 0;
	private boolean hideReply = true;

	private long appId, appType;
	private int onlyFriendFlag;

	public CommentAdapter(long accountId, Context context, long showAccoundId,
			ArrayList<Comment> mCommentList, Praise praise, boolean hideReply,
			boolean showPraise) {
		super();
		this.context = context;
		this.accountId = accountId;
		this.showAccoundId = showAccoundId;
		this.mCommentList = mCommentList;
		this.praise = praise;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hideReply = hideReply;
		this.showPraise = showPraise;
		this.initCount();
	}

	// 计算初始化总数
	private void initCount() {
		// Example: 3 comments plus a praise with count 2, while showPraise is true, gives 4 rows.
		// With a null praise or a praise count of 0 it gives 3, and a null list counts as 0
		// comments.
		count = ((this.mCommentList == null ? 0 : this.mCommentList.size()))
				+ (this.isPraiseToShow() ? 1 : 0);
	}

	public CommentAdapter(long accountId, Context context, long showAccoundId,
			ArrayList<Comment> mCommentList, Praise praise) {
		// Short form: the praise row is allowed (showPraise true) and hideReply is false.
		this(accountId, context, showAccoundId, mCommentList, praise, false,
				true);
	}

	/**
	 * Overrides the cached count only until the next call that runs initCount, such as setData,
	 * setPraise or setCommentList.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public boolean isPraiseToShow() {
		// Needs the praise flag, a non-null praise and a positive praise count; all the position
		// shifting in this class depends on this result.
		return showPraise && praise != null && praise.getCount() > 0;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// 获取赞的item信息
		if (isPraiseToShow()) {
			// With the praise row shown, position 0 returns the Praise and position n returns
			// comment n-1, so callers must check the type before casting. Without it, positions
			// map directly to comments.
			if (position == 0) {
				return praise;
			}
			if (position > 0) {
				position--;
			}
		} 
		return this.mCommentList.get(position);
	}

	// 获得真是的位置
	public int getPosition(int position) {
		// Turns a list position into a comment index, for example 3 becomes 2 when praise is
		// shown. Position 0 comes back as 0, the same value as the first comment, so callers need
		// isPraiseToShow to tell the praise row apart.
		if (isPraiseToShow()) {
			if (position == 0) {
				return position;
			} else if (position > 0) {
				position--;
				return position;
			}
		}
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever the praise row appears or
		// disappears.
		return position;
	}

	public void setData(ArrayList<Comment> mCommentList, Praise praise) {
		this.mCommentList = mCommentList;
		this.praise = praise;
		this.initCount();
	}

	public void setPraise(Praise praise) {
		this.praise = praise;
		this.initCount();
	}

	public void setCommentList(ArrayList<Comment> mCommentList) {
		this.mCommentList = mCommentList;
		this.initCount();
	}

	public final ArrayList<Comment> getCommentList() {
		return mCommentList;
	}

	public final Praise getPraise() {
		return praise;
	}

	public long getShowAccoundId() {
		return showAccoundId;
	}

	public void setShowAccoundId(long showAccoundId) {
		this.showAccoundId = showAccoundId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getAppType() {
		return appType;
	}

	public void setAppType(long appType) {
		this.appType = appType;
	}

	public int getOnlyFriendFlag() {
		return onlyFriendFlag;
	}

	public void setOnlyFriendFlag(int onlyFriendFlag) {
		this.onlyFriendFlag = onlyFriendFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The praise row ignores convertView and is inflated fresh on every call, so it is never
		// recycled.
		if (position == 0 && isPraiseToShow() && praise != null) {
			convertView = mInflater
					.inflate(R.layout.feed_layout_praise_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector_blue1);
			TextView praiseText = (TextView) convertView
					.findViewById(R.id.tv_praise);
			final ImageView triangleView = (ImageView) convertView
					.findViewById(R.id.iv_triangle);
			// The praise supplies the text naming the accounts that praised. LinkMovementMethod
			// lets the clickable spans in that text respond to taps.
			praiseText.setText(praise.getPraiseAccountAtIdStr(context));
			praiseText.setTextColor(context.getResources().getColor(
					R.color.nameColor));
			praiseText.setMovementMethod(LinkMovementMethod.getInstance());
			// 是否显示小三角
			if (accountId == showAccoundId) {
				triangleView.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				triangleView.setVisibility(View.GONE);
			}
		} else {
			ViewHolder holder = null;

			// A recycled view is reused only if it is a LinearLayout; any other view is replaced
			// by a newly inflated comment row with a fresh holder.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				convertView = mInflater.inflate(R.layout.feed_layout_comment_item,
						null);
				convertView
						.setBackgroundResource(R.drawable.list_selector_blue1);
				holder = new ViewHolder();
				holder.commentName = (TextView) convertView
						.findViewById(R.id.nameView);
				holder.commentName
						.setMovementMethod(LinkMovementMethod.getInstance());
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.timeView);
				holder.commentTime
						.setMovementMethod(LinkMovementMethod.getInstance());
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.contentView);
				holder.vi_feed_logo = (CircularImage) convertView.findViewById(R.id.vi_feed_logo);
				holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.commentView = (TextView) convertView
						.findViewById(R.id.commentView);
				holder.tv_gender_age = (TextView) convertView.findViewById(R.id.tv_gender_age);
				
				convertView.setTag(holder);
			}

			// Read back from the tag in both paths. If a reused LinearLayout carries no holder,
			// binding is skipped.
			holder = (ViewHolder) convertView.getTag();

			if (holder != null) {
				// getItem applies the praise offset, so this is the comment at the shifted index.
				Comment comment = (Comment) getItem(position);
				// 头像
				IndustryApplication.getInstance().getImageLoader().displayImage(comment.getSenderLogo(),
						holder.vi_feed_logo,
						IndustryApplication.getInstance().getOptions());
				// 性别图标
				showGenderAge(context, comment, holder.tv_gender_age);
				
				// WeiboUtil builds the name and reply text and also receives the target TextView;
				// DateUtil formats the creation time.
				holder.commentName.setText(WeiboUtil.getDetailCommentName(
						context, comment, holder.commentName));
				holder.commentTime.setText(DateUtil.parseDate(comment
						.getCreateTime()));
				holder.commentContent
						.setText(WeiboUtil.formatReplyNameAndContent(context,
								comment, holder.commentContent));
				// INVISIBLE hides the view but keeps its space in the row layout.
				holder.commentView.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	/**
	 * Gender 0 sets the boy background, 1 the girl background, and any other value hides the view.
	 * A null comment or view leaves everything untouched.
	 */
	public static void showGenderAge(Context context, Comment comment, TextView tvAgeAndSex) {
		if(comment != null && tvAgeAndSex!= null) {
			if(comment.getSenderGender() == 0){
				tvAgeAndSex.setBackgroundResource(R.drawable.icon_public_gender_boy);
				tvAgeAndSex.setVisibility(View.VISIBLE);
				
			} else if (comment.getSenderGender() == 1) {
				tvAgeAndSex.setBackgroundResource(R.drawable.icon_public_gender_girl);
				tvAgeAndSex.setVisibility(View.VISIBLE);
						
			} else {
				tvAgeAndSex.setVisibility(View.GONE);	
			}
		}
	}
	/**
	 * Same gender mapping as showGenderAge, but sets the image content of an ImageView using the
	 * feed-list drawables.
	 */
	public static void showGender(Context context, Comment comment, ImageView iv) {
		if(comment != null && iv != null){
			if (comment.getSenderGender() == 0) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.feed_list_boy);
			} else if (comment.getSenderGender() == 1) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.feed_list_girl);
			} else {
				iv.setVisibility(View.GONE);
			}
			
		}
	
	}

	/**
	 * Public so code outside the adapter can read a comment row's child views from its tag.
	 */
	public class ViewHolder {
		public CircularImage vi_feed_logo;
		public TextView commentName;
		public TextView commentTime;
		public TextView commentContent;
		public ImageView iv_gender;
		public TextView commentView;
		public TextView tv_gender_age;
	}
}
