/*
 * Shows the user's friends as a letter-grouped list that can be searched and jumped through by
 * letter. On creation, init wires the views and listeners, and getFriends asks FriendApi for the
 * friend list. The success callback turns each entry with status 0 into a ContactsInfo and tags it
 * with the upper-case first pinyin letter of its remark name or nickname, or with "#". It then
 * adds the entry to the adapter and sorts adapter.contactsList with PinyinComparator. A tap opens
 * FriendInfoActivity, and a long press opens a dialog that leads to RemarkNameActivity; either can
 * report back and trigger a reload. Typing in the search box filters the rows, and touching a
 * side-bar letter scrolls to that letter's first row.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.ContactsAdapter;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.FriendsList;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.CharacterParser;
import com.daltero.drunkktv.helper.ClearEditText;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.PinyinComparator;
import com.daltero.drunkktv.helper.SideBar;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表
 */
public class ContactsActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn, addBtn;
	private ListView sortListView;
	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	private ContactsAdapter adapter;
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;

	private View remarkView;
	private Dialog remarkNameDialog;
	/**
	 * Id of the last long-pressed contact, set before remarkDialog runs and read in onClick when
	 * the dialog's button is pressed; it keeps that value after the dialog closes.
	 */
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.contacts_back_ibtn);
		addBtn = (ImageButton) findViewById(R.id.contacts_add_ibtn);
		sortListView = (ListView) findViewById(R.id.contacts_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		// The side bar shows the letter under the finger in this TextView while it is touched.
		sideBar.setTextView(dialog);

		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// The adapter starts empty; rows arrive later through the getFriends callback.
		adapter = new ContactsAdapter(this);
		sortListView.setAdapter(adapter);
		getFriends();

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactsInfo contactsInfo = adapter.getItem(position);
				Intent intent = new Intent(ContactsActivity.this, FriendInfoActivity.class);
				// The whole ContactsInfo travels in the intent; request code 1 pairs with result
				// code 2 in onActivityResult.
				intent.putExtra("contactsInfo", contactsInfo);
				startActivityForResult(intent, 1);
			}
		});
		sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ContactsInfo contactsInfo = adapter.getItem(position);
				friendId = contactsInfo.getFriendId();
				remarkDialog();
				// Returning true consumes the long press, so the tap listener does not also open
				// FriendInfoActivity.
				return true;
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row starts with the touched letter, and the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().trim());
			}
		});
	}

	/**
	 * addDatas runs on a new thread and only sends the request; rows are added later in its
	 * callback. The notifyDataSetChanged call below runs on the calling thread right after the
	 * thread starts, without waiting for it.
	 */
	public void getFriends() {
		new Thread(new Runnable() {
			public void run() {
				addDatas();
			}
		}).start();
		adapter.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both (1, 2) from FriendInfoActivity and (3, 4) from RemarkNameActivity clear the
		// adapter's list and request it again; any other result leaves the list unchanged.
		if (requestCode == 1 && resultCode == 2) {
			adapter.contactsList.clear();
			addDatas();
			adapter.notifyDataSetChanged();
		} else if (requestCode == 3 && resultCode == 4) {
			adapter.contactsList.clear();
			addDatas();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_back_ibtn:
			finish();
			break;
		case R.id.contacts_add_ibtn:
			startActivity(new Intent(this, FindFriendActivity.class));
			break;
		// This id belongs to the button inside the remark dialog; remarkDialog registers this
		// activity as that button's listener.
		case R.id.dialog_set_remark:
			// Acts only after a long press has stored a non-empty friendId; that same long press
			// created remarkNameDialog, so it is not null here.
			if (friendId != null && friendId.length() > 0) {
				remarkNameDialog.dismiss();
				Intent intent = new Intent(this, RemarkNameActivity.class);
				intent.putExtra("mFriendId", friendId);
				startActivityForResult(intent, 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ContactsInfo> filterDateList = new ArrayList<ContactsInfo>();
		// Empty input takes this branch and requests the whole list again through addDatas.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			addDatas();
			adapter.notifyDataSetChanged();
		} else {
			filterDateList.clear();
			// Rows are taken from the adapter's current contactsList, not from a separately kept
			// full copy.
			for (ContactsInfo contactsInfo : adapter.contactsList) {
				String remarkName = contactsInfo.getRemarkName();
				String name = contactsInfo.getMemberInfo().getNickname();
				if (remarkName != null && remarkName.length() > 0) {
					if (remarkName.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(remarkName).startsWith(filterStr.toString())) {
						filterDateList.add(contactsInfo);
					}
				} else {
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						filterDateList.add(contactsInfo);
					}
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The sorted matches are handed to the adapter's updateListView.
		adapter.updateListView(filterDateList);
	}

	/**
	 * 添加数据，并对ListView进行字母排序
	 */
	public void addDatas() {
		FriendApi friendApi = new FriendApi();
		try {
			friendApi.getFriends(ContactsActivity.this, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBackList<FriendsList> feedBackList = JsonAnalysis.fromJsonList(result, FriendsList.class);
					// The success flag is compared as the string "true"; any other value shows the
					// server's message instead.
					if (feedBackList.getSuccess().equals("true")) {
						for (int i = 0; i < feedBackList.getResult().size(); i++) {
							// Only entries with status 0 become rows; all others are skipped.
							if (feedBackList.getResult().get(i).getStatus() == 0) {
								ContactsInfo contactsInfo = new ContactsInfo();
								String friendId = feedBackList.getResult().get(i).getId();
								// 查询好友，如果已设置好友备注，显示该备注，否则显示好友昵称
								String remarkName = feedBackList.getResult().get(i).getRemarkName();
								contactsInfo.setFriendId(friendId);
								contactsInfo.setRemarkName(remarkName);
								MemberInfo memberInfo = feedBackList.getResult().get(i).getFriendMember();
								contactsInfo.setMemberInfo(memberInfo);

								// 汉字转换成拼音
								String pinyin;
								if (remarkName != null && remarkName.length() > 0) {
									pinyin = characterParser.getSelling(remarkName);
								} else {
									pinyin = characterParser.getSelling(memberInfo.getNickname());
								}
								// The first character of the pinyin, upper-cased: pinyin "wang"
								// gives "W", which matches [A-Z]. Pinyin starting with "9" gives
								// "9", which does not match, so the row is filed under "#".
								String sortString = pinyin.substring(0, 1).toUpperCase();

								// 正则表达式，判断首字母是否是英文字母
								if (sortString.matches("[A-Z]")) {
									contactsInfo.setSortLetters(sortString.toUpperCase());
								} else {
									contactsInfo.setSortLetters("#");
								}

								adapter.addData(contactsInfo);
							}
						}
						// 根据a-z进行排序源数据
						Collections.sort(adapter.contactsList, pinyinComparator);
					} else {
						MyTost.show(ContactsActivity.this, feedBackList.getMessage());
					}
				}

				@Override
				public void onError(VolleyError error) {
					// Network or server failure shows a fixed notice, and the list is left as it
					// was.
					MyTost.show(ContactsActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(ContactsActivity.this, "Contacts Activity:" + e.getMessage());
		}
	}

	private void remarkDialog() {
		// Each long press inflates a new view and dialog, and remarkNameDialog always points to the
		// latest one.
		remarkView = getLayoutInflater().inflate(R.layout.dialog_set_remark, null);
		remarkNameDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		remarkNameDialog.setContentView(remarkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = remarkNameDialog.getWindow();
		Button setRemark = (Button) remarkView.findViewById(R.id.dialog_set_remark);
		setRemark.setOnClickListener(this);
		// 设置显示动画
		window.setWindowAnimations(R.style.updating_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x stays at 0, and y shifts the window by -150 from the position its gravity gives it.
		wl.y = -150;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		remarkNameDialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		remarkNameDialog.setCancelable(true);
		remarkNameDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are called as a pair around each time the
		// screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
