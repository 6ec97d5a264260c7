/*
 * Shows KTV photos with Volley's NetworkImageView, appending images one at a time through
 * addDatas. A single ImageLoader, built from the given RequestQueue with a BitmapDiskCache, serves
 * every row, so all photos share one queue and one cache.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.helper.BitmapDiskCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class KtvPhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<KtvImage> list;
    private ImageLoader imageLoader;

    public KtvPhotoAdapter(Context context, RequestQueue queue) {
        this.context = context;
        list = new ArrayList<KtvImage>();
        inflater = LayoutInflater.from(context);
        // The loader is built once per adapter, so every row's request shares this cache and
        // queue.
        imageLoader = new ImageLoader(queue, new BitmapDiskCache(context));

    }

    public int getCount() {
        return list.size();
    }

    public KtvImage getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加
     *
     * @param ktvImage
     */
    public void addDatas(KtvImage ktvImage) {
        list.add(ktvImage);
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        KtvImage ktvImage = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ktv_photo, null);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.ktv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Scale and placeholder settings are reapplied on every bind, so a recycled view always
        // has them.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.imageView.setErrorImageResId(R.drawable.error_image);
        // The same drawable serves as the loading placeholder and the failure image.
        holder.imageView.setDefaultImageResId(R.drawable.error_image);
        // The storage id is used directly as the image URL. When a recycled view gets a different
        // URL, NetworkImageView cancels its earlier request, so an old photo does not land in the
        // wrong row.
        holder.imageView.setImageUrl(ktvImage.getStorageId(), imageLoader);

        return convertView;
    }

    static class ViewHolder {
        NetworkImageView imageView;
    }

}
