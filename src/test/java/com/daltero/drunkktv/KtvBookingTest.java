/*
 * Drives the KTV search and booking screens end to end under Robolectric against the base class's
 * server, with the same member signed in before each test. The private helpers open the search
 * screen and wait for its four nearby KTVs. They then walk from a near row to the KTV screen and
 * on to one of its rooms with seven date tiles, so later tests start from a loaded room. Each
 * screen is picked up with next from the intent the previous one started, and every read waits on
 * a count or a text because server replies arrive asynchronously. Some steps clear the stored
 * latitude or make the server fail its next reply to reach other paths. wechatAnswer is shared
 * with other tests that pay through WeChat.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.RoomInfoSku;
import com.daltero.drunkktv.businessactivity.ConfirmOrderActivity;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.PayEarnestActivity;
import com.daltero.drunkktv.businessactivity.RoomInfoActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvByWordsActivity;
import com.daltero.drunkktv.businessactivity.SubmitOrdersActivity;
import com.daltero.drunkktv.businessactivity.SuccessPayEarnestActivity;
import com.daltero.drunkktv.businessactivity.SuccessTakeOrderActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18-J25: KTVs near, often visited, on the map, by name; a KTV and a room; booking and its deposit. */
public class KtvBookingTest extends AppTestBase {

    @Before
    public void signIn() {
        // Every test here runs as this member, whose name and phone the booking form is expected
        // to prefill.
        signedInAs("13800000001", "123456");
    }

    /** The search screen as the home tabs open it, its near list loaded. */
    private SearchKtvActivity search() {
        SearchKtvActivity screen = Robolectric.setupActivity(SearchKtvActivity.class);
        // Exactly four rows is the size of the near list for the stored location; reading the list
        // before this wait would find it empty.
        waitFor(() -> count(screen, R.id.near_listview) == 4);
        return screen;
    }

    /** A room of a KTV in the near list, opened from the KTV's room grid, its dates loaded. */
    private RoomInfoActivity room(int ktv, int room) {
        // ktv and room are zero-based positions in the near list and in the KTV's room grid.
        Activity search = search();
        tap(search, R.id.near_listview, ktv);
        KtvInfoActivity info = next(search, KtvInfoActivity.class);
        // The grid must already hold the wanted position before it is tapped.
        waitFor(() -> count(info, R.id.show_ktv_room) > room);
        tap(info, R.id.show_ktv_room, room);
        RoomInfoActivity screen = next(info, RoomInfoActivity.class);
        // The room screen counts as ready only once both the seven date tiles and the KTV name
        // have arrived.
        waitFor(() -> count(screen, R.id.room_list) == 7 && text(screen, R.id.rinfo_ktv_name).length() > 0);
        return screen;
    }

