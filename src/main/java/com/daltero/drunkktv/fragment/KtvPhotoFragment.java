/*
 * Shows the photos of the shop whose id sits in KtvInfoActivity's static businessId. The photos
 * load once into a grid when the activity is created, and the adapter is filled one image at a
 * time from the response. A failed request leaves the grid empty.
 */
package com.daltero.drunkktv.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.KtvPhotoAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.mylistview.MyGridView;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.MyRequestQueue;

/**
 * KTV相册：KtvInfoActivity.businessId 这家店的照片
 */
public class KtvPhotoFragment extends Fragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ktv_photo, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Final so that the response callback can append to the same adapter the grid already
		// shows.
		final KtvPhotoAdapter adapter = new KtvPhotoAdapter(getActivity(), MyRequestQueue.getQueue(getActivity()));
		((MyGridView) view.findViewById(R.id.ktv_photo_grid)).setAdapter(adapter);
		// Reads the shop id at this moment, so businessId must be set before the fragment's
		// activity is created.
		new BusinessApi().ktvImage(getActivity(), KtvInfoActivity.businessId, new HttpUtil.HttpRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				FeedBackList<KtvImage> feedBack = JsonAnalysis.fromJsonList(result, KtvImage.class);
				// Anything other than "false" is treated as success.
				if (!feedBack.getSuccess().equals("false")) {
					for (KtvImage image : feedBack.getResult()) {
						adapter.addDatas(image);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}
}
