/*
 * Holds the picture size limit and the check against it.
 */
package com.valleren.industry2010.anything.img;

import java.io.File;

/**
 * 相册选图的限制
 */
public class MediaChooserConstants {
	/** 可选图片的最大体积(MB) */
	public static int SELECTED_IMAGE_SIZE_IN_MB = 20;

	/**
	 * 文件未超过上限返回0,否则返回文件大小
	 */
	public static long ChekcMediaFileSize(File file, boolean isVideo) {
		long size = file.length();
		// 1024L keeps the product in long. With the limit at 20, the cutoff is 20,971,520 bytes,
		// and a file of exactly that size passes. File.length gives 0 for a missing file, which
		// also passes.
		return size > SELECTED_IMAGE_SIZE_IN_MB * 1024L * 1024L ? size : 0;
	}
}