    @Test
    public void nearKtvsByDistanceThenAKtvWithRoomsAndPhotosThenARoomsDates() throws Exception {
        SearchKtvActivity search = search();
        assertEquals("当前：深圳市南山区南海大道", text(search, R.id.show_address));
        assertEquals(List.of("星光KTV(南山店)", "欢唱量贩KTV(海岸城店)", "麦霸KTV(科技园店)", "金曲KTV(前海店)"),
                texts(search, R.id.near_listview, R.id.near_ktv_name));
        // Distances under a kilometre are shown in metres and larger ones in kilometres with one
        // decimal, as the four rows show.
        assertEquals(List.of("约439米", "约1.9千米", "约2.4千米", "约2.9千米"), texts(search, R.id.near_listview, R.id.near_distance));
        // The first row's view is rebound to the second position before its image reply arrives,
        // so the URL starts null. The URL that finally lands must hold /102/, meaning a late reply
        // for the first row does not overwrite the rebound row.
        NetworkImageView nearHead = rebindBeforeReply(rows(search, R.id.near_listview), 0, 1).findViewById(R.id.near_ktv_head);
        assertNull(nearHead.getImageURL());
        waitFor(() -> nearHead.getImageURL() != null);
        assertTrue(nearHead.getImageURL(), nearHead.getImageURL().contains("/102/"));

        tap(search, R.id.near_listview, 0);
        KtvInfoActivity info = next(search, KtvInfoActivity.class);
        assertEquals("星光KTV(南山店)", text(info, R.id.ktv_name));
        assertEquals("约439米", text(info, R.id.ktv_distance));
        assertEquals("深圳市南山区南海大道2163号", text(info, R.id.ktv_address));
        LoginSharedPreferences prefs = LoginSharedPreferences.getPreferences(app);
        String latitude = prefs.getLatitude();
        // Clearing the latitude and failing the shop request reaches the path where no location is
        // known and the rooms reply fails.
        prefs.setLatitude("");
        server.failNext("/Api/Business/Get");
        // Rebuilt from the same intent, the screen still shows the address and phone, which come
        // from the passed KtvMessage and need neither location nor a reply.
        KtvInfoActivity unlocated = Robolectric.buildActivity(KtvInfoActivity.class, info.getIntent()).setup().get();
        assertEquals("深圳市南山区南海大道2163号 0755-26001001", text(unlocated, R.id.ktv_address) + " " + text(unlocated, R.id.ktv_mobile_phone));
        // its rooms' shop answer fails: the loading dialog closes and the failure is told
        waitForToast("服务器或网络异常，请稍后重试...");
        // MyProgressDialog.loadingDialog is static, so checking it shows that the failure path
        // closes the dialog it opened.
        assertFalse(MyProgressDialog.loadingDialog.isShowing());
        // The latitude is restored before the original screen and the room screens are read, since
        // they show distances computed from it.
        prefs.setLatitude(latitude);
        assertEquals("0755-26001001", text(info, R.id.ktv_mobile_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.kinfo_cert).getVisibility());
        waitFor(() -> count(info, R.id.show_ktv_room) == 3);
        assertEquals(List.of("A01", "A02", "B01"), texts(info, R.id.show_ktv_room, R.id.room_number));
        // The photos tab loads three photos and hides the room grid.
        click(info, R.id.ktv_photos);
        waitFor(() -> count(info, R.id.ktv_photo_grid) == 3);
        assertTrue(((KtvImage) rows(info, R.id.ktv_photo_grid).getItem(2)).getStorageId().endsWith("/Storage/Business/101/603.png"));
        GridView grid = info.findViewById(R.id.ktv_photo_grid);
        // The grid is as tall as one photo cell, 100, so all three photos sit in a single row that
        // the grid shows in full.
        assertEquals(100, grid.getHeight());
        assertEquals(100, grid.getChildAt(2).getHeight());
        assertFalse(info.findViewById(R.id.show_ktv_room).isShown());

        // The room grid is hidden while photos show, so the rooms tab is chosen again before a
        // room is tapped.
        click(info, R.id.ktv_room);
        tap(info, R.id.show_ktv_room, 0);
        RoomInfoActivity room = next(info, RoomInfoActivity.class);
        waitFor(() -> count(room, R.id.room_list) == 7 && text(room, R.id.rinfo_ktv_name).length() > 0);
        // The shown discount follows from the two prices: 298.00 × 0.8 = 238.40, shown as 八折,
        // followed by the suggested party size.
        assertEquals("￥238.40 ￥298.00 八折 2-6人", text(room, R.id.rinfo_discount_price) + " " + text(room, R.id.rinfo_cost) + " "
                + text(room, R.id.rinfo_discount) + " " + text(room, R.id.rinfo_suggest));
        assertEquals("约439米", text(room, R.id.rinfo_distance));
        // Only the first three of the seven tiles carry relative labels, and only those are
        // checked.
        List<String> dates = texts(room, R.id.room_list, R.id.select_btn);
        assertTrue(dates.get(0).startsWith("今天") && dates.get(1).startsWith("明天") && dates.get(2).startsWith("后天"));
        // Tomorrow's tile is bound into the view made for today's, so a recycled tile must end
        // with the plain select_room_bg set again.
        View tile = rows(room, R.id.room_list).getView(0, null, null);
        rows(room, R.id.room_list).getView(1, tile, null);
        assertEquals(R.drawable.select_room_bg, shadowOf(tile.getBackground()).getCreatedFromResId());
        // today the room is in use (order 9001): it cannot be booked
        tap(room, R.id.room_list, 0);
        click(room, R.id.rinfo_book);
        assertEquals("请选择订房日期", ShadowToast.getTextOfLatestToast());
        // Tomorrow is free, so booking starts the form with the chosen room's SKU and the KTV.
        tap(room, R.id.room_list, 1);
        click(room, R.id.rinfo_book);
        Intent booking = shadowOf(room).getNextStartedActivity();
        // The SKU is the prefix 201- and the booked day as yyyyMMdd, taken from tomorrow's ISO
        // date with its dashes removed.
        assertEquals("201-" + LocalDate.now().plusDays(1).toString().replace("-", ""),
                ((RoomInfoSku) booking.getSerializableExtra("roomInfoSku")).getSku());
        assertEquals("星光KTV(南山店)", ((KtvMessage) booking.getSerializableExtra("ktvMessages")).getName());
        // The fourth near KTV's first room labels its discount 五八折.
        assertEquals("五八折", text(room(3, 0), R.id.rinfo_discount));

        // The latitude is left cleared here; with no location, the room screen leaves the distance
        // empty.
        LoginSharedPreferences.getPreferences(app).setLatitude("");
        RoomInfoActivity unlocatedRoom = Robolectric.buildActivity(RoomInfoActivity.class, room.getIntent()).setup().get();
        waitFor(() -> text(unlocatedRoom, R.id.rinfo_ktv_name).length() > 0);
        assertEquals("", text(unlocatedRoom, R.id.rinfo_distance));
    }

