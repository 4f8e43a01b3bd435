package com.valleren.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化缓存
 */
public class FileUtil {

	/**
	 * 把对象写入dir/fileName,目录不存在时创建
	 */
	public static void saveFile(String dir, String fileName, Object obj) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/**
	 * 读取缓存对象,不存在或读取失败返回null
	 */
	public static Object getFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
