/*
 * Turns bracketed text tokens such as "[微笑]" into inline image spans, and groups the known faces
 * into fixed-size pages for a picker. A lazily created singleton builds its state once: the
 * constructor runs initData, which fills emojiMap through getEmojiFile using the application
 * instance. initData then splits the map, in insertion order, into emojiLists pages that each end
 * with a delete entry. getExpressionString scans a SpannableString with a bracket regex and,
 * through dealExpression, puts an ImageSpan over each token found in emojiMap. Each image is sized
 * from a TextView's text size, a fixed dp default or an explicit size. addFace instead covers a
 * whole string with one scaled bitmap span.
 */
package com.valleren.industry2010.anything.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.model.FaceObject;
import com.valleren.industry2010.util.DeviceUtil;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {

	/**
	 * 25 is a dp value that addFace converts when there is no TextView. 15 is added to the text
	 * size, and its 3/5, which is 9 in integer math, is added in the larger-text branch.
	 */
	public static final int IMAGE_WIDTH_IN_IM = 25, IMAGE_HEIGHT_IN_IM = 25,
			IMAGE_INCREASE_SIZE = 15;

	/**
	 * Faces per page; initData adds one delete entry after each 17, so a full page holds 18 items.
	 */
	private int pageSize = 17;
	/** 单例*/
	private static FaceConversionUtil mFaceConversionUtil;
	/** 保存于内存中的表情HashMap */
	private LinkedHashMap<String, FaceObject> emojiMap = new LinkedHashMap<String, FaceObject>();
	/** 保存于内存中的表情集合 */
	public ArrayList<ArrayList<FaceObject>> emojiLists = new ArrayList<ArrayList<FaceObject>>();

	/** 表情图标默认宽高(dp) */
	public static final int image_w = 30;
	public static final int image_h = 30;

	/**
	 * Runs the whole emoji load and paging once, when getInstace first creates the instance.
	 */
	private FaceConversionUtil() {
		Log.d("IM", "FaceConversionUtil structrue!!!");
		initData();
	}

	/**
	 * 获取FaceConversionUtil单例
	 */
	public static synchronized FaceConversionUtil getInstace() {
		// Lazy creation under the class lock; initData reads LXApplication.getInstance(), so the
		// first call relies on that returning a usable Context.
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 将表达式字符串转化为表情
	 *
	 * @param context
	 * @param spannableString
	 * @param textView 
	 * @return
	 */
	public SpannableString getExpressionString(Context context ,
			SpannableString spannableString, TextView textView){
		
		// -1 means no fixed size, so width and height come from textView or from the 30 dp
		// default.
		return getExpressionString(context, spannableString, textView, -1);
	}
	/**
	 * 将表达式字符串转化为表情，size不为-1时作为表情的宽高
	 *
	 * @param context
	 * @param spannableString
	 * @param textView 
	 * @param size
	 * @return
	 */
	public SpannableString getExpressionString(Context context ,
			SpannableString spannableString, TextView textView ,int size){
		
		// Matches an opening bracket, one or more characters other than ']', and a closing
		// bracket, e.g. "[微笑]" or "[abc]"; tokens not found in emojiMap are matched but left as
		// text.
		Pattern pattern =  Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		// Any exception from dealExpression is printed and swallowed; spans set before the failure
		// stay on the string.
		try {
			dealExpression(context, spannableString, pattern, 0,textView,size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The same object that was passed in, now carrying the spans.
		return spannableString;
	}



	/**
	 * 加入表情
	 *
	 * @param context
	 * @param id
	 * @param string
	 * @param textView
	 * @return
	 */
	public SpannableString addFace(Context context, int id,
			String string , TextView textView) {
		SpannableString spannableString=null;
		// Null or empty text yields null rather than an empty SpannableString, so callers must
		// check the result.
		if(TextUtils.isEmpty(string)){
			return spannableString;
		}
		
		int imageWidth=IMAGE_WIDTH_IN_IM, imageHeight = IMAGE_HEIGHT_IN_IM;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),id);
		if(textView!=null){
			// Text size 40 gives 40+9=49, then height 49+15=64 and width 49+15=64, so both end at
			// textSize+24; text size 20 takes the else branch and gives 35 by 35.
			imageWidth  = (int) textView.getTextSize();
			if(imageWidth>29){
				imageWidth= imageWidth +IMAGE_INCREASE_SIZE*3/5 ;
				imageHeight= imageWidth + IMAGE_INCREASE_SIZE;
				imageWidth=  imageWidth+IMAGE_INCREASE_SIZE ;
			}else{
				imageWidth=imageWidth  + IMAGE_INCREASE_SIZE;
				imageHeight= imageWidth ;
			}
		}else{
			// Without a TextView the 25 dp constants are converted to pixels for the current
			// density.
			imageWidth = DeviceUtil.dip2px(context, IMAGE_WIDTH_IN_IM);
			imageHeight = DeviceUtil.dip2px(context, IMAGE_HEIGHT_IN_IM);
		}
		// Scales the decoded bitmap to the computed box; the true flag asks for filtered, smoother
		// scaling.
		bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
		ImageSpan  imageSpan = new ImageSpan(context, bitmap);
		spannableString = new SpannableString(string);
		// One image covers the whole string, so the characters stay in the content while only the
		// image is drawn for them.
		spannableString.setSpan(imageSpan, 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 对表情文本进行处理，将匹配到的表情文字替换为表情图片
	 *
	 * @param context
	 * @param spannableString
	 * @param inputPattern
	 * @param matcherStart
	 * @throws Exception
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, Pattern inputPattern,
			int matcherStart,TextView textView, int size) throws Exception {
		// Matching runs over the tail from matcherStart, so match offsets are relative to it;
		// getExpressionString passes 0.
		Matcher matcher = inputPattern.matcher(spannableString.subSequence(matcherStart, spannableString.length()));
		/**
		 * 正则匹配，最多处理100个表情
		 */
		int count=0;
		while (matcher.find()) {
			count ++;
			// At most 100 tokens are examined; the 101st match ends the scan, and tokens after it
			// keep their plain text. Unknown tokens count toward the limit too.
			if(count >100){
				return ;
			}
			String key = matcher.group();
			// Exact string lookup; a missing entry or an id that is not positive leaves the token
			// unchanged.
			FaceObject faceObject = emojiMap.get(key);
			int resId = 0;
			if(faceObject!=null){
				resId = faceObject.getId();
			}
			if (resId > 0) {
				// Starts at 30 dp; a textView's size replaces it, and a size other than -1
				// replaces that in turn.
				int imageWidth  = DeviceUtil.dip2px(context, image_w);
				int imageHeight = DeviceUtil.dip2px(context, image_h);
				if(textView!=null){
					imageWidth  = (int) textView.getTextSize();
					// Same sizing rule as addFace; only the default without a TextView differs, 30
					// dp here against 25 dp there.
					if(imageWidth>29){
						imageWidth= imageWidth +IMAGE_INCREASE_SIZE*3/5 ;
						imageHeight= imageWidth + IMAGE_INCREASE_SIZE;
						imageWidth=  imageWidth+IMAGE_INCREASE_SIZE ;
					}else{
						imageWidth=imageWidth  + IMAGE_INCREASE_SIZE;
						imageHeight= imageWidth ;
					}
				}
				// An explicit size wins over both other sources and gives a square image of that
				// many pixels.
				if(size != -1 ){
					imageWidth = size;
					imageHeight = size;
				}
				Drawable drawable = context.getResources().getDrawable(resId);
				// ImageSpan draws the drawable within its bounds, so they must be set before the
				// span is made.
				drawable.setBounds(0, 0, imageWidth, imageHeight);
				// ALIGN_BOTTOM rests the image on the bottom of the line rather than on the text
				// baseline.
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				// Adding matcherStart maps subsequence positions back to the full string; with
				// matcherStart 5 and a 4-character match at 2, the span covers 7 to 11.
				int start =  matcher.start() +matcherStart;
				int end = start +key.length();
				// INCLUSIVE_EXCLUSIVE lets text inserted at the token's start join the span, but
				// not text inserted at its end.
				spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}


	/**
	 * 初始化表情数据并按页分组，每页末尾加入删除按钮
	 */
	private void initData() {
		// Pages are built only while emojiLists is empty, so a second call changes nothing.
		if(emojiLists ==null || emojiLists.size() <=0){
			
			// Loads the map from the application Context when nothing is loaded yet.
			if (emojiMap == null || emojiMap.isEmpty()) {
				getEmojiFile(LXApplication.getInstance());
			}
			
			// The integer division happens before Math.ceil, so 119 entries over 17 per page give
			// 7 pages. maxCount is then 7*18=126 slots, each page taking 17 faces plus one delete
			// entry.
			int page = (int) Math.ceil((emojiMap.size() + 0) / pageSize) ;
			int maxCount = (pageSize + 1) * page ;
			Log.d("IM", "maxCount = " + maxCount);
			emojiLists.clear();
			
			try{
				// Creates every page up front so the loop below can index them by pos-1.
				for (int i = 0; i < page; i++) {
					ArrayList<FaceObject> list = new ArrayList<FaceObject>();
					emojiLists.add(list);
				}

				// pos is the 1-based number of the page being filled.
				int pos = 1;
				Set<Map.Entry<String, FaceObject>> set = emojiMap.entrySet();
				Iterator<Map.Entry<String, FaceObject>> it = set.iterator();
				for (int i = 0; i < maxCount; i++) {
					FaceObject faceObject = null;
					// Once the map runs out, a blank FaceObject fills the slot.
					if (it.hasNext()) {
						Map.Entry<String, FaceObject> entry = it.next();
						faceObject = entry.getValue();
					} else {
						faceObject = new FaceObject();
					}
					
					
					// Each multiple of 17 closes the current page with a delete entry before the
					// face is placed; at i=17 page 1 gets its delete entry and face 17 starts page
					// 2.
					if (i==pos * pageSize) {
						FaceObject deleteObject = new FaceObject();
						deleteObject.setId(R.drawable.del_btn_face_2);
						emojiLists.get(pos - 1).add(deleteObject);
						pos ++;
					}
					// At i=119 the seventh page is closed and pos becomes 8, so the method returns
					// here before reaching maxCount.
					if(pos > page){
						return  ;
					}
					emojiLists.get(pos - 1).add(faceObject);
				}
			

			}catch(Exception e ){

				// Failures are only printed; pages built so far are kept.
				e.printStackTrace();
			}
		}
	}

	public void getEmojiFile(final Context context) {
		// Replaces any existing map with a new one filled by an instance initializer.
		// LinkedHashMap keeps insertion order, and that order decides where each face falls across
		// the pages.
		emojiMap = new LinkedHashMap<String, FaceObject>(){
			// The anonymous subclass inherits Serializable from HashMap, hence its own
			// serialVersionUID.
			private static final long serialVersionUID = -1745797671908007372L;
			{
				// The map key and the last constructor argument are the same token, and
				// dealExpression looks up exactly that token.
				put("[微笑]",new FaceObject(context , "emoji_1" ,"[微笑]")); 
				put("[大笑]",new FaceObject(context , "emoji_2" , "[大笑]")); 
				put("[呲牙]",new FaceObject(context , "emoji_3" ,"[呲牙]")); 
				put("[可爱]",new FaceObject(context , "emoji_4" ,"[可爱]")); 
				put("[憨笑]",new FaceObject(context , "emoji_5" ,"[憨笑]")); 
				put("[色]",new FaceObject(context , "emoji_6" ,"[色]")); 
				put("[亲亲]",new FaceObject(context , "emoji_7" ,"[亲亲]")); 
				put("[俏皮]",new FaceObject(context , "emoji_8" ,"[俏皮]")); 
				put("[坏笑]",new FaceObject(context , "emoji_9" ,"[坏笑]")); 
				put("[奸笑]",new FaceObject(context , "emoji_10" ,"[奸笑]")); 
				put("[阴险]",new FaceObject(context , "emoji_11" ,"[阴险]")); 
				put("[得意]",new FaceObject(context , "emoji_12" ,"[得意]")); 
				put("[偷笑]",new FaceObject(context , "emoji_13" ,"[偷笑]")); 
				put("[贱笑]",new FaceObject(context , "emoji_14" ,"[贱笑]")); 
				put("[满足]",new FaceObject(context , "emoji_15" ,"[满足]")); 
				put("[感谢]",new FaceObject(context , "emoji_16" ,"[感谢]")); 
				put("[问候]",new FaceObject(context , "emoji_17" ,"[问候]")); 
				put("[尴尬]",new FaceObject(context , "emoji_18" ,"[尴尬]")); 
				put("[吓死了]",new FaceObject(context , "emoji_19" ,"[吓死了]")); 
				put("[生气]",new FaceObject(context , "emoji_20" ,"[生气]")); 
				put("[难过]",new FaceObject(context , "emoji_21" ,"[难过]")); 
				put("[抓狂]",new FaceObject(context , "emoji_22" ,"[抓狂]")); 
				put("[疯了]",new FaceObject(context , "emoji_23" ,"[疯了]")); 
				put("[鄙视]",new FaceObject(context , "emoji_24" ,"[鄙视]")); 
				put("[KAO]",new FaceObject(context , "emoji_25" ,"[KAO]")); 
				put("[切]",new FaceObject(context , "emoji_26" ,"[切]")); 
				put("[偶西]",new FaceObject(context , "emoji_27" ,"[偶西]")); 
				put("[偶多卡]",new FaceObject(context , "emoji_28" ,"[偶多卡]")); 
				put("[糗大了]",new FaceObject(context , "emoji_29" ,"[糗大了]")); 
				put("[敲打]",new FaceObject(context , "emoji_30" ,"[敲打]")); 
				put("[无语]",new FaceObject(context , "emoji_31" ,"[无语]")); 
				put("[不屑]",new FaceObject(context , "emoji_32" ,"[不屑]")); 
				put("[傲慢]",new FaceObject(context , "emoji_33" ,"[傲慢]")); 
				put("[批评]",new FaceObject(context , "emoji_34" ,"[批评]")); 
				put("[可怜]",new FaceObject(context , "emoji_35" ,"[可怜]")); 
				put("[汗]",new FaceObject(context , "emoji_36" ,"[汗]")); 
				put("[快哭了]",new FaceObject(context , "emoji_37" ,"[快哭了]")); 
				put("[流泪]",new FaceObject(context , "emoji_38" ,"[流泪]")); 
				put("[大哭]",new FaceObject(context , "emoji_39" ,"[大哭]")); 
				put("[撇嘴]",new FaceObject(context , "emoji_40" ,"[撇嘴]")); 
				put("[吐]",new FaceObject(context , "emoji_41" ,"[吐]")); 
				put("[衰]",new FaceObject(context , "emoji_42" ,"[衰]")); 
				put("[擦汗]",new FaceObject(context , "emoji_43" ,"[擦汗]")); 
				put("[委屈]",new FaceObject(context , "emoji_44" ,"[委屈]")); 
				put("[害怕]",new FaceObject(context , "emoji_45" ,"[害怕]")); 
				put("[投降]",new FaceObject(context , "emoji_46" ,"[投降]")); 
				put("[叹气]",new FaceObject(context , "emoji_47" ,"[叹气]")); 
				put("[晕]",new FaceObject(context , "emoji_48" ,"[晕]")); 
				put("[生病]",new FaceObject(context , "emoji_49" ,"[生病]")); 
				put("[闭嘴]",new FaceObject(context , "emoji_50" ,"[闭嘴]")); 
				put("[惊讶]",new FaceObject(context , "emoji_51" ,"[惊讶]")); 
				put("[发呆]",new FaceObject(context , "emoji_52" ,"[发呆]")); 
				put("[抠鼻]",new FaceObject(context , "emoji_53" ,"[抠鼻]")); 
				put("[再见]",new FaceObject(context , "emoji_54" ,"[再见]")); 
				put("[吓]",new FaceObject(context , "emoji_55" ,"[吓]")); 
				put("[吐血]",new FaceObject(context , "emoji_56" ,"[吐血]")); 
				put("[流鼻血]",new FaceObject(context , "emoji_57" ,"[流鼻血]")); 
				put("[羞]",new FaceObject(context , "emoji_58" ,"[羞]")); 
				put("[睡]",new FaceObject(context , "emoji_59" ,"[睡]")); 
				put("[酷]",new FaceObject(context , "emoji_60" ,"[酷]")); 
				put("[嘘]",new FaceObject(context , "emoji_61" ,"[嘘]")); 
				put("[鼓掌]",new FaceObject(context , "emoji_62" ,"[鼓掌]")); 
				put("[安慰]",new FaceObject(context , "emoji_63" ,"[安慰]")); 
				put("[哈欠]",new FaceObject(context , "emoji_64" ,"[哈欠]")); 
				put("[白眼]",new FaceObject(context , "emoji_65" ,"[白眼]")); 
				put("[饥饿]",new FaceObject(context , "emoji_66" ,"[饥饿]")); 
				put("[困]",new FaceObject(context , "emoji_67" ,"[困]")); 
				put("[悠闲]",new FaceObject(context , "emoji_68" ,"[悠闲]")); 
				put("[奋斗]",new FaceObject(context , "emoji_69" ,"[奋斗]")); 
				put("[疑问]",new FaceObject(context , "emoji_70" ,"[疑问]")); 
				put("[点头]",new FaceObject(context , "emoji_71" ,"[点头]")); 
				put("[摇头]",new FaceObject(context , "emoji_72" ,"[摇头]")); 
				put("[左哼哼]",new FaceObject(context , "emoji_73" ,"[左哼哼]")); 
				put("[哼]",new FaceObject(context , "emoji_74" ,"[哼]")); 
				put("[右哼哼]",new FaceObject(context , "emoji_75" ,"[右哼哼]")); 
				put("[戴口罩]",new FaceObject(context , "emoji_76" ,"[戴口罩]")); 
				put("[无聊]",new FaceObject(context , "emoji_77" ,"[无聊]")); 
				put("[囧]",new FaceObject(context , "emoji_78" ,"[囧]")); 
				put("[听音乐]",new FaceObject(context , "emoji_79" ,"[听音乐]")); 
				put("[怀疑]",new FaceObject(context , "emoji_80" ,"[怀疑]")); 
				put("[庆祝]",new FaceObject(context , "emoji_81" ,"[庆祝]")); 
				put("[赞成]",new FaceObject(context , "emoji_82" ,"[赞成]")); 
				put("[反对]",new FaceObject(context , "emoji_83" ,"[反对]")); 
				put("[早安]",new FaceObject(context , "emoji_84" ,"[早安]")); 
				put("[晚安]",new FaceObject(context , "emoji_85" ,"[晚安]")); 
				put("[真2]",new FaceObject(context , "emoji_86" ,"[真2]")); 
				put("[打屁股]",new FaceObject(context , "emoji_87" ,"[打屁股]")); 
				put("[问号]",new FaceObject(context , "emoji_88" ,"[问号]")); 
				put("[爱]",new FaceObject(context , "emoji_89" ,"[爱]")); 
				put("[运动]",new FaceObject(context , "emoji_90" ,"[运动]")); 
				put("[干杯]",new FaceObject(context , "emoji_91" ,"[干杯]")); 
				put("[砍你]",new FaceObject(context , "emoji_92" ,"[砍你]")); 
				put("[西瓜]",new FaceObject(context , "emoji_93" ,"[西瓜]")); 
				put("[咖啡]",new FaceObject(context , "emoji_94" ,"[咖啡]")); 
				put("[饭]",new FaceObject(context , "emoji_95" ,"[饭]")); 
				put("[猪头]",new FaceObject(context , "emoji_96" ,"[猪头]")); 
				put("[玫瑰]",new FaceObject(context , "emoji_97" ,"[玫瑰]")); 
				put("[凋谢]",new FaceObject(context , "emoji_98" ,"[凋谢]")); 
				put("[嘴唇]",new FaceObject(context , "emoji_99" ,"[嘴唇]")); 
				put("[爱心]",new FaceObject(context , "emoji_100" ,"[爱心]")); 
				put("[心碎]",new FaceObject(context , "emoji_101" ,"[心碎]")); 
				put("[祝福]",new FaceObject(context , "emoji_102" ,"[祝福]")); 
				put("[闪电]",new FaceObject(context , "emoji_103" ,"[闪电]")); 
				put("[炸弹]",new FaceObject(context , "emoji_104" ,"[炸弹]")); 
				put("[血拼]",new FaceObject(context , "emoji_105" ,"[血拼]")); 
				put("[瓢虫]",new FaceObject(context , "emoji_106" ,"[瓢虫]")); 
				put("[便便]",new FaceObject(context , "emoji_107" ,"[便便]")); 
				put("[骷髅]",new FaceObject(context , "emoji_108" ,"[骷髅]")); 
				put("[月亮]",new FaceObject(context , "emoji_109" ,"[月亮]")); 
				put("[太阳]",new FaceObject(context , "emoji_110" ,"[太阳]")); 
				put("[礼物]",new FaceObject(context , "emoji_111" ,"[礼物]")); 
				put("[拥抱]",new FaceObject(context , "emoji_112" ,"[拥抱]")); 
				put("[OK]",new FaceObject(context , "emoji_113" ,"[OK]")); 
				put("[强]",new FaceObject(context , "emoji_114" ,"[强]")); 
				put("[弱]",new FaceObject(context , "emoji_115" ,"[弱]")); 
				put("[握手]",new FaceObject(context , "emoji_116" ,"[握手]")); 
				put("[胜利]",new FaceObject(context , "emoji_117" ,"[胜利]")); 
				put("[抱拳]",new FaceObject(context , "emoji_118" ,"[抱拳]")); 
				// The entry count, 119 here, drives the page math in initData; it is a multiple of
				// 17, so no blank padding is added.
				put("[勾引]",new FaceObject(context , "emoji_119" ,"[勾引]"));
			}
		};
	}

	/**
	 * 监听键盘选择的接口
	 */
	public interface OnCorpusSelectedListener {
		/**
		 * Receives a FaceObject, the same type initData stores in each page of emojiLists.
		 */
		void onCorpusSelected(FaceObject emojiFace);

		void onCorpusDeleted();
	}
}
