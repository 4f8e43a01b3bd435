/*
 * Backs a list of Comment items. Each row shows the sender's avatar, name, gender icon and
 * formatted time, followed by the content with a coloured reply label in front of it. Rows reuse a
 * ViewHolder stored as the view tag, so the layout lookups run only when a row is first inflated.
 * The two static helpers build the label as a SpannableString, colour the names with
 * text_name_color, run it through WeiboUtil's face and link formatting, and then append the raw
 * content.
 */
package com.valleren.industry2010.anything.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.Comment;
import com.valleren.industry2010.anything.utils.DateUtil;
import com.valleren.industry2010.anything.utils.StrUtil;
import com.valleren.industry2010.anything.utils.WeiboUtil;
import com.valleren.industry2010.anything.view.CircularImage;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

	private Context context;
	private List<Comment> comments;
	private ImageLoader imageLoader;

	/**
	 * The image loader comes from the application singleton, so avatars share its cache and
	 * display options.
	 */
	public MsgAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		imageLoader = IndustryApplication.getInstance().getImageLoader();
	}

	/**
	 * Only replaces the list reference; the list view refreshes only after notifyDataSetChanged is
	 * called.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// Assumes comments is non-null; every row index maps straight into this list.
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.cloud_message_list_item_new, null);
			holder = new ViewHolder();
			holder.logo = (CircularImage) convertView
					.findViewById(R.id.logoView);
			holder.name = (TextView) convertView.findViewById(R.id.nameView);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.tv_gender_age);
			holder.time = (TextView) convertView.findViewById(R.id.dateView);
			holder.content = (TextView) convertView
					.findViewById(R.id.contentView);
			holder.content_from = (TextView) convertView
					.findViewById(R.id.contentView_others_comment_one);
			holder.photo = (ImageView) convertView.findViewById(R.id.pic_view);

			holder.name_post = (TextView) convertView
					.findViewById(R.id.contentView_author_name);
			holder.content_post = (TextView) convertView
					.findViewById(R.id.contentView_content_detail);
			holder.srcContentLayout = (LinearLayout) convertView
					.findViewById(R.id.msg_last_layout);
			holder.contentViewParent = (LinearLayout) convertView
					.findViewById(R.id.contentView_parent);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, and every field used below is overwritten
			// for the new position.
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment comment = comments.get(position);

		imageLoader.displayImage(comment.getSenderLogo(), holder.logo,
				IndustryApplication.getInstance().getOptions());

		holder.name.setText(comment.getSenderName());

		CommentAdapter.showGender(context, comment, holder.sex);

		holder.time.setText(DateUtil.parseDate(comment.getCreateTime()));

		// The comment's content is passed as the text to append after the reply label.
		holder.content.setText(getSendToComNameOnlyTarget(context, comment,
				holder.content, comment.getContent()));

		return convertView;

	}

	/**
	 * 为了满足文字灰色背景的要求
	 * 
	 * @param comment
	 * @param holder
	 */
	private void changeKeyPointBackgroundColor(Comment comment,
			ViewHolder holder) {
		boolean isRedirect = false;
		// A non-empty tReceiveName marks a redirected comment: the quoted area turns grey and the
		// outer container white; otherwise the two colours are swapped.
		if (!TextUtils.isEmpty(comment.gettReceiveName())) {
			isRedirect = true;
		} else {
			isRedirect = false;
		}
		if (isRedirect) {
			holder.content_from.setBackgroundResource(R.color.redirect_background);
			holder.srcContentLayout
					.setBackgroundResource(R.color.redirect_background);
			holder.contentViewParent.setBackgroundResource(R.color.white);
		} else {
			holder.content_from.setBackgroundResource(R.color.white);
			holder.srcContentLayout.setBackgroundResource(R.color.white);
			holder.contentViewParent
					.setBackgroundResource(R.color.redirect_background);
		}
	}

	/**
	 * Builds "A 回复 B: " plus content, with A and B coloured. " 回复 " is 4 characters, so B starts
	 * at A's length plus 4: for A "Li" and B "Wu" the text is "Li 回复 Wu: ", with Li at 0–2 and Wu
	 * at 6–8.
	 */
	public static CharSequence getSendToComNameNew(Context context,
			Comment comment, TextView textview, String content) {
		if (comment == null)
			return new SpannableString("");
		String scr = comment.gettReceiveName();
		if (scr == null)
			scr = "";
		SpannableString spanned = null;
		try {
			String scr2 = comment.getReceiverName();
			// With no tReceiveName the result is empty and the content is dropped as well.
			if (StrUtil.isEmpty(scr)) {
				return "";
			}
			spanned = new SpannableString(scr + " 回复 " + scr2 + ": ");
			spanned.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text_name_color)), 0, scr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanned.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text_name_color)), scr.length() + 4, scr
					.length() + 4 + scr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanned = WeiboUtil.formatFaceToContent(spanned, context, textview);
			spanned = WeiboUtil.formatIntentToContent(spanned, context);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(spanned).append(content);
			return builder;
		} catch (Exception e) {
			e.printStackTrace();
			// If anything fails, for example a null receiver name making scr2.length() throw, only
			// the first name is returned and the content is lost.
			return new SpannableString(scr);
		}
	}

	/**
	 * {回复 aaa: }"回复 字符的颜色为系统默认
	 * 
	 * @param context
	 * @param comment
	 * @return
	 */
	public static CharSequence getSendToComNameOnlyTarget(Context context,
			Comment comment, TextView textview, String content) {
		// Builds "回复 X: " plus content, colouring only X. "回复 " is 3 characters, so for X "Wu" the
		// text is "回复 Wu: " and the span covers 3–5.
		if (comment == null)
			return new SpannableString("");
		String senderName = comment.getSenderName();
		if (senderName == null)
			senderName = "";
		SpannableString spanned = null;
		try {
			String scr = comment.gettReceiveName();
			String scr2 = comment.getReceiverName();

			// tReceiveName wins when present; otherwise receiverName is used, and when both are
			// empty the content is returned with no label.
			if (StrUtil.isEmpty(scr)) {
				if (StrUtil.isEmpty(scr2)) {
					return content;
				}
				spanned = new SpannableString("回复 " + scr2 + ": ");
				spanned.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.text_name_color)), 3,
						3 + scr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanned = WeiboUtil.formatFaceToContent(spanned, context,
						textview);
				spanned = WeiboUtil.formatIntentToContent(spanned, context);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(spanned).append(content);
				return builder;
			}

			spanned = new SpannableString("回复 " + scr + ": ");
			spanned.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text_name_color)), 3, 3 + scr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanned = WeiboUtil.formatFaceToContent(spanned, context, textview);
			spanned = WeiboUtil.formatIntentToContent(spanned, context);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(spanned).append(content);
			return builder;
		} catch (Exception e) {
			e.printStackTrace();

			// On failure only the sender's name is returned, without the content.
			return new SpannableString(senderName);
		}

	}

	/**
	 * Holds the row's view lookups so that recycled rows skip findViewById; several of these
	 * fields are looked up but not written in getView.
	 */
	class ViewHolder {
		CircularImage logo;
		ImageView sex;
		TextView name;
		TextView time;
		TextView content;
		TextView content_from;
		LinearLayout srcContentLayout;
		LinearLayout contentViewParent;
		ImageView photo;

		TextView name_post;
		TextView content_post;

	}
}
