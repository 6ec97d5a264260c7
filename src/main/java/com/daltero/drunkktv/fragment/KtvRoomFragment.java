/*
 * Shows the rooms of one KTV store in a grid, or the store's phone number when the store is not in
 * the state that lists rooms. Initialisation runs once the activity exists: it reads the store id,
 * shows a loading dialog, and calls ktvInfo. ktvInfo then either chains into addRoom or switches
 * to the not-certified layout. Each branch of both network callbacks dismisses the shared loading
 * dialog. Tapping a room opens RoomInfoActivity, and tapping the order area dials the store.
 */
package com.daltero.drunkktv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.KtvRoomAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.RoomApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.RoomInfo;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.businessactivity.RoomInfoActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.MyGridView;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 包房fragment
 */
public class KtvRoomFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root view kept from onCreateView so init can look up child views after the activity is
	 * created.
	 */
	private View view;
	/**
	 * Holds the rooms added by addRoom; item clicks read from it by grid position.
	 */
	private KtvRoomAdapter adapter;
	/**
	 * Id of the store whose info and rooms are requested.
	 */
	private String businessId;
	/**展示ktv包房**/
	private MyGridView room;
	/**
	 * Layout shown instead of the room grid when the store's status is not "0".
	 */
	private LinearLayout notCertLayout;
	private LinearLayout takeOrderLayout;
	/**店家联系方式*/
	private TextView ktvPhone;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ktv_room, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Must run after onCreateView, because every view lookup goes through the inflated view field.
	 */
	private void init() {
		// 初始化控件
		room = (MyGridView)view.findViewById(R.id.show_ktv_room);
		// Keeps the grid from taking focus.
		room.setFocusable(false);

		notCertLayout = (LinearLayout)view.findViewById(R.id.ktv_iscert);
		takeOrderLayout = (LinearLayout)view.findViewById(R.id.take_order);
		ktvPhone = (TextView)view.findViewById(R.id.ktv_phone);
		takeOrderLayout.setOnClickListener(this);

		// Taken from a static field on KtvInfoActivity, so that activity must have set it before
		// this fragment initialises.
		businessId  = KtvInfoActivity.businessId;

		// 显示进度条
		MyProgressDialog.createLoadingDialog(getActivity(), "").show();

		// The adapter starts empty; rooms are only added once addRoom's request succeeds.
		adapter = new KtvRoomAdapter(getActivity());
		room.setAdapter(adapter);

		// 查询ktv基本信息
		ktvInfo();
		// The grid's item listener is bound right away, before any rooms have arrived.
		setOnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_order:
			// The text is only filled in by ktvInfo's non-"0" branch, so before that the text is
			// empty and nothing is dialled.
			String mobilephone = ktvPhone.getText().toString().trim();
			if (mobilephone != null && mobilephone.length() > 0) {
				// 拨打店家电话
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobilephone)));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询ktv基本信息
	 */
	private void ktvInfo(){
		BusinessApi businessApi = new BusinessApi();
		try {
			businessApi.ktvInfo(getActivity(), businessId, new HttpUtil.HttpRequestCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					// The response is parsed as a single KtvMessage wrapped in a FeedBack.
					FeedBack<KtvMessage> feedBack = JsonAnalysis.fromJson(result, KtvMessage.class);

					// A success value of "false" only closes the dialog, leaving both layouts as
					// they are in the XML.
					if(feedBack.getSuccess().equals("false")){
						MyProgressDialog.loadingDialog.dismiss();

					}else{
						// Status "0" shows the grid and keeps the dialog open while addRoom loads
						// the rooms; addRoom closes it.
						if(feedBack.getResult().getStatus().equals("0")){
							room.setVisibility(View.VISIBLE);
							notCertLayout.setVisibility(View.GONE);
							addRoom();
						}else{
							MyProgressDialog.loadingDialog.dismiss();
							room.setVisibility(View.GONE);
							notCertLayout.setVisibility(View.VISIBLE);
							// 店家手机号码
							ktvPhone.setText(feedBack.getResult().getServiceTel());
						}
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					MyProgressDialog.loadingDialog.dismiss();
					MyTost.show(getActivity(), "服务器或网络异常，请稍后重试...");
				}
			});

		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Ktv Room Fragment:" + e.getMessage());
		}
	}

	/**
	 * 查询ktv包房信息
	 */
	private void addRoom(){
		RoomApi roomApi = new RoomApi();

		try {
			// The room request uses the same store id as the info request.
			roomApi.ktvRoom(getActivity(), businessId, new HttpUtil.HttpRequestCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					FeedBackList<RoomInfo> feedBack = JsonAnalysis.fromJsonList(result, RoomInfo.class);

					if(!feedBack.getSuccess().equals("false")){
						// Each room is appended one at a time, so calling this again would add
						// duplicate entries.
						for(int i = 0; i < feedBack.getResult().size(); i++){
							adapter.addDatas(feedBack.getResult().get(i));
						}
						MyProgressDialog.loadingDialog.dismiss();
					}else{
						MyProgressDialog.loadingDialog.dismiss();
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					MyProgressDialog.loadingDialog.dismiss();
					MyTost.show(getActivity(), "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Ktv Room Fragment:" + e.getMessage());

		}
	}

	/**
	 * 绑定点击事件
	 */
	private void setOnClick(){
		room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The position maps straight to the adapter's item, so the grid and the adapter
				// must list rooms in the same order.
				RoomInfo roomInfo = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), RoomInfoActivity.class);
				// RoomInfo is sent as an intent extra under "roomInfo", so it must be Serializable
				// or Parcelable.
				intent.putExtra("roomInfo", roomInfo);
				startActivity(intent);
			}
		});
	}
}
