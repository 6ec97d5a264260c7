/*
 * Drives the home activity and its four ViewPager tabs under Robolectric against the test server.
 * The tests cover the startup flow (VIP reminder, update offer, location and push id sent to the
 * server), the home, orders, me and game tabs, and the two-step Back exit. home() builds the
 * activity and waits until the update dialog is up, so each test begins after that asynchronous
 * offer. member() reads a stored field from the server's copy of a member, which shows what the
 * app sent. started() consumes the next started Intent, so the order of the calls and clicks
 * decides which screen each check sees.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.daltero.drunkktv.activity.AboutActivity;
import com.daltero.drunkktv.activity.BPushActivity;
import com.daltero.drunkktv.activity.ChangeMobileActivity;
import com.daltero.drunkktv.activity.ChangePasswordActivity;
import com.daltero.drunkktv.activity.ContactsActivity;
import com.daltero.drunkktv.activity.HomePageActivity;
import com.daltero.drunkktv.activity.SigninActivity;
import com.daltero.drunkktv.businessactivity.BuyWineActivity;
import com.daltero.drunkktv.businessactivity.GameAccountActivity;
import com.daltero.drunkktv.businessactivity.GameWebActivity;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvActivity;
import com.daltero.drunkktv.businessactivity.VipBuyWineActivity;
import com.daltero.drunkktv.businessactivity.WineLibraryActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.webexpand.HzbridWeb;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** J8 update offer, J9 home tabs, J10 me tab, J11 home tab, J26 orders tab, J33 game tab. */
public class HomeTabsTest extends AppTestBase {

    /** The home tabs as sign-in opens them, for a member with stored credentials, the update offer shown. */
    private static HomePageActivity home() {
        // The activity is built with an empty Intent and then waited on until the update offer is
        // up, so that dialog is never mistaken for one a test opens later.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return home;
    }

