/*
 * Backs Volley's ImageLoader cache hook with the disk cache from DiskLruCacheHelper, keyed by
 * request URL. Reads go straight to the disk unit, and writes encode the bitmap as PNG bytes and
 * store them only when that URL has no entry yet.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapDiskCache implements ImageLoader.ImageCache {
    private Context context;

    public BitmapDiskCache(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return DiskLruCacheHelper.getDiskLruCacheUnit(context).getImage(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // An existing entry is never overwritten, so a second putBitmap for the same URL skips
        // both the PNG encoding and the write.
        if (DiskLruCacheHelper.getDiskLruCacheUnit(context).getImage(url) == null) {
            DiskLruCacheHelper.getDiskLruCacheUnit(context).saveImage(Bitmap2Bytes(bitmap), url);
        }
    }

    /**
     * 位图转字节数组
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
