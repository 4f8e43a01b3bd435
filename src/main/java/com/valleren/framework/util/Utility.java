package com.valleren.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utility {

	/**
	 * 参数编码为 k1=v1&k2=v2
	 */
	public static String encodeUrl(TixaParameters params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(params.getValue(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