    /** A member's field as the server keeps it. */
    private String member(String mobile, String field) {
        // Turns the stored member into a JSON tree with Gson and reads the field by its JSON name,
        // such as "Latitude" or "Head", so fields can be read without accessors.
        return new Gson().toJsonTree(server.store.member(mobile)).getAsJsonObject().get(field).getAsString();
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the Intent from the queue, so each call moves on to the
        // next one, and calling it with nothing started fails on the null.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOffersTheUpdateRemindsTheVipReportsTheFixFollowsTheTabsAndExitsOnSecondBack() {
        // This member goes through the launch flow, and the first screen opened from home is the
        // VIP wine reminder; the stored remind count reads 2 afterwards.
        signedInAs("13800000002", "123456");
        HomePageActivity home = next(StartTest.launch(), HomePageActivity.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(VipBuyWineActivity.class.getName(), started(home));
        assertEquals(2, LoginSharedPreferences.getPreferences(app).getRemindCount());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title and message come from the update information on the server; the
        // positive button opens the download link with ACTION_VIEW.
        assertEquals("新版本 1.1.0", shadowOf(update).getTitle().toString());
        assertEquals("1. 新增酒库明细\n2. 修复已知问题", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://api.example/Download", download.getAction() + " " + download.getData());

        // The location fix and the push channel id are both reported to the server in the
        // background, so the test waits until both appear on the stored member.
        waitFor(() -> member("13800000002", "Latitude") != null && server.store.member("13800000002").pushId() != null);
        assertEquals("22.5333,113.9304", member("13800000002", "Latitude") + "," + member("13800000002", "Longitude"));
        assertEquals(LoginSharedPreferences.getPreferences(app).getChannelId(), server.store.member("13800000002").pushId());

        // An index into tabs equals the ViewPager page, and visiting 2, 1, 3, 0 out of order shows
        // that each button selects its own page.
        int[] tabs = {R.id.home_page_btn, R.id.single_point_btn, R.id.game_btn, R.id.me_btn};
        for (int page : new int[] {2, 1, 3, 0}) {
            click(home, tabs[page]);
            assertEquals(page, home.viewPager.getCurrentItem());
        }
        // The reverse link: moving the pager checks the matching radio button and clears the
        // others.
        home.viewPager.setCurrentItem(3);
        assertTrue(((RadioButton) home.findViewById(R.id.me_btn)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.home_page_btn)).isChecked());

        // The first Back is consumed and only shows the press-again toast; the second, with no
        // time passing, finishes the activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出醉了吧", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabShowsWineNearestKtvAndTheCurrentOrderAndItsShortcutsOpenTheirScreens() {
        signedInAs("13800000001", "123456");
        HomePageActivity home = home();
        // Three loads fill this tab independently: nearest KTV, current order and wine counts. The
        // beer count is waited on past one character, because its value here, 20, has two.
        waitFor(() -> text(home, R.id.home_ktv_name1).length() > 0 && text(home, R.id.home_ktv_name).length() > 0
                && text(home, R.id.home_beer_number).length() > 1);
        assertEquals("10 20 2 0", text(home, R.id.home_cup_number) + " " + text(home, R.id.home_beer_number) + " "
                + text(home, R.id.home_red_number) + " " + text(home, R.id.home_imported_number));
        assertEquals("星光KTV(南山店) 深圳市南山区 电话：0755-26001001", text(home, R.id.home_ktv_name) + " "
                + text(home, R.id.home_ktv_address) + " " + text(home, R.id.home_ktv_phone));
        // A current order shows the call button and hides the no-order view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_call).getVisibility());
        assertEquals("消费中 星光KTV(南山店) 订单号：O202612159001 包房号：A01", text(home, R.id.home_consum_status) + " "
                + text(home, R.id.home_ktv_name1) + " " + text(home, R.id.home_ktv_orderno) + " " + text(home, R.id.home_ktv_roomno));
        assertEquals(View.GONE, home.findViewById(R.id.home_no_order).getVisibility());

        click(home, R.id.single_point_layout);
        // The order shortcut passes the current order's id, 9001, as "orderId".
        assertEquals("9001", shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));
        // Both the search tile and the reservation tile open SearchKtvActivity.
        int[] tiles = {R.id.buy_wine_layout, R.id.wine_library_layout, R.id.search_layout, R.id.home_reservate_room};
        List<Class<?>> screens = List.of(BuyWineActivity.class, WineLibraryActivity.class, SearchKtvActivity.class, SearchKtvActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens.get(i).getName(), started(home));
        }
        // The game tile does not start a screen; it switches the pager to page 2 and checks that
        // tab's button.
        click(home, R.id.game_layout);
        assertEquals(2, home.viewPager.getCurrentItem());
        assertTrue(((RadioButton) home.findViewById(R.id.game_btn)).isChecked());
    }

    @Test
    public void ordersTabListsTheOrdersByStatusTabAndARowOpensItsOrder() throws Exception {
        signedInAs("13800000001", "123456");
        HomePageActivity home = home();
        click(home, R.id.single_point_btn);
        // The all tab shows 8 orders.
        waitFor(() -> count(home, R.id.order_list) == 8);
        // the all tab's answer comes after the switch to the consumption tab
        CountDownLatch orders = server.hold("/Api/Order/GetAll");
        click(home, R.id.all_orders);
        click(home, R.id.consumption_orders);
        orders.countDown();
        waitFor(() -> inFlight().isEmpty());
        assertEquals(List.of("O202612159004"), texts(home, R.id.order_list, R.id.olist_orderno));
        click(home, R.id.all_orders);
        waitFor(() -> count(home, R.id.order_list) == 8);
        // Each order is in a different state, and one shows an empty status text.
        assertEquals(List.of("待确认", "已确认", "待预付", "消费中", "待结账", "", "已取消", "支付逾期"),
                texts(home, R.id.order_list, R.id.olist_order_status));
        // Right after the row is rebound, its KTV name is empty; the name arrives in a later
        // asynchronous fill.
        TextView ktv = rebindBeforeReply(rows(home, R.id.order_list), 0, 1).findViewById(R.id.olist_ktv_name);
        assertEquals("", ktv.getText().toString());
        waitFor(() -> ktv.getText().toString().equals("金曲KTV(前海店)"));

        click(home, R.id.consumption_orders);
        waitFor(() -> count(home, R.id.order_list) == 1);
        assertEquals(List.of("O202612159004"), texts(home, R.id.order_list, R.id.olist_orderno));
        // Tapping the single consumption row passes its id, 9004, as "orderId".
        tap(home, R.id.order_list, 0);
        assertEquals("9004", shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));

        // The success tab's single row opens OrderInfoActivity with order 9006.
        click(home, R.id.success_orders);
        waitFor(() -> count(home, R.id.order_list) == 1);
        tap(home, R.id.order_list, 0);
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName() + " 9006", order.getComponent().getClassName() + " " + order.getStringExtra("orderId"));
    }

    @Test
    public void meTabShowsTheMemberEditsNameAndHeadOpensItsEntriesAndLogsOut() throws Exception {
        signedInAs("13800000001", "123456");
        HomePageActivity home = home();
        click(home, R.id.me_btn);
        ImageView head = home.findViewById(R.id.me_head);
        // The nickname and the 128-pixel-wide head load separately, so both are waited for before
        // any edit.
        waitFor(() -> text(home, R.id.me_nickname).equals("张三") && head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 128);

        // The rename dialog's view is the EditText itself; saving updates both the label and the
        // server's stored Nickname.
        click(home, R.id.me_nickname);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("张三丰");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        assertEquals("张三丰", text(home, R.id.me_nickname));
        assertEquals("张三丰", member("13800000001", "Nickname"));

        click(home, R.id.me_head);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        // A 40 by 30 PNG is written to the cache directory to stand as the picked picture.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String oldHead = member("13800000001", "Head");
        // The picked picture is shown at once, 40 wide as written, and the upload changes the
        // server's Head afterwards, so the test compares against the old value rather than a known
        // one.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        waitFor(() -> !member("13800000001", "Head").equals(oldHead));

        // Each entry maps by index to the screen it opens.
        int[] entries = {R.id.me_contacts, R.id.me_message, R.id.me_change_pwd, R.id.me_change_mobile, R.id.me_about};
        List<Class<?>> screens = List.of(ContactsActivity.class, BPushActivity.class, ChangePasswordActivity.class,
                ChangeMobileActivity.class, AboutActivity.class);
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens.get(i).getName(), started(home));
        }

        // Logout opens sign-in, closes home and clears the stored user name and password to empty
        // strings.
        click(home, R.id.me_logout);
        assertEquals(SigninActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        assertEquals("", LoginSharedPreferences.getPreferences(app).getUserName());
        assertEquals("", LoginSharedPreferences.getPreferences(app).getPassword());
    }

    @Test
    public void gameTabOpensAGamePageWithTheBridgeAndTheGameAccount() {
        signedInAs("13800000001", "123456");
        HomePageActivity home = home();
        click(home, R.id.game_btn);
        // The game list needs 3 rows, and the stored latitude must be set, because the bridge's
        // location is checked later.
        waitFor(() -> count(home, R.id.game_list) == 3 && !LoginSharedPreferences.getPreferences(app).getLatitude().isEmpty());
        click(home, R.id.game_account_btn);
        assertEquals(GameAccountActivity.class.getName(), started(home));

        tap(home, R.id.game_list, 1);
        GameWebActivity game = next(home, GameWebActivity.class);
        // The WebView is the content view's first child, so the game screen builds its page in
        // code.
        WebView page = (WebView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The second row's game opens the play page with Id=2, and JavaScript is enabled for the
        // bridge.
        assertEquals(server.url() + "/Game/Play?Id=2", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        HzbridWeb bridge = (HzbridWeb) shadowOf(page).getJavascriptInterface("HzbridWeb");
        // The bridge answers longitude first, which is the reverse of the latitude,longitude order
        // of the stored fix checked earlier.
        assertEquals("113.9304,22.5333", bridge.location());

        // shake: on, a shake vibrates, off
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        assertEquals("false", bridge.rocking());
        // One reading with x at 25 counts as a shake: the vibrator runs for 300 ms, rocking() then
        // answers true, and no sensor listener is left registered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 5f, 9.8f}).build());
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("true", bridge.rocking());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // close() on the bridge finishes the game screen.
        bridge.close();
        assertTrue(game.isFinishing());
    }
}