    @Test
    public void screensLeftBeforeTheirFixOrTurnedStillShowTheirTab() {
        // The screen is stopped straight after start, then restarted; the near list must still
        // fill once it is visible again.
        ActivityController<SearchKtvActivity> left = Robolectric.buildActivity(SearchKtvActivity.class).create().start().stop();
        left.restart().resume().visible();
        waitFor(() -> count(left.get(), R.id.near_listview) == 4);

        ActivityController<SearchKtvActivity> search = Robolectric.buildActivity(SearchKtvActivity.class).setup();
        search.recreate();
        // After recreation the tab container holds exactly one child, so the restored tab is not
        // added a second time.
        assertEquals(1, ((ViewGroup) search.get().findViewById(R.id.fragment2)).getChildCount());
        waitFor(() -> count(search.get(), R.id.near_listview) == 4);

        // The KTV screen is built directly from the first near row's KtvMessage, under the
        // ktvMessage key that search intents use.
        ActivityController<KtvInfoActivity> info = Robolectric.buildActivity(KtvInfoActivity.class,
                new Intent().putExtra("ktvMessage", (KtvMessage) rows(search.get(), R.id.near_listview).getItem(0))).setup();
        click(info.get(), R.id.ktv_photos);
        // The screen is recreated while the photos tab is showing; the container then holds two
        // children and the grid reloads all three photos.
        info.recreate();
        assertEquals(2, ((ViewGroup) info.get().findViewById(R.id.fragment3)).getChildCount());
        waitFor(() -> count(info.get(), R.id.ktv_photo_grid) == 3);
    }

    @Test
    public void oftenVisitedKtvsAreThoseOfTheMembersOrders() {
        // This overrides the member from signIn; this member's orders cover a single KTV, so the
        // often list has one row and tapping it passes id 101.
        signedInAs("13800000002", "123456");
        SearchKtvActivity search = search();
        click(search, R.id.often_btn);
        waitFor(() -> count(search, R.id.often_listview) == 1);
        assertEquals(List.of("星光KTV(南山店)"), texts(search, R.id.often_listview, R.id.near_ktv_name));
        tap(search, R.id.often_listview, 0);
        assertEquals("101", ((KtvMessage) shadowOf(search).getNextStartedActivity().getSerializableExtra("ktvMessage")).getId());
    }

