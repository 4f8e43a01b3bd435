/*
 * A mutable picture entry whose fields are read and changed directly by the grid adapter.
 */
package com.valleren.industry2010.anything.img;

/**
 * 相册中的一张图片:路径、是否选中、选中的顺序
 */
public class MediaModel {
	public String url;
	public boolean status;
	public int position;

	public MediaModel(String url, boolean status) {
		this.url = url;
		this.status = status;
	}
}
