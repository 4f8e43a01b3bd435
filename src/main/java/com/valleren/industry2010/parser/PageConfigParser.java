package com.valleren.industry2010.parser;

import android.content.Context;
import android.util.Xml;

import com.valleren.framework.util.L;
import com.valleren.industry2010.model.PageConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析assets中的画面配置, 格式:
 * &lt;page&gt;&lt;ad type="0" show="0"/&gt;&lt;navi backItem="0" type="0"/&gt;&lt;/page&gt;
 * 文件或属性缺少时取0, 不返回null
 */
public class PageConfigParser {

	private Context context;
	private String path;

	public PageConfigParser(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	public PageConfig parser() {
		int adType = 0, adShow = 0, backItem = 0, naviType = 0;
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "UTF-8");
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if ("ad".equals(p.getName())) {
					adType = attr(p, "type");
					adShow = attr(p, "show");
				} else if ("navi".equals(p.getName())) {
					backItem = attr(p, "backItem");
					naviType = attr(p, "type");
				}
			}
		} catch (Exception e) {
			L.e("画面配置读取错误 " + path + " e=" + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return new PageConfig(new PageConfig.Ad(adType, adShow), new PageConfig.Navi(backItem, naviType));
	}

	private static int attr(XmlPullParser p, String name) {
		try {
			return Integer.parseInt(p.getAttributeValue(null, name).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