    @Test
    public void aMarkerOnTheMapOpensItsKtv() {
        SearchKtvActivity search = search();
        click(search, R.id.map_btn);
        // The map view exists only after the map tab is chosen, so it is waited for.
        waitFor(() -> search.findViewById(R.id.map_view) != null);
        BaiduMap map = ((MapView) search.findViewById(R.id.map_view)).getMap();
        waitFor(() -> map.getMarkers().size() == 4);
        // The fourth marker belongs to the fourth near KTV. Clicking it shows an info window whose
        // button pads the name with a space on each side, and clicking that button opens the KTV.
        Marker marker = map.getMarkers().get(3);
        map.clickMarker(marker);
        Button window = (Button) map.getInfoWindow().getView();
        assertEquals(" 金曲KTV(前海店) ", window.getText().toString());
        window.performClick();
        KtvInfoActivity info = next(search, KtvInfoActivity.class);
        assertEquals("金曲KTV(前海店)", text(info, R.id.ktv_name));
    }

    @Test
    public void searchByNameThenLoadMore() throws Exception {
        SearchKtvActivity search = search();
        click(search, R.id.search_ktv);
        SearchKtvByWordsActivity screen = next(search, SearchKtvByWordsActivity.class);
        // The search screen opens with five KTVs before any word is typed.
        waitFor(() -> count(screen, R.id.search_listview) == 5);
        // a KTV with no district and no photos, shown in a row that showed another KTV
        Adapter found = rows(screen, R.id.search_listview);
        List<String> names = texts(screen, R.id.search_listview, R.id.kwords_ktv_name);
        int other = names.indexOf("星光KTV(南山店)");
        int plain = names.indexOf("唱吧KTV(福田店)");
        // The row made for the other KTV is rebound to the plain one before any reply. Its head
        // has no URL, and its message is empty because the KTV has no district.
        View row = rebindBeforeReply(found, other, plain);
        NetworkImageView head = row.findViewById(R.id.kwords_ktv_head);
        assertNull(head.getImageURL());
        assertEquals("", ((TextView) row.findViewById(R.id.kwords_ktv_msg)).getText().toString());
        // The row is bound to the other KTV until its image arrives, then bound back to the plain
        // KTV. Once nothing is in flight, the head must have no URL again, so the previous image
        // is not kept.
        found.getView(other, row, null);
        waitFor(() -> head.getImageURL() != null);
        found.getView(plain, row, null);
        waitFor(() -> inFlight().isEmpty());
        assertNull(head.getImageURL());

        // The word search narrows the list to the one KTV matching 前海.
        type(screen, R.id.search_ktv_et, "前海");
        click(screen, R.id.search_ktv_ibtn);
        waitFor(() -> count(screen, R.id.search_listview) == 1);
        assertEquals(List.of("金曲KTV(前海店)"), texts(screen, R.id.search_listview, R.id.kwords_ktv_name));
        TextView more = screen.findViewById(R.id.load_more);
        // Loading more with nothing further leaves the single row and returns the label to its
        // idle text.
        more.performClick();
        waitFor(() -> more.getText().toString().equals("点击加载更多"));
        assertEquals(1, count(screen, R.id.search_listview));
        tap(screen, R.id.search_listview, 0);
        assertEquals("104", ((KtvMessage) shadowOf(screen).getNextStartedActivity().getSerializableExtra("ktvMessage")).getId());
    }

    /** Books the room on the date tile, to the booking form with the member's name filled in. */
    private SubmitOrdersActivity book(RoomInfoActivity room, int date) {
        // date is the tile position, 0 being today; callers pass 1 or 2, since today is taken for
        // at least the first KTV's first room.
        tap(room, R.id.room_list, date);
        click(room, R.id.rinfo_book);
        SubmitOrdersActivity screen = next(room, SubmitOrdersActivity.class);
        // The form is ready once the member's name is prefilled; the phone must be the signed-in
        // mobile.
        waitFor(() -> text(screen, R.id.submit_name).equals("张三"));
        assertEquals("13800000001", text(screen, R.id.submit_phone));
        return screen;
    }

