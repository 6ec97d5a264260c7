/*
 * Lets the user pick friends from their friend list, with a search box that filters by name or
 * pinyin. The friend list is fetched through FriendApi; only entries with status 0 are kept, each
 * is tagged with an A–Z or "#" sort letter, and the list is sorted with PinyinComparator. Tapping
 * a row toggles its checkbox and updates two maps: the adapter's isSelected and the static
 * InviteFriendActivity.selectedFriends, which maps member id to nickname. The confirm button keeps
 * that shared map when the screen closes. The back button and the hardware back key clear it
 * first.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.SelectFriendAdapter;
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
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectFriendActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the displayed friendList and the isSelected map (member id to checked state) that the
     * click listener and filterData read and write.
     */
    private SelectFriendAdapter adapter;
    private ClearEditText mClearEditText;
    private ImageButton backBtn;
    private Button selectComplete;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * Orders ContactsInfo items by their sort letters; it is used after loading and after every
     * filter.
     */
    private PinyinComparator pinyinComparator;
    private ListView sortListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        // Registers the activity with the application-wide activity list.
        MyApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.sfriend_back);
        sortListView = (ListView) findViewById(R.id.sfriend_listview);
        mClearEditText = (ClearEditText) findViewById(R.id.sfriend_filter_edit);
        selectComplete = (Button) findViewById(R.id.sfriend_confirm);

        backBtn.setOnClickListener(this);
        selectComplete.setOnClickListener(this);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        adapter = new SelectFriendAdapter(this);
        sortListView.setAdapter(adapter);

        // Starts loading before the listeners are attached; rows only appear once the network
        // callback adds them to the adapter.
        getFriends();

        // 点击切换好友的选中状态
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ContactsInfo contactsInfo = adapter.getItem(position);
                // The row view's tag is its ViewHolder, so the checkbox toggled here is the one
                // actually shown in that row.
                SelectFriendAdapter.ViewHolder holder = (SelectFriendAdapter.ViewHolder) view.getTag();
                holder.isSelect.toggle();
                // The checked state is stored by member id, not by row position, so it follows the
                // friend when the list is filtered or re-sorted.
                adapter.isSelected.put(contactsInfo.getMemberInfo().getId(), holder.isSelect.isChecked());
                adapter.notifyDataSetChanged();
                // Keeps the shared selection map in step with the checkbox: checking adds
                // id→nickname, unchecking removes the id.
                if (holder.isSelect.isChecked()) {
                    InviteFriendActivity.selectedFriends.put(contactsInfo.getMemberInfo().getId(), contactsInfo.getMemberInfo().getNickname());
                } else {
                    InviteFriendActivity.selectedFriends.remove(contactsInfo.getMemberInfo().getId());
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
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

    // 获取好友列表
    public void getFriends() {
        // 开启一个线程加载好友数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                addDatas();
            }
        }).start();
        // Runs immediately on the UI thread without waiting for the thread or the request it
        // starts, so it does not reflect the fetched data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sfriend_back:
                // Leaving by the back button discards every selection, including choices made
                // earlier that are still in the shared map.
                InviteFriendActivity.selectedFriends.clear();
                finish();
                break;
            case R.id.sfriend_confirm:
                // Confirm closes without touching selectedFriends, so the chosen id→nickname pairs
                // stay there for InviteFriendActivity to read.
                finish();
                break;
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ContactsInfo> filterDateList = new ArrayList<>();

        // The input is trimmed before it gets here, so a box holding only spaces also counts as
        // empty and triggers a reload through addDatas.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            addDatas();
            adapter.notifyDataSetChanged();
        } else {
            filterDateList.clear();
            // For each friend the remark name is matched if it is non-empty, otherwise the
            // nickname. A friend matches when the name contains filterStr or its pinyin starts
            // with filterStr. Both checks are case-sensitive, e.g. "zh" matches a name whose
            // pinyin begins "zh", but "ZH" does not.
            for (ContactsInfo sortModel : adapter.friendList) {
                String remarkName = sortModel.getRemarkName();
                String name = sortModel.getMemberInfo().getNickname();
                if (remarkName != null && remarkName.length() > 0) {
                    if (remarkName.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(remarkName).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                } else {
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is handed a new list; it is empty in the reload branch.
        adapter.updateListView(filterDateList);
    }

    /**
     * 为ListView填充数据
     */
    public void addDatas() {
        // The request is asynchronous. The catch below only sees exceptions thrown while issuing
        // it, not ones raised later inside the callbacks.
        final FriendApi friendApi = new FriendApi();
        try {
            friendApi.getFriends(this, new HttpUtil.HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The server answers with a success flag, a message and a list of FriendsList
                    // entries.
                    FeedBackList<FriendsList> feedBackList = JsonAnalysis.fromJsonList(result, FriendsList.class);
                    if (feedBackList.getSuccess().equals("true")) {
                        for (int i = 0; i < feedBackList.getResult().size(); i++) {
                            // Only entries with status 0 become list rows; all others are skipped.
                            if (feedBackList.getResult().get(i).getStatus() == 0) {
                                ContactsInfo contactsInfo = new ContactsInfo();
                                String friendId = feedBackList.getResult().get(i).getId();
                                String remarkName = feedBackList.getResult().get(i).getRemarkName();
                                contactsInfo.setFriendId(friendId);
                                contactsInfo.setRemarkName(remarkName);
                                MemberInfo memberInfo = feedBackList.getResult().get(i).getFriendMember();
                                contactsInfo.setMemberInfo(memberInfo);

                                String pinyin;
                                // The sort key comes from the same name the filter uses: the
                                // remark name when present, else the nickname.
                                if (remarkName != null && remarkName.length() > 0) {
                                    pinyin = characterParser.getSelling(remarkName);
                                } else {
                                    pinyin = characterParser.getSelling(memberInfo.getNickname());
                                }
                                // The first pinyin character, upper-cased, is the section letter.
                                // A pinyin starting with "z" gives "Z", while one starting with
                                // "7" fails the [A-Z] test and falls under "#".
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    contactsInfo.setSortLetters(sortString.toUpperCase());
                                } else {
                                    contactsInfo.setSortLetters("#");
                                }
                                adapter.addData(contactsInfo);
                            }
                        }
                        // The list is sorted once, after all rows are added, so the A–Z sections
                        // are in order when shown.
                        Collections.sort(adapter.friendList, pinyinComparator);
                    } else {
                        // When the success flag is not "true", the server's own message is shown
                        // and no rows are added.
                        MyTost.show(SelectFriendActivity.this, feedBackList.getMessage());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    MyTost.show(SelectFriendActivity.this, "服务器或网络异常，请稍后重试...");
                }
            });
        } catch (Exception e) {
            // Failures are reported to Umeng analytics with the screen name as a prefix; the user
            // sees nothing.
            MobclickAgent.reportError(this, "Select Friend Activity:" + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count of 0 means only the first key-down event clears the selection. The
        // super call then handles the key as usual, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            InviteFriendActivity.selectedFriends.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPause(this);
    }

}
