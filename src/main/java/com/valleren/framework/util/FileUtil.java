package com.valleren.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象的文件缓存(序列化)
 */
public class FileUtil {

	/**
	 * 读出缓存的对象,文件不存在或读不出时返回null
	 */
	public static Object getFile(String fullPath) {
		File file = new File(fullPath);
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

	/**
	 * 把对象存入目录dirPath下的fileName,目录不存在时创建
	 */
	public static void saveFile(String dirPath, String fileName, Serializable obj) throws IOException {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}
}