    @Test
    public void bookingWhereTheKtvAsksForAnSmsCodeIsConfirmedWithIt() {
        // This is the first KTV's second room on tile 2, the day after tomorrow. Its deposit is
        // ￥0.00, and submitting leads to SMS confirmation instead of a deposit screen.
        SubmitOrdersActivity submit = book(room(0, 1), 2);
        // The ISO date yyyy-MM-dd is sliced later into year, month and day for the success text.
        String date = LocalDate.now().plusDays(2).toString();
        assertEquals("A02 ￥498.00 ￥0.00", text(submit, R.id.submit_room_no) + " " + text(submit, R.id.submit_room_cost) + " "
                + text(submit, R.id.submit_earnest));
        assertTrue(text(submit, R.id.submit_book_time).startsWith(date));
        // the time wheels open at 12:30; confirming them as they are takes that time
        click(submit, R.id.submit_arrive_time);
        Dialog wheels = ShadowDialog.getLatestDialog();
        wheels.findViewById(R.id.select_time_confirm).performClick();
        assertEquals("12:30", text(submit, R.id.submit_arrive_time));
        type(submit, R.id.consume_number, "6");
        click(submit, R.id.submit);
        ConfirmOrderActivity confirm = next(submit, ConfirmOrderActivity.class);
        // Only the last four digits of the member's mobile are shown.
        assertEquals("请输入手机（尾号0001）收到的验证码，确认订单。", text(confirm, R.id.remind_message));
        waitForToast("验证码已发送");
        // The real code is read from the server store. The wrong guess is whichever of 000000 and
        // 111111 differs from it, so the first try always fails.
        String code = server.store.smsCode("13800000001");
        type(confirm, R.id.order_code_et, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.order_confirm);
        waitForToast("验证码错误");
        type(confirm, R.id.order_code_et, code);
        click(confirm, R.id.order_confirm);
        // The success screen starts only after the server accepts the code, so its intent is
        // awaited.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        SuccessTakeOrderActivity booked = next(confirm, SuccessTakeOrderActivity.class);
        // The text is built from the ISO date: characters 0 to 4 give the year, 5 to 7 the month
        // and 8 onward the day, and it opens with two full-width spaces.
        assertEquals("　　订单提交成功，您已经成功预定 星光KTV(南山店) " + date.substring(0, 4) + "年" + date.substring(5, 7) + "月"
                + date.substring(8) + "日 A02号包房，祝您消费愉快！", text(booked, R.id.take_order_remind));
        click(booked, R.id.take_order_success);
        OrderInfoActivity order = next(booked, OrderInfoActivity.class);
        waitFor(() -> text(order, R.id.oinfo_ktv_name).length() > 0);
        // The detail confirms what the form set: confirmed status, room A02, six guests, the
        // chosen day and 12:30.
        assertEquals("已确认 A02 6 " + date + " 12:30", text(order, R.id.oinfo_order_status) + " " + text(order, R.id.oinfo_room_no) + " "
                + text(order, R.id.oinfo_consume_number) + " " + text(order, R.id.oinfo_arrive_time));
    }

