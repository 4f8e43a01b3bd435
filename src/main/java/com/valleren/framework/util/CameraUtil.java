package com.valleren.framework.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valleren.industry2010.config.Constants;

import java.io.File;

/**
 * 相册选图、拍照、裁剪。请求码:0裁剪完成,1拍照完成,2选图完成
 */
public class CameraUtil {
	private Activity activity;
	private int outputX = 600, outputY = 600, aspectX = 1, aspectY = 1;
	// 拍照保存的文件
	private Uri origUri;
	// 裁剪输出的文件
	private String protraitPath;

	public CameraUtil(Activity activity) {
		this.activity = activity;
	}

	public void setCrop(int outputX, int outputY) {
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public void setZoom(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}

	public void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 2);
	}

	public void startActionCamera() {
		origUri = Uri.fromFile(newFile("camera_"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		activity.startActivityForResult(intent, 1);
	}

	public void startActionCrop(Uri data) {
		File out = newFile("crop_");
		protraitPath = out.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, 0);
	}

	public Uri getOrigUri() {
		return origUri;
	}

	public String getProtraitPath() {
		return protraitPath;
	}

	// 图片目录下的新文件
	private File newFile(String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.IMG_DIR);
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
