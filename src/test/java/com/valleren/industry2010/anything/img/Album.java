package com.valleren.industry2010.anything.img;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's picture store for tests: MediaStore lists the pictures a test puts here, newest first. */
public class Album extends ContentProvider {

	/**
	 * Static, so every Album instance and test share it; install clears it so each test starts
	 * with an empty album.
	 */
	private static final List<String> paths = new ArrayList<String>();

	/** An empty album as the "media" provider. */
	public static void install() {
		paths.clear();
		// Clearing before registering means a provider installed by an earlier test never shows
		// its pictures.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** A picture file of size bytes in external storage, added to the album. */
	public static String add(String name, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		for (int i = 0; i < size; i++) {
			// write(int) keeps only the low 8 bits, so the file is exactly size bytes for any
			// size.
			out.write(i);
		}
		out.close();
		// Index 0 keeps the newest at the front, so query's row 0 is the last picture added.
		paths.add(0, file.getPath());
		return file.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < paths.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				// Selection, arguments and sort order are ignored. Every column but DATA holds the
				// row index as text, for example "0" for the newest.
				row[c] = MediaStore.Images.Media.DATA.equals(projection[c]) ? paths.get(i) : String.valueOf(i);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	// MediaStore.scanFile of the camera's output file: its uri stays the file's uri
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
