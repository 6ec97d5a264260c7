/*
 * Message center that lists pushed messages stored in a local "messages" table and lets the user
 * open or delete them. The radio buttons switch between unread rows (msgCode 0) and all rows, and
 * each reload clears the adapter and rebuilds Message objects from the stored columns. The edit
 * button toggles a static flag on MessageCenterAdapter. Outside edit mode, a tap opens a screen
 * chosen by the message category and marks the message read. Inside edit mode, taps record checked
 * positions in the adapter's static isSelected map and collect message ids in selectedMsgIds for
 * deletion.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.MessageCenterAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.CustomContent;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.Message;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.WineLibraryActivity;
import com.daltero.drunkktv.db.DBManager;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BPushActivity extends Activity implements View.OnClickListener{
	
	private MessageCenterAdapter messageCenterAdapter;
	private ListView listView;
	
	private RadioGroup radioGroup;
	private RadioButton unread_btn;
	private RadioButton all_btn;
	private CheckBox select_all;
	private Button message_edit;
	private ImageButton delete_msg;
	
	private ImageButton message_back;
	
	/**
	 * Ids of the rows checked in edit mode. delete reads them, and the list is cleared after each
	 * delete and when select-all is unchecked.
	 */
	private List<Integer> selectedMsgIds; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bpush);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	
	private void init(){
		listView = (ListView) findViewById(R.id.message_center_lv);
		listView.setEmptyView(findViewById(R.id.empty_message));
		messageCenterAdapter = new MessageCenterAdapter(this);
		listView.setAdapter(messageCenterAdapter);
		
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		unread_btn = (RadioButton) findViewById(R.id.unread_btn);
		all_btn = (RadioButton) findViewById(R.id.all_btn);
		select_all = (CheckBox) findViewById(R.id.select_all);
		message_edit = (Button) findViewById(R.id.message_edit_btn);
		delete_msg = (ImageButton) findViewById(R.id.delete_msg_ibtn);
		
		message_back = (ImageButton) findViewById(R.id.message_back_ibtn);
		
		unread_btn.setOnClickListener(this);
		all_btn.setOnClickListener(this);
		
		message_edit.setOnClickListener(this);
		delete_msg.setOnClickListener(this);
		
		message_back.setOnClickListener(this);
		
		selectedMsgIds = new ArrayList<Integer>();
		
		setOnClick();
		selectAll();
		unreadMessages();
	}
	
	
	private void setOnClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The edit button's label serves as the mode state: while it reads "编辑" the list
				// is in normal mode and a tap opens the message.
				if (message_edit.getText().equals("编辑")) {
					Message message = messageCenterAdapter.getItem(position);
					String msgState = message.getMsg_customContent().getMessageCategory();
					// The category string is parsed as an int. 1 opens friend confirmation with
					// friendId, 2 opens the wine library, 3 opens the order with orderId, and 4
					// fetches the venue before opening its page; any other value opens nothing.
					int state = Integer.parseInt(msgState);
					switch (state) {
					case 1://查看好友确认信息
						String friendId = message.getMsg_customContent().getFriendId();
						Intent confirmIntent = new Intent(BPushActivity.this, ConfirmFriendActivity.class);
						confirmIntent.putExtra("friendId", friendId);
						startActivity(confirmIntent);
						break;
					case 2:
						startActivity(new Intent(BPushActivity.this, WineLibraryActivity.class));
						break;
					case 3://查看酒局订单
						String orderId = message.getMsg_customContent().getOrderId();
						Intent orderIntent = new Intent(BPushActivity.this, OrderInfoActivity.class);
						orderIntent.putExtra("orderId", orderId);
						startActivity(orderIntent);
						break;
					case 4://查看场所信息
						String businessId = message.getMsg_customContent().getBusinessId();
						getKtvMessage(businessId);
						break;
					default:
						break;
					}
					// Whatever the category, the row is marked read in the database after the
					// target is started. The list is not reloaded here, so the row stays visible
					// until the next reload.
					update(message.getMsg_id());
				} else {
					// In edit mode the row's checkbox is flipped and its state stored by position
					// in the shared map. When checked, the message id is added; when unchecked,
					// every matching id is removed from selectedMsgIds.
					MessageCenterAdapter.ViewHolder viewHolder = (MessageCenterAdapter.ViewHolder) view.getTag();
					viewHolder.checkBox.toggle();
					MessageCenterAdapter.isSelected.put(position, viewHolder.checkBox.isChecked());
					messageCenterAdapter.notifyDataSetChanged();
					if (viewHolder.checkBox.isChecked()) {
						Message message = messageCenterAdapter.getItem(position);
						selectedMsgIds.add(message.getMsg_id());
					} else {
						Message message = messageCenterAdapter.getItem(position);
						for (Iterator<Integer> iterator = selectedMsgIds.iterator();iterator.hasNext();){
							Integer selectedId = iterator.next();
							if (selectedId.equals(message.getMsg_id())) {
								iterator.remove();
							}
						}
					}
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_back_ibtn:
			// Resets the shared static flag before leaving, so later uses of the adapter start
			// outside edit mode.
			MessageCenterAdapter.flag = false;
			finish();
			break;
		case R.id.message_edit_btn:
			if (message_edit.getText().equals("编辑")) {
				// Entering edit mode hides the filter radios and shows the delete and select-all
				// controls; notifyDataSetChanged redraws the rows with the new flag.
				MessageCenterAdapter.flag = true;
				message_edit.setText("取消");
				delete_msg.setVisibility(View.VISIBLE);
				select_all.setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.GONE);
				messageCenterAdapter.notifyDataSetChanged();
			} else {
				MessageCenterAdapter.flag = false;
				message_edit.setText("编辑");
				delete_msg.setVisibility(View.GONE);
				// If select_all was checked, unchecking it fires its listener, which clears
				// selectedMsgIds and the selection map.
				select_all.setChecked(false);
				select_all.setVisibility(View.GONE);
				radioGroup.setVisibility(View.VISIBLE);
				// Clears every loaded position explicitly, because the select_all listener only
				// runs when that box was actually checked.
				for(int i = 0; i < messageCenterAdapter.getCount(); i++) {
					MessageCenterAdapter.getIsSelected().put(i,false);
				}
				messageCenterAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.unread_btn:
			unreadMessages();
			break;
		case R.id.all_btn:
			allMessages();
			break;
		case R.id.delete_msg_ibtn:
			// Deletes the selected rows first, empties the selection, then reloads whichever filter is active.
			delete();
			selectedMsgIds.clear();
			MessageCenterAdapter.getIsSelected().clear();
			if (unread_btn.isChecked()) {
				unreadMessages();
			} else {
				allMessages();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches venue details by businessId and opens KtvInfoActivity with the result as the
	 * "ktvMessage" extra. A reply whose success is "false" opens nothing, and network errors show
	 * a reminder.
	 */
	private void getKtvMessage(String businessId){
		BusinessApi businessApi = new BusinessApi();
		try {
			businessApi.ktvInfo(BPushActivity.this, businessId, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<KtvMessage> feedBack = JsonAnalysis.fromJson(result, KtvMessage.class);
					if (!feedBack.getSuccess().equals("false")) {
						Intent intent = new Intent(BPushActivity.this, KtvInfoActivity.class);
						intent.putExtra("ktvMessage", feedBack.getResult());
						startActivity(intent);
					}
				}
				@Override
				public void onError(VolleyError error) {
					MyTost.remind(BPushActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(BPushActivity.this, "BPush Activity:" + e.getMessage());
		}
	}
	
	
	
	/**
	 * Installs the select-all listener; init calls it once, before any rows are loaded.
	 */
	public void selectAll(){
		select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Selects every row currently loaded and adds each of its msgIds to selectedMsgIds.
					for (int i = 0; i < messageCenterAdapter.getCount(); i++) {
						MessageCenterAdapter.getIsSelected().put(i, true);
						Message message = messageCenterAdapter.getItem(i);
						selectedMsgIds.add(message.getMsg_id());
					}
					messageCenterAdapter.notifyDataSetChanged();
				} else {
					// Unchecking sets each loaded position to false and empties the whole id list
					// at once.
					for (int i = 0; i < messageCenterAdapter.getCount(); i++) {
						MessageCenterAdapter.getIsSelected().put(i, false);
					}
					selectedMsgIds.clear();
					messageCenterAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	
	private void unreadMessages(){
		try {
			// Unread rows are those with msgCode 0; update sets it to 1 when a message is opened.
			// Ordering by msgId descending puts the newest first.
			String sql = "select * from messages where msgCode = 0 order by msgId desc";
			List<Map<String, String>> list = DBManager.getInstance(BPushActivity.this).queryBySqlList(sql, null);
			messageCenterAdapter.clear();
			// Each row's msgCustomContent column holds JSON that Gson turns into a CustomContent;
			// msgId is parsed to an Integer and the other columns are passed as strings. An
			// exception, such as a non-numeric id, is printed and stops the loop, leaving only the
			// rows added so far, since the adapter was cleared first.
			for (Map<String, String> map : list) {
				Gson gson = new Gson();
				CustomContent customContent = gson.fromJson(map.get("msgCustomContent"), CustomContent.class);
				Message message = new Message(Integer.valueOf(map.get("msgId")), map.get("msgTitle"), map.get("msgBody"), customContent, map.get("msgCode"));
				messageCenterAdapter.addData(message);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same mapping as unreadMessages with no msgCode filter, so read and unread rows are listed
	 * together, newest first.
	 */
	private void allMessages(){
		try {
			String sql = "select * from messages order by msgId desc";
			List<Map<String, String>> list = DBManager.getInstance(BPushActivity.this).queryBySqlList(sql, null);
			messageCenterAdapter.clear();
			for (Map<String, String> map : list) {
				Gson gson = new Gson();
				CustomContent customContent = gson.fromJson(map.get("msgCustomContent"), CustomContent.class);
				Message message = new Message(Integer.valueOf(map.get("msgId")), map.get("msgTitle"), map.get("msgBody"), customContent, map.get("msgCode"));
				messageCenterAdapter.addData(message);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Marks one message read by setting msgCode to 1, which is the value unreadMessages leaves
	 * out.
	 */
	private void update(int msgId){
		try {
			String sql = "update messages set msgCode = 1 where msgId = ?";
			Object[] paras = {msgId};
			DBManager.getInstance(BPushActivity.this).excuSQL(sql, paras);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs one parameterized delete per selected id. An exception stops the loop and is only
	 * printed, so the ids after it in the list stay in the table.
	 */
	private void delete(){
		try {
			String sql = "delete from messages where msgId = ?";
			for (int i = 0; i < selectedMsgIds.size(); i++) {
				Object[] paras = {selectedMsgIds.get(i)};
				DBManager.getInstance(BPushActivity.this).excuSQL(sql, paras);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the shared edit flag whenever the screen stops, since the flag is static and
		// outlives this activity.
		MessageCenterAdapter.flag = false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
