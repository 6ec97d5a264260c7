/*
 * Delivers pushes through PushManager, which stores them, and checks the message centre screen.
 * The checks cover newest-first order, the unread and all filters, opening each category to its
 * own screen, and deleting ticked rows in edit mode. The helpers read titles and ticks from the
 * list's adapter and build each row view anew, so the checks rest on the adapter's data rather
 * than on views already laid out. The main looper is idled after pushes and taps so posted work is
 * done before anything is read.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.daltero.drunkktv.activity.BPushActivity;
import com.daltero.drunkktv.activity.ConfirmFriendActivity;
import com.daltero.drunkktv.adapter.MessageCenterAdapter;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** J35: pushed messages are stored and the message centre lists, opens, edits and deletes them. */
public class MessageCentreTest extends AppTestBase {

    private void pushThree() {
        // Three pushes of categories 1, 3 and 4, each carrying the id its opened screen needs: a
        // friend, an order and a KTV.
        PushManager.deliver(app, "好友请求", "王五请求加您为好友", "{\"MessageCategory\":\"1\",\"MessageDate\":\"2026-12-15\",\"FriendId\":\"2005\"}");
        PushManager.deliver(app, "订单提醒", "您的订单已确认", "{\"MessageCategory\":\"3\",\"MessageDate\":\"2026-12-15\",\"OrderId\":\"9004\"}");
        PushManager.deliver(app, "新店开业", "星光KTV欢迎您", "{\"MessageCategory\":\"4\",\"MessageDate\":\"2026-12-16\",\"BusinessId\":\"101\"}");
        // Idling runs the posted handling so the messages are stored before a screen reads them.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> titles(Activity screen) {
        ListView list = screen.findViewById(R.id.message_center_lv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MessageCenterAdapter) list.getAdapter()).getItem(i).getMsg_title());
        }
        return titles;
    }

    private static void tapRow(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.message_center_lv);
        // The click uses a freshly built row view and passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bindKeepsTheChannelId() {
        PushManager.startWork(app, 0, "key");
        ShadowLooper.idleMainLooper();
        // Binding stores a channel id of exactly 19 digits.
        assertTrue(LoginSharedPreferences.getPreferences(app).getChannelId().matches("\\d{19}"));
    }

    @Test
    public void unreadMessagesOpenByCategoryAndLeaveUnread() {
        signedInAs("13800000001", "123456");
        pushThree();
        Activity screen = Robolectric.setupActivity(BPushActivity.class);
        // Messages are listed newest first, the reverse of delivery order.
        assertEquals(List.of("新店开业", "订单提醒", "好友请求"), titles(screen));

        // Category 1 opens the friend confirmation screen, where agreeing adds the friend.
        tapRow(screen, 2);
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmFriendActivity.class.getName(), request.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(ConfirmFriendActivity.class, request).setup().get();
        waitFor(() -> text(confirm, R.id.confirm_nickname).length() > 0);
        click(confirm, R.id.confirm_agree);
        waitForToast("已添加好友");

        tapRow(screen, 1);
        // Category 3 passes its order id. Category 4 starts the KTV screen only after a wait,
        // carrying the KTV's id in its KtvMessage.
        assertEquals("9004", shadowOf(screen).getNextStartedActivity().getStringExtra("orderId"));
        tapRow(screen, 0);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent ktv = shadowOf(screen).getNextStartedActivity();
        assertEquals(KtvInfoActivity.class.getName(), ktv.getComponent().getClassName());
        assertEquals("101", ((KtvMessage) ktv.getSerializableExtra("ktvMessage")).getId());

        // All three were opened above, so after three more pushes the unread filter shows only the
        // new ones and the all filter shows six.
        pushThree();
        click(screen, R.id.unread_btn);
        assertEquals(List.of("新店开业", "订单提醒", "好友请求"), titles(screen));
        click(screen, R.id.all_btn);
        assertEquals(6, titles(screen).size());
    }

    @Test
    public void editingDeletesExactlyTheTickedMessages() {
        pushThree();
        Activity screen = Robolectric.setupActivity(BPushActivity.class);
        click(screen, R.id.message_edit_btn);
        // While editing, the edit button reads 取消.
        assertEquals("取消", text(screen, R.id.message_edit_btn));
        // The ticked first row is deleted, and no tick carries over onto the rows that move up.
        // The second deletion removes only the row then ticked.
        tapRow(screen, 0);
        click(screen, R.id.delete_msg_ibtn);
        assertEquals(List.of("订单提醒", "好友请求"), titles(screen));
        assertEquals(List.of(), ticked(screen));
        tapRow(screen, 1);
        click(screen, R.id.delete_msg_ibtn);
        assertEquals(List.of("订单提醒"), titles(screen));
        assertEquals(List.of(), ticked(screen));
    }

    private static List<Integer> ticked(Activity screen) {
        ListView list = screen.findViewById(R.id.message_center_lv);
        List<Integer> ticked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh, so the tick read here comes from the adapter's state.
            View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.message_check)).isChecked()) ticked.add(i);
        }
        return ticked;
    }
}
