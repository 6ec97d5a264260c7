/*
 * Caches image bytes on disk in a 10 MB least-recently-used store under the app cache's bitmap
 * folder, shared as a single instance. Callers save raw bytes with saveImage and read them back
 * decoded with getImage. Both methods first turn the caller's key into an MD5 hex name.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片磁盘缓存，键经MD5散列
 */
public class DiskLruCacheHelper {

	private static DiskLruCacheHelper unit;

	private DiskLruCache diskLruCache;

	private DiskLruCacheHelper(Context context) throws IOException {
		// Uses version 1 with one value per entry; past 10 * 1024 * 1024 bytes the store evicts
		// its least recently used entries.
		diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "bitmap"), 1, 1, 10 * 1024 * 1024);
	}

	public static synchronized DiskLruCacheHelper getDiskLruCacheUnit(Context context) {
		if (unit == null) {
			try {
				unit = new DiskLruCacheHelper(context);
			} catch (IOException e) {
				// A cache directory that cannot be opened becomes an unchecked failure on first
				// use.
				throw new IllegalStateException(e);
			}
		}
		return unit;
	}

	public Bitmap getImage(String key) {
		try {
			DiskLruCache.Snapshot snapshot = diskLruCache.get(hash(key));
			if (snapshot == null) {
				// A null snapshot means the key has no entry, which is reported as a null bitmap,
				// the same as a read error.
				return null;
			}
			InputStream in = snapshot.getInputStream(0);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing the snapshot after decoding releases the entry.
				snapshot.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void saveImage(byte[] data, String key) {
		try {
			DiskLruCache.Editor editor = diskLruCache.edit(hash(key));
			if (editor == null) {
				// edit returns null while another edit of the same entry is open, and the write is
				// then skipped.
				return;
			}
			OutputStream out = editor.newOutputStream(0);
			out.write(data);
			out.close();
			// The entry becomes readable only after commit.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String hash(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
			// Left-pads the hex to 32 digits, since BigInteger drops leading zeros. For example, a
			// digest whose first byte is 0x0a still yields a name that starts with "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