    @Test
    public void bookingWithoutSmsCodeLeadsToTheDepositPaidFromTheWineBalance() {
        // This is the second KTV's second room, tomorrow; this KTV asks no SMS code, so submitting
        // goes straight to the deposit screen.
        SubmitOrdersActivity submit = book(room(1, 1), 1);
        // The guest count is typed with the 人 suffix, and submission still goes through.
        type(submit, R.id.consume_number, "6人");
        click(submit, R.id.submit);
        waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
        PayEarnestActivity pay = next(submit, PayEarnestActivity.class);
        assertEquals("欢唱量贩KTV(海岸城店) ￥200.00 请在30分钟内完成支付，否则订单将被取消！", text(pay, R.id.earnest_ktv_name) + " "
                + text(pay, R.id.earnest_money) + " " + text(pay, R.id.earnest_order_time));
        // The order number is kept to match it on the success and order screens.
        String orderNo = text(pay, R.id.earnest_order);
        click(pay, R.id.confirm_pay);
        Dialog password = ShadowDialog.getLatestDialog();
        // The password dialog repeats the deposit without the currency sign.
        assertEquals("200.00", ((TextView) password.findViewById(R.id.pay_money)).getText().toString());
        ((TextView) password.findViewById(R.id.pay_password)).setText("654321");
        // A wrong pay password only gives a toast and leaves the dialog open for another try.
        password.findViewById(R.id.confirm_pay_by_wine).performClick();
        waitForToast("支付密码错误");
        assertTrue(password.isShowing());
        ((TextView) password.findViewById(R.id.pay_password)).setText("123456");
        password.findViewById(R.id.confirm_pay_by_wine).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        SuccessPayEarnestActivity paid = next(pay, SuccessPayEarnestActivity.class);
        // The payment screen finishes once the success screen starts.
        assertTrue(pay.isFinishing());
        assertEquals(orderNo + " 酒库余额支付", text(paid, R.id.payment_flow1) + " " + text(paid, R.id.payChannel1));
        // The member's W30 count on the server after the deposit is taken from the wine balance.
        assertEquals(14, server.store.wine("1001", "W30"));
        click(paid, R.id.pay_earnest_success);
        OrderInfoActivity order = next(paid, OrderInfoActivity.class);
        waitFor(() -> text(order, R.id.oinfo_ktv_name).length() > 0);
        assertEquals(orderNo + " 已确认", text(order, R.id.oinfo_order_no) + " " + text(order, R.id.oinfo_order_status));
    }

    @Test
    public void depositByAlipayOrWechatStaysUnpaidUnlessThePaymentAnswersPaid() throws Exception {
        // Clicking pay through clickBeforeItsKtv starts nothing.
        assertNull(shadowOf(clickBeforeItsKtv("9003", R.id.oinfo_pay)).getNextStartedActivity());
        OrderInfoActivity order = order("9003");
        assertEquals("待预付", text(order, R.id.oinfo_order_status));
        click(order, R.id.oinfo_pay);
        PayEarnestActivity pay = next(order, PayEarnestActivity.class);
        assertEquals("￥200.00", text(pay, R.id.earnest_money));

        // With no result set on PayTask, Alipay answers as cancelled. The wait lets the payment
        // thread end before WeChat is tried.
        click(pay, R.id.ali_layout);
        click(pay, R.id.confirm_pay);
        waitForToast("您取消了支付");
        waitFor(() -> !payThreadLeft());

        click(pay, R.id.wechat_layout);
        click(pay, R.id.confirm_pay);
        // With no error code set, the WeChat answer is a cancel and the order stays 待预付.
        wechatAnswer();
        waitForToast("您取消了支付！");
        assertEquals("待预付", text(order("9003"), R.id.oinfo_order_status));

        // Error code 0 makes the next WeChat answer a success; the answer screen, not the payment
        // screen, starts the success screen.
        WXAPIFactory.setNextPayErrCode(0);
        click(pay, R.id.confirm_pay);
        Activity answer = wechatAnswer();
        assertTrue(pay.isFinishing());
        SuccessPayEarnestActivity paid = next(answer, SuccessPayEarnestActivity.class);
        assertEquals(text(pay, R.id.earnest_order) + " 微信支付", text(paid, R.id.payment_flow1) + " " + text(paid, R.id.payChannel1));
        assertEquals("已确认", text(order("9003"), R.id.oinfo_order_status));
    }

    /** The WeChat app's answer: the app's pay result screen, started as the SDK starts it. */
    static Activity wechatAnswer() {
        // The SDK starts its result screen from the application, so the intent is read there
        // rather than from an activity. Setting the screen up runs its result handling.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
