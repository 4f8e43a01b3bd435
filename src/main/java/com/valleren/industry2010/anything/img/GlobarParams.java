/*
 * Keeps the chosen picture lists in static fields, so every screen in the process reads and
 * changes the same two lists.
 */
package com.valleren.industry2010.anything.img;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选的图片:urls 为服务器图片地址,uris 为本地图片路径
 */
public class GlobarParams {
	public static List<String> urls = new ArrayList<String>();
	public static List<String> uris = new ArrayList<String>();
}
