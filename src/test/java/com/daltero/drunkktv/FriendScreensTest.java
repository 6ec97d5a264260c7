/*
 * Drives the friends screens end to end under Robolectric, against the test server that
 * AppTestBase exposes as server. Each test opens a screen, waits for its asynchronous load and
 * acts through clicks and typing. It then checks the toasts, the rows as drawn and the Intents the
 * screen started. Screens are chained by building the next activity from the Intent the previous
 * one started. A result code that a child screen sets is handed back with receiveResult, so the
 * list reloads the way it would on the device. contacts(n) blocks until the list holds exactly n
 * rows, and every test relies on this before it reads or clicks the list.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltero.drunkktv.activity.AddFriendActivity;
import com.daltero.drunkktv.activity.ConfirmFriendActivity;
import com.daltero.drunkktv.activity.ContactsActivity;
import com.daltero.drunkktv.activity.FindFriendActivity;
import com.daltero.drunkktv.activity.FriendInfoActivity;
import com.daltero.drunkktv.activity.RemarkNameActivity;
import com.daltero.drunkktv.activity.ShowHeadActivity;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.businessactivity.HandselWineActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J12-J17: friends list, find and add, answer a request, friend info, remark name, gift wine. */
public class FriendScreensTest extends AppTestBase {

    /**
     * Runs before every test, so every screen here acts as the same signed-in member, and the
     * expected friends and wine stock come from that member's data on the test server.
     */
    @Before
    public void signIn() {
        signedInAs("13800000001", "123456");
    }

    /** The friends screen as the Me tab opens it, once its list holds this many rows. */
    private static ContactsActivity contacts(int count) {
        // setupActivity takes the screen through create, start and resume, but the friends arrive
        // asynchronously, so the wait on the exact count keeps rows() and the clicks from reading
        // a half-filled or empty adapter.
        ContactsActivity screen = Robolectric.setupActivity(ContactsActivity.class);
        waitFor(() -> list(screen).getAdapter().getCount() == count);
        return screen;
    }

    private static ListView list(Activity contacts) {
        return contacts.findViewById(R.id.contacts_listview);
    }

