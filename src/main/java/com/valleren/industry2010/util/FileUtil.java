/*
 * Reads files and streams into byte arrays and posts byte payloads to a URL as a
 * multipart/form-data POST. All the public upload methods end in upload. The single-file forms
 * wrap one name and payload into arrays, and uploadMultiFile reads each path with readFile and
 * names the part after the file's base name. upload writes one part per non-null payload, ends the
 * body with the closing boundary and returns the response text read by HttpManager.read. I/O
 * failures come back as TixaException.
 */
package com.valleren.industry2010.util;

import com.valleren.framework.util.HttpManager;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.util.TixaParameters;
import com.valleren.framework.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {
	/**
	 * Separates the parts of the body, so no payload may contain this sequence.
	 */
	private static final String BOUNDARY = "----industry2010boundary";

	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 only at end of stream, and n may be smaller than the buffer, so only the
		// first n bytes are copied.
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		// The stream is closed here, so the caller hands it over and must not use it afterwards.
		in.close();
		return bos.toByteArray();
	}

	/**
	 * 读取文件,失败返回null
	 */
	public static byte[] readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, such as a missing file, yields null; upload skips null payloads, so
			// an unreadable file drops out of uploadMultiFile instead of failing it.
			return null;
		}
	}

	/**
	 * 读取文本文件(UTF-8)
	 */
	public static String readFileSdcardFile(String path) throws IOException {
		// Unlike readFile, failures propagate to the caller; the bytes are decoded as UTF-8.
		return new String(readStream(new FileInputStream(path)), "UTF-8");
	}

	public static String uploadFile(String url, TixaParameters params, String fileMeta, byte[] data)
			throws TixaException {
		String query = Utility.encodeUrl(params);
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return uploadFile(url, fileMeta, data);
	}

	public static String uploadFile(String url, String fileMeta, byte[] data) throws TixaException {
		return upload(url, new String[] { fileMeta }, new byte[][] { data });
	}

	public static String uploadMultiFile(String url, String[] filePaths) throws TixaException {
		String[] names = new String[filePaths.length];
		byte[][] datas = new byte[filePaths.length][];
		for (int i = 0; i < filePaths.length; i++) {
			// The part's filename is the last path segment: /sdcard/a/b.jpg gives b.jpg.
			names[i] = new File(filePaths[i]).getName();
			datas[i] = readFile(filePaths[i]);
		}
		return upload(url, names, datas);
	}

	/**
	 * multipart/form-data 上传,每个文件一个part
	 */
	private static String upload(String url, String[] names, byte[][] datas) throws TixaException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (int i = 0; i < names.length; i++) {
				// Skipped payloads still use up their index, so with the second of three files
				// unreadable the parts are named file0 and file2.
				if (datas[i] == null) {
					continue;
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + i
						+ "\"; filename=\"" + names[i] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(datas[i]);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter ends in '--'. It is written even when every payload was null,
			// which gives a body with no parts.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The output stream is closed before this, so the request body is complete before the
			// response is read.
			return HttpManager.read(conn);
		} catch (IOException e) {
			// Wraps every I/O failure, from connecting through reading the reply, in the
			// framework's exception type.
			throw new TixaException(e);
		}
	}
}
