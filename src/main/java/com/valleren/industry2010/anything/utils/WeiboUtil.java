/*
 * Turns raw post and comment text into SpannableStrings for a TextView. Text is first cleaned with
 * StrUtil.parseQuotOrPrime, and "<br>" becomes a newline. Numeric @-mentions are then swapped for
 * names from an id-to-name map, face markup is converted by FaceConversionUtil, and web links get
 * click spans, in that order. The comment builders put the sender and receiver names in front of
 * the body, and each name gets an IntentSpan that opens AnyUserDetailActivity with the account id
 * in the "id" extra. The class keeps no state that the public methods read; they are plain static
 * calls.
 */
package com.valleren.industry2010.anything.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.valleren.droid.util.IntentSpan;
import com.valleren.droid.util.IntentSpan.OnClickLisenter;
import com.valleren.droid.util.LXUtil;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.AnyUserDetailActivity;
import com.valleren.industry2010.anything.model.Comment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtil {

	/* @ 后的名字以空格为界：
	 * [\u4e00-\u9fa5]为汉字   \w包含数字,大小写英文字母,下划线
	 */
	private static final String STR_PATTERN_AT = " [\\u4e00-\\u9fa5\\w\\-]+ ";

	static int i = 0;

	public static SpannableString formatContent(String body,
			final Context context, boolean intentSpan, TextView tv) {
		// No listener, so a tapped link opens straight away through LXUtil.seeUrl.
		return formatContent(body, context, intentSpan, tv, null);
	}

	public static SpannableString formatContent(String body,
			final Context context, boolean intentSpan, TextView tv,OnClickURLListener outerLis) {
		// Passes a null mention map, so mention resolution is skipped and only faces and links are
		// formatted.
		return formatContent(body, context, null, false, intentSpan, tv,outerLis);
	}
	
	public static SpannableString formatContent(String body,
			final Context context, TextView tv) {
		// Defaults to no mention map and IntentSpan link handling.
		return formatContent(body, context, null, false, true, tv);
	}
	
	public static SpannableString formatContentCont(String content, final Context context, TextView tv) {
		return formatContent(content, context, null, false, true, tv);
	}

	
	
	public static SpannableString formatContent(String body,
			final Context context, HashMap<Long, String> hashMap, TextView tv) {
		// Mention resolution runs only when the map has at least one entry; otherwise the call
		// acts like the map-less overloads.
		return formatContent(body, context, hashMap, false, true, tv);
	}

	private static String getString(Context context, int resid) {

		return context.getString(resid);
	}

	/**
	 * 格式化内容中的表情
	 * 
	 * @param body
	 * @param context
	 * @param textView
	 * @return
	 */
	public static SpannableString formatFaceToContent(SpannableString body,
			final Context context, TextView textView) {

		// Passes -1 as the size argument to the face conversion.
		return formatFaceToContent(body, context, textView, -1);
	}

	public static SpannableString formatFaceToContent(SpannableString body,
			final Context context, TextView textView, int size) {
		// Face spans are added by the shared FaceConversionUtil instance, and its returned string
		// is passed on.
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(context, body, textView, size);
		return spannableString;
	}

	/**
	 * 格式化内容中的链接跳转
	 * 
	 * @param body
	 * @param context
	 * @return
	 */
	public static SpannableString formatIntentToContent(SpannableString body,
			final Context context) {
		return formatIntentToContent(body, context, true);
	}

	public static SpannableString formatIntentToContent(SpannableString body,
			final Context context, boolean intentSpan) {
		return formatIntentToContent(body, context, intentSpan, null);
	}

	public static SpannableString formatIntentToContent(SpannableString body,
			final Context context, boolean intentSpan,OnClickURLListener outerLis) {
		final Pattern pattern = Pattern.compile("((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?[^\u2e80-\u9fff]");
		final Matcher matcher = pattern.matcher(body);
		// Spans are set on the same SpannableString that is passed in, so callers get the same
		// object back with link spans added.
		while (matcher.find()) {
			final String url = matcher.group();
			final int startPos = matcher.start();
			final int endPos = matcher.end();
			if (intentSpan) {
				Intent intent = new Intent(Intent.ACTION_VIEW);// 创建Intent对象
				intent.setData(Uri.parse(url));
				body.setSpan(new IntentSpan(context,
						new OnClickLisenter() {
							@Override
							public void onClick() {
								// The real navigation is wrapped in a Runnable so an outer
								// listener can run it, delay it or drop it.
								Runnable run = new Runnable() {
									@Override
									public void run() {
										
										LXUtil.seeUrl(context, url, true);
									}
								};
								// With no outer listener, a tap opens the URL at once.
								if(outerLis==null){
									run.run();
								}else{
									outerLis.onClick(run);
								}
							}
						}), startPos + 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The icon ImageSpan covers exactly the range of the IntentSpan. The URL text is
				// drawn as the timeline_smal_url icon while the tap still reaches the IntentSpan.
				ImageSpan imgspan = new ImageSpan(context,
						R.drawable.timeline_smal_url, 0);

				body.setSpan(imgspan, startPos + 0, endPos,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				// With intentSpan false, a plain URLSpan is used, so the platform's link handling
				// takes the tap and no icon replaces the text.
				body.setSpan(new URLSpan(url), startPos + 0, endPos,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		return body;
	}

	/**
	 * 格式化内容中的@
	 * 
	 * @param body
	 * @param context
	 * @return
	 */
	public static SpannableString formatAtContent(String body,
			final Context context, final HashMap<Long, String> hashMap) {
		final Pattern pattern = Pattern.compile("(@(\\d+))");
		final Pattern pattern1 = Pattern.compile(STR_PATTERN_AT);
		// The first pass works on the original body. Each "@digits" whose id maps to a non-empty
		// name is rewritten with replaceFirst to " name ", with surrounding spaces. For example,
		// "hi @42 ok" with {42:"Tom"} becomes "hi  Tom  ok".
		final Matcher matcher1 = pattern.matcher(body);

		while (matcher1.find()) {
			String replace = matcher1.group(2);
			// 转型处理：
			try {
				// Long.parseLong throws NumberFormatException for digit runs beyond the long
				// range. That is caught, and the mention is left as typed.
				if (hashMap != null && StrUtil.isNotEmpty(hashMap.get(Long.parseLong(replace)))) {
					body = body.replaceFirst(matcher1.group(), " "+hashMap.get(Long.parseLong(replace)).trim()+" ");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		SpannableString replace = new SpannableString(body);

		// The second pass scans the rewritten text for space-bounded words. Any such word,
		// mentioned or not, is looked up, and a span is set only when it exactly equals a name in
		// the map.
		final Matcher matcher = pattern1.matcher(body);
		while (matcher.find()) {
			String name = matcher.group().replace("@", "").trim();
			final int startPos = matcher.start();
			final int endPos = matcher.end();

			long accIdS = 0;
			// Reverse lookup by a linear scan of the map values. The first key whose name matches
			// wins, so duplicate names resolve to whichever id iteration reaches first.
			Iterator<Long> iterator = hashMap.keySet().iterator();
			while (iterator.hasNext()) {
				long next = iterator.next();
				if (hashMap.get(next).equals(name)) {
					accIdS = next;
					break;
				}
			}

			// An id of 0 means no name matched, so the word stays plain text.
			if (accIdS != 0) {
				final long tempAcid = accIdS;
				replace.setSpan(new IntentSpan(context, new OnClickLisenter() {
					@Override
					public void onClick() {
						Intent intent = new Intent(context,
								AnyUserDetailActivity.class);
						intent.putExtra("id", tempAcid);
						context.startActivity(intent);
					}

				}), startPos + 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return replace;
	}

	/**
	 * 获取评论详情中的名字显示
	 */
	public static SpannableString getCommentContent(final Context context,
			Comment comment, TextView content) {
		// A null comment yields an empty string, not a null.
		if (comment == null) {
			return new SpannableString("");
		} else {
			// Builds one of three layouts: "sender:body" when there is no receiver, the same when
			// the sender replies to themselves, and "sender回复receiver:body" otherwise.
			String content2 = comment.getContent().replaceAll("<br>", "\n");
			final long sendAccid = comment.getSenderAccid();
			final long tReceiveAccid = comment.gettReceiveAccid();
			String senderName = comment.getSenderName();
			String tReceiveName = comment.gettReceiveName();
			if (StrUtil.isEmpty(tReceiveName)) {
				SpannableString spannableString = new SpannableString(
						senderName + ":" + content2);
				final int senderLen = senderName.length();
				// The sender span always covers indexes 0 to the name length, so the name is
				// tappable but the colon and body are not.
				spannableString.setSpan(
						new IntentSpan(context, new OnClickLisenter() {
							@Override
							public void onClick() {
								Intent intent = new Intent(context,
										AnyUserDetailActivity.class);
								intent.putExtra("id", sendAccid);
								context.startActivity(intent);
							}

						}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Face spans are added before link spans, so link detection runs on the text that
				// already carries face spans.
				return formatIntentToContent(
						formatFaceToContent(spannableString, context, content),
						context);
			}
			// 如果自己回复自己
			if (senderName.equals(tReceiveName)) {
				SpannableString spannableString = new SpannableString(
						senderName + ":" + content2);
				final int senderLen = senderName.length();
				spannableString.setSpan(
						new IntentSpan(context, new OnClickLisenter() {

							@Override
							public void onClick() {
								Intent intent = new Intent(context,
										AnyUserDetailActivity.class);
								intent.putExtra("id", sendAccid);
								context.startActivity(intent);
							}
						}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return formatIntentToContent(
						formatFaceToContent(spannableString, context, content),
						context);
			}
			SpannableString spannableString = new SpannableString(senderName
					+ "回复" + tReceiveName + ":" + content2);
			final int senderLen = senderName.length();
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {

							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", sendAccid);
							context.startActivity(intent);
						}
					}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The receiver name starts right after the sender name and the two-character "回复". For
			// sender "Ann", the receiver span starts at 3 + 2 = 5 and ends at 5 plus the
			// receiver's length.
			final int startPos = senderName.length() + "回复".length();
			final int endPos = senderName.length() + "回复".length()
					+ tReceiveName.length();
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {
							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", tReceiveAccid);
							context.startActivity(intent);
						}
					}), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);
		}
	}

	/**
	 * 获取评论详情中的名字显示
	 */
	public static SpannableString getCommentContent(final Context context,
			Comment comment, TextView content,boolean isHaveSpan) {
		if (comment == null) {
			return new SpannableString("");
		} else {
			// Same layouts as the overload above, but a tab is inserted before every "[". For
			// example, "hi[smile]" becomes "hi\t[smile]".
			String content2 = comment.getContent().replace("[", "\t[").replaceAll("<br>", "\n");
			final long sendAccid = comment.getSenderAccid();
			final long tReceiveAccid = comment.gettReceiveAccid();
			String senderName = comment.getSenderName();
			String tReceiveName = comment.gettReceiveName();
			if (StrUtil.isEmpty(tReceiveName)) {
				SpannableString spannableString = new SpannableString(
						senderName + ":" + content2);
				final int senderLen = senderName.length();
				// isHaveSpan controls only the sender span in each branch.
				if(isHaveSpan){
					spannableString.setSpan(
							new IntentSpan(context, new OnClickLisenter() {
								@Override
								public void onClick() {
									Intent intent = new Intent(context,
											AnyUserDetailActivity.class);
									intent.putExtra("id", sendAccid);
									context.startActivity(intent);
								}
	
							}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return formatIntentToContent(
						formatFaceToContent(spannableString, context, content),
						context);
			}
			// 如果自己回复自己
			if (senderName.equals(tReceiveName)) {
				SpannableString spannableString = new SpannableString(
						senderName + ":" + content2);
				final int senderLen = senderName.length();
				if(isHaveSpan){
					spannableString.setSpan(
							new IntentSpan(context, new OnClickLisenter() {
	
								@Override
								public void onClick() {
									Intent intent = new Intent(context,
											AnyUserDetailActivity.class);
									intent.putExtra("id", sendAccid);
									context.startActivity(intent);
								}
							}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				return formatIntentToContent(
						formatFaceToContent(spannableString, context, content),
						context);
			}
			SpannableString spannableString = new SpannableString(senderName
					+ "回复" + tReceiveName + ":" + content2);
			final int senderLen = senderName.length();
			if(isHaveSpan){
				spannableString.setSpan(
						new IntentSpan(context, new OnClickLisenter() {
	
							@Override
							public void onClick() {
	
								Intent intent = new Intent(context,
										AnyUserDetailActivity.class);
								intent.putExtra("id", sendAccid);
								context.startActivity(intent);
							}
						}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			final int startPos = senderName.length() + "回复".length();
			final int endPos = senderName.length() + "回复".length()
					+ tReceiveName.length();
			// Unlike the sender span, the receiver span is always set, whatever isHaveSpan is.
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {
							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", tReceiveAccid);
							context.startActivity(intent);
						}
					}), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);
		}
	}

	/**
	 * 判断是否存在任何非[..]的字符   true 所有内容，，都是 表情 false 有其他字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAllEmojis(String str) {
		// False for null or empty input.
		boolean flag = false;
		try {
			if (!TextUtils.isEmpty(str)) {
				// One or more bracket groups in a row. The string counts as all emoji only when
				// the first such run starts at 0 and ends at the string length. For example,
				// "[a][b]" is true, while "x[a]" and "[a] x" are false.
				Pattern pattern = Pattern.compile("(\\[[^\\]]+\\])+");
				Matcher matcher = pattern.matcher(str);
				if (matcher.find()) {
					int startPoi = matcher.start();
					int endPoi = matcher.end();
					if (startPoi == 0 && endPoi == str.length()) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 按 ImageSpan 判断是否全部为表情
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAllEmojis(SpannableString str) {
		// False when there are no ImageSpans at all.
		boolean flag = false;
		try {
			ImageSpan[] imageSpans = str.getSpans(0, str.length(),
					ImageSpan.class);
			if (imageSpans.length != 0) {
				int lastEnd = 0;
				// Walks the spans in the order getSpans returns them. Each span must start where
				// the previous one ended, beginning at 0, and the last must end at the string
				// length. For example, spans [0,3) and [3,6) on a 6-character string give true,
				// while a gap or overlap returns false at once.
				for (int i = 0; i < imageSpans.length; i++) {
					int start = str.getSpanStart(imageSpans[i]);
					int end = str.getSpanEnd(imageSpans[i]);
					if (start == lastEnd) {
						lastEnd = end;
					} else {
						flag = false;
						return flag;
					}
					if (i == imageSpans.length - 1) {
						if (end == str.length()) {
							flag = true;
						} else {
							flag = false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取评论详情中的名字显示
	 */
	public static SpannableString getDetailCommentContent(
			final Context context, Comment comment, TextView content) {
		if (comment == null) {
			return new SpannableString("");
		}

		// CR and LF are removed outright here, not turned into spaces, so lines run together.
		String content2 = (comment.getContent().replaceAll("\r\n", ""))
				.replace("\r", "").replace("\n", "");
		final long tReceiveAccid = comment.gettReceiveAccid();
		String senderName = comment.getSenderName();
		String tReceiveName = comment.gettReceiveName();
		// With no receiver, or a self-reply, only the body is shown, with no name prefix.
		if (StrUtil.isEmpty(tReceiveName)) {
			SpannableString spannableString = new SpannableString(content2);
			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);
		}
		if (senderName.equals(tReceiveName)) {
			SpannableString spannableString = new SpannableString(content2);
			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);
		}
		SpannableString spannableString = new SpannableString("回复 "
				+ tReceiveName
				+ ":"
				+ content2);

		// "回复 " with its trailing space is 3 characters, so the receiver span starts at index 3.
		final int startPos = "回复 ".length();
		final int endPos = "回复 ".length() + tReceiveName.length();
		spannableString.setSpan(new IntentSpan(context, new OnClickLisenter() {

			@Override
			public void onClick() {

				Intent intent = new Intent(context, AnyUserDetailActivity.class);
				intent.putExtra("id", tReceiveAccid);
				context.startActivity(intent);
			}

		}), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return formatIntentToContent(
				formatFaceToContent(spannableString, context, content),
				context);
	}

	/**
	 * 获取评论详情中的名字显示
	 */
	public static SpannableString getDetailCommentName(final Context context,
			Comment comment, TextView content) {
		if (comment == null) {
			return new SpannableString("");
		}

		final long sendAccid = comment.getSenderAccid();
		comment.gettReceiveAccid();
		String senderName = comment.getSenderName();
		String tReceiveName = comment.gettReceiveName();
		// Each branch returns the sender name alone, spanned to open that sender's detail page.
		if (StrUtil.isEmpty(tReceiveName)) {
			SpannableString spannableString = new SpannableString(senderName);
			final int senderLen = senderName.length();
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {

							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", sendAccid);
							context.startActivity(intent);
						}
					}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);

		}
		// 如果自己回复自己
		if (senderName.equals(tReceiveName)) {
			SpannableString spannableString = new SpannableString(senderName);
			final int senderLen = senderName.length();
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {
							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", sendAccid);
							context.startActivity(intent);
						}
					}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return formatIntentToContent(
					formatFaceToContent(spannableString, context, content),
					context);
		}
		int senderLen = senderName.length();
		SpannableString spannableString = new SpannableString(senderName);
		spannableString.setSpan(new IntentSpan(context, new OnClickLisenter() {

			@Override
			public void onClick() {
				Intent intent = new Intent(context, AnyUserDetailActivity.class);
				intent.putExtra("id", sendAccid);
				context.startActivity(intent);
			}
		}), 0, senderLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return formatIntentToContent(
				formatFaceToContent(spannableString, context, content), context);

	}

	public static SpannableString formatReplyNameAndContent(
			final Context context, Comment comment, TextView content) {
		// An empty comment body gives an empty string before the receiver fields are read.
		if (StrUtil.isEmpty(comment.getContent())) {
			return new SpannableString("");
		}

		SpannableString spannableString = null;
		String tReceiveName = comment.gettReceiveName();
		final long tReceiveAccid = comment.gettReceiveAccid();
		String contentStr = null;
		String string = StrUtil.parseQuotOrPrime(comment.getContent()).replaceAll("<br>",
				"\n");
		if (StrUtil.isEmpty(tReceiveName)) {
			contentStr = string;
			spannableString = new SpannableString(contentStr);
		} else {
			// Uses a spaced " : " separator, unlike the other builders.
			contentStr = "回复 " + tReceiveName + " : "
					+ string;
			spannableString = new SpannableString(contentStr);
			// 3 is the length of "回复 ", so the receiver span covers the name right after the
			// prefix.
			final int startPos = 3;
			final int endPos = 3 + tReceiveName.length();
			spannableString.setSpan(
					new IntentSpan(context, new OnClickLisenter() {

						@Override
						public void onClick() {

							Intent intent = new Intent(context,
									AnyUserDetailActivity.class);
							intent.putExtra("id", tReceiveAccid);
							context.startActivity(intent);
						}
					}), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Always uses IntentSpan link handling with no outer listener.
		return formatIntentToContent(
				formatFaceToContent(spannableString, context, content),
				context, true, null);
	}

	public static SpannableString formatContent(String body,
			final Context context, HashMap<Long, String> hashMap,
			boolean noSmiley, boolean intentSpan, TextView tv) {
		// Passes no outer listener, so tapped links open directly.
		return formatContent(body, context, hashMap, noSmiley, intentSpan, tv, null);
	}
	
	public static SpannableString formatContent(String body,
			final Context context, HashMap<Long, String> hashMap,
			boolean noSmiley, boolean intentSpan, TextView tv,OnClickURLListener outerLis) {
		// Empty or missing text yields an empty SpannableString.
		if (StrUtil.isEmpty(body)) {
			return new SpannableString("");
		}
		
		String  string = StrUtil.parseQuotOrPrime(body).replaceAll("<br>", "\n");
		SpannableString spannable = null;
		// Mentions are resolved on the plain String before any spans exist, because that step
		// rewrites the text and would shift span positions. Face and link spans are added
		// afterwards to the final text.
		if (hashMap != null && hashMap.size() > 0) {
			spannable = formatAtContent(string, context, hashMap);
		} else {
			spannable = new SpannableString(string);
		}

		spannable = formatFaceToContent(spannable, context, tv);
		spannable = formatIntentToContent(spannable, context, intentSpan,outerLis);
		return spannable;
	}
	
	
	/**
	 * 链接点击时的外部拦截
	 */
	public interface OnClickURLListener{
		/**
		 * Receives the Runnable that would open the tapped URL. The implementation decides whether
		 * and when to call run; if it never does, the link does not open.
		 */
		void onClick(Runnable run);
	}
}