    /** Each row as drawn: its letter header (when shown) and its name. */
    private static List<String> rows(Activity contacts) {
        ListView list = list(contacts);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView inflates a fresh row for every position, so nothing
            // bound for one row carries into the next.
            View row = list.getAdapter().getView(i, null, list);
            TextView letter = row.findViewById(R.id.catalog);
            // The header goes in front only when the catalog view is visible, so a row starting a
            // new letter reads like "L name" and any further row under the same letter is the bare
            // name.
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.contacts_nickname)).getText());
        }
        return rows;
    }

    @Test
    public void contactsSortByPinyinWithLetterBarAndFilter() {
        // The Latin name sorts under A ahead of the Chinese name, whose pinyin starts with L, so
        // the order is by pinyin initial and not by raw character code.
        Activity screen = contacts(2);
        assertEquals(List.of("A Amy", "L 李四"), rows(screen));
        // Binds row 0 into the view already used for row 1, which is the recycled-view path; the
        // address field must still be hidden after the rebind.
        View row = list(screen).getAdapter().getView(1, null, list(screen));
        list(screen).getAdapter().getView(0, row, list(screen));
        assertEquals(View.GONE, row.findViewById(R.id.contacts_address).getVisibility());

        View bar = screen.findViewById(R.id.sidrbar);
        // The bar is taken as 27 equal slots, and 11.5/27 of its height is the middle of slot 11
        // counted from zero; the expected L means slot 0 is A.
        float y = bar.getHeight() * 11.5f / 27;
        // A lone ACTION_DOWN at x 5 is enough: the letter overlay must show on touch-down, before
        // any move.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("L", text(screen, R.id.dialog));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog).getVisibility());

        // Typing "li" keeps only the row whose pinyin matches, so the filter works on pinyin and
        // not only on the characters shown.
        type(screen, R.id.filter_edit, "li");
        assertEquals(List.of("L 李四"), rows(screen));
        // The list is waited back to two rows because the click below needs position 1 to be the L
        // row again.
        type(screen, R.id.filter_edit, "");
        waitFor(() -> list(screen).getAdapter().getCount() == 2);

        // Position 1 with a null view; the details screen gets the whole ContactsInfo as a
        // Serializable extra under "contactsInfo", not just an id.
        list(screen).performItemClick(null, 1, 1);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals("李四", ((ContactsInfo) info.getSerializableExtra("contactsInfo")).getMemberInfo().getNickname());
        click(screen, R.id.contacts_add_ibtn);
        assertEquals(FindFriendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findByPhoneThenAskToAdd() {
        Activity find = Robolectric.setupActivity(FindFriendActivity.class);
        // An unknown number only shows the not-found toast, and the find screen stays open for
        // another try.
        type(find, R.id.find_phone_et, "13900000009");
        click(find, R.id.find_friend);
        waitForToast("该用户不存在");

        // A known number closes the find screen, and the Intent it started is kept so the add
        // screen can be built from it twice.
        type(find, R.id.find_phone_et, "13800000003");
        click(find, R.id.find_friend);
        waitFor(find::isFinishing);
        Intent intent = shadowOf(find).getNextStartedActivity();
        // The same Intent builds the add screen twice: the first send succeeds, and the second is
        // answered by the server as a request that is already pending.
        for (String expected : new String[] {"好友请求已发送", "已发送过好友请求，请等待对方确认"}) {
            Activity add = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
            assertEquals("王五", text(add, R.id.add_nickname));
            assertEquals("深圳 南山区", text(add, R.id.add_address));
            type(add, R.id.add_message, "我是张三");
            click(add, R.id.add);
            waitForToast(expected);
            // Only the success toast closes the add screen; on the already-sent answer it stays
            // open.
            assertEquals(expected.equals("好友请求已发送"), add.isFinishing());
        }
    }

    @Test
    public void answerAFriendRequest() {
        // The request to answer is chosen by the "friendId" extra alone; the screen fetches the
        // sender's name and message itself.
        Intent intent = new Intent(app, ConfirmFriendActivity.class).putExtra("friendId", "2005");
        Activity confirm = Robolectric.buildActivity(ConfirmFriendActivity.class, intent).setup().get();
        // The name is filled only after the fetch returns, so the test waits for non-empty text
        // before it compares.
        waitFor(() -> text(confirm, R.id.confirm_nickname).length() > 0);
        assertEquals("王五", text(confirm, R.id.confirm_nickname));
        assertEquals("对方给您留言：一起唱歌吧", text(confirm, R.id.confirm_message));
        click(confirm, R.id.confirm_agree);
        waitForToast("已添加好友");
        assertTrue(confirm.isFinishing());
        // After agreeing, a fresh friends screen has three rows, and the new friend sorts under W
        // by pinyin.
        assertEquals(List.of("A Amy", "L 李四", "W 王五"), rows(contacts(3)));

        // Answering the same request again, this time by refusing, gets the already-handled toast,
        // and the screen stays open.
        Activity again = Robolectric.buildActivity(ConfirmFriendActivity.class, intent).setup().get();
        click(again, R.id.confirm_refuse);
        waitForToast("该好友请求已处理");
        assertFalse(again.isFinishing());
    }

    @Test
    public void friendInfoShowsHeadAndDeletes() {
        ContactsActivity contacts = contacts(2);
        list(contacts).performItemClick(null, 1, 1);
        // peek leaves the Intent queued so next() can still build the info screen, and keeps it
        // for receiveResult later.
        Intent request = shadowOf(contacts).peekNextStartedActivity();
        Activity info = next(contacts, FriendInfoActivity.class);
        assertEquals("李四", text(info, R.id.friend_nickname));
        assertEquals("深圳 福田区", text(info, R.id.friend_city));
        assertEquals("lisi", text(info, R.id.we_chat_tv));

        // The head opens a full view that waits for the 256-pixel-wide bitmap to load, and one tap
        // on the image closes it.
        click(info, R.id.friend_head);
        Activity head = next(info, ShowHeadActivity.class);
        ImageView image = head.findViewById(R.id.show_head);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 256);
        image.performClick();
        assertTrue(head.isFinishing());

        // Delete asks for confirmation first; only the positive button sends the request.
        click(info, R.id.delete_friend_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("好友已删除");
        assertTrue(info.isFinishing());
        // Result code 2 is what the info screen sets after a delete, and the contacts screen
        // reloads when it receives that code.
        assertEquals(2, shadowOf(info).getResultCode());
        shadowOf(contacts).receiveResult(request, 2, new Intent());
        waitFor(() -> list(contacts).getAdapter().getCount() == 1);
        assertEquals(List.of("A Amy"), rows(contacts));
    }

    @Test
    public void remarkNameFromLongPressResortsTheList() {
        ContactsActivity contacts = contacts(2);
        ListView list = list(contacts);
        // The long-press listener is called directly with a null view, so the menu must not depend
        // on the row view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set_remark).performClick();
        Intent request = shadowOf(contacts).peekNextStartedActivity();
        // The remark screen is told which friend by "mFriendId"; row 1 here is the friend with id
        // 2001.
        assertEquals("2001", request.getStringExtra("mFriendId"));
        Activity remark = next(contacts, RemarkNameActivity.class);
        // Two spaces count as empty, so the name is trimmed before the blank check and nothing is
        // sent.
        type(remark, R.id.remark_name_et, "  ");
        click(remark, R.id.remark_set);
        waitForToast("好友备注名称不能为空");

        type(remark, R.id.remark_name_et, "小李");
        click(remark, R.id.remark_set);
        waitForToast("备注设置成功");
        assertTrue(remark.isFinishing());
        assertEquals(4, shadowOf(remark).getResultCode());
        // Handing result code 4 back makes the list reload, and the remark then replaces the
        // nickname for both display and sorting, moving the row under X.
        shadowOf(contacts).receiveResult(request, 4, new Intent());
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("A Amy", "X 小李"), rows(contacts));
    }

    @Test
    public void giftWineChecksPasswordAndBalance() {
        ContactsActivity contacts = contacts(2);
        list(contacts).performItemClick(null, 1, 1);
        Activity info = next(contacts, FriendInfoActivity.class);
        // The gift button closes the info screen as it opens the gift screen, so Back from the
        // gift screen skips it.
        click(info, R.id.finfo_handsel_btn);
        assertTrue(info.isFinishing());
        Activity gift = next(info, HandselWineActivity.class);
        // With every count at zero, the gift is refused before any password dialog appears.
        click(gift, R.id.handsel);
        waitForToast("请至少选择一种酒赠送给好友！");

        // One of the first wine and two of the third; a minus later removes the first, leaving
        // only the two.
        click(gift, R.id.handsel_plus1);
        click(gift, R.id.handsel_plus3);
        click(gift, R.id.handsel_plus3);
        type(gift, R.id.handsel_message, "生日快乐");
        click(gift, R.id.handsel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The same dialog is reused for each try: an empty password is refused before sending, a
        // wrong one is refused by the server, and the right one still fails because the chosen
        // wine exceeds the stock.
        String[][] tries = {{"", "请输入支付密码。"}, {"111111", "支付密码错误"}, {"123456", "存酒不足"}};
        for (String[] t : tries) {
            ((TextView) dialog.findViewById(R.id.handsel_password)).setText(t[0]);
            dialog.findViewById(R.id.confirm_handsel).performClick();
            waitForToast(t[1]);
        }
        // Cancel dismisses the dialog without sending, so a fresh dialog is opened for the second
        // attempt.
        dialog.findViewById(R.id.cancel_handsel).performClick();
        assertFalse(dialog.isShowing());

        // Dropping the first wine leaves only the two bottles of the third, which the stock
        // covers.
        click(gift, R.id.handsel_minus1);
        click(gift, R.id.handsel);
        Dialog second = ShadowDialog.getLatestDialog();
        ((TextView) second.findViewById(R.id.handsel_password)).setText("123456");
        second.findViewById(R.id.confirm_handsel).performClick();
        waitForToast("赠送成功");
        assertTrue(gift.isFinishing());
        // Reads the W30 stock of both member ids straight from the server store after the gift.
        assertEquals(18, server.store.wine("1001", "W30"));
        assertEquals(8, server.store.wine("1002", "W30"));
    }
}
