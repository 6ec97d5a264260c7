/*
 * Runs the order, goods, invitation and wine screens against the base class's server as one
 * signed-in member. Orders are opened by number through the order helper, each in its own state:
 * 9001 in use, 9002 awaiting its bill, 9003 awaiting its deposit, 9004 for invitations. Alipay and
 * WeChat answer as cancelled unless a test sets a success for the next call, so each payment test
 * first checks that a cancel leaves things unpaid. Wine counts are read from the server store by
 * member and wine id to show what a payment added or took.
 */
package com.daltero.drunkktv;

import static com.daltero.drunkktv.KtvBookingTest.wechatAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.daltero.drunkktv.activity.InviteFriendActivity;
import com.daltero.drunkktv.activity.SelectFriendActivity;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.businessactivity.BuyWineActivity;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.PayOrderActivity;
import com.daltero.drunkktv.businessactivity.SinglePointActivity;
import com.daltero.drunkktv.businessactivity.SuccessBuyWineActivity;
import com.daltero.drunkktv.businessactivity.SuccessPayOrderActivity;
import com.daltero.drunkktv.businessactivity.VipBuyWineActivity;
import com.daltero.drunkktv.businessactivity.WineLibraryActivity;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J27-J32: an order (cancel, pay the bill, order goods, invite friends), buying wine, the wine library. */
public class OrderWineTest extends AppTestBase {

    @Before
    public void signIn() {
        signedInAs("13800000001", "123456");
    }

    private static void confirmAlert() {
        // Confirms whichever alert was shown last: the question before cancelling or before
        // ordering goods.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void orderDetailThenCancellingIt() {
        OrderInfoActivity screen = order("9003");
        assertEquals("待预付 B01 ￥698.00 ￥200.00 张三 12", text(screen, R.id.oinfo_order_status) + " " + text(screen, R.id.oinfo_room_no) + " "
                + text(screen, R.id.oinfo_room_cost) + " " + text(screen, R.id.oinfo_earnest) + " " + text(screen, R.id.oinfo_link_man) + " "
                + text(screen, R.id.oinfo_consume_number));
        assertEquals("星光KTV(南山店) 广东深圳市南海大道2163号", text(screen, R.id.oinfo_ktv_name) + " " + text(screen, R.id.oinfo_ktv_address));
        // Cancelling asks first; the status changes only after a refresh, and the pay section is
        // then hidden.
        click(screen, R.id.oinfo_cancel);
        confirmAlert();
        waitForToast("订单已取消");
        click(screen, R.id.oinfo_refresh);
        waitFor(() -> text(screen, R.id.oinfo_order_status).equals("已取消"));
        assertEquals(View.GONE, screen.findViewById(R.id.oinfo_pay_layout).getVisibility());
    }

    @Test
    public void payingTheBillFromTheWineBalanceWhileWechatStaysUnpaid() throws Exception {
        // Paying the bill through clickBeforeItsKtv starts nothing.
        assertNull(shadowOf(clickBeforeItsKtv("9002", R.id.oinfo_pay1)).getNextStartedActivity());
        OrderInfoActivity screen = order("9002");
        // The amount due is the total less the discount: 684.00 − 11.60 = 672.40, which the
        // payment screen then shows.
        assertEquals("待结账 ￥684.00 ￥11.60 ￥672.40", text(screen, R.id.oinfo_order_status) + " " + text(screen, R.id.oinfo_total_money)
                + " " + text(screen, R.id.oinfo_preferential_money) + " " + text(screen, R.id.oinfo_need_pay_money));
        click(screen, R.id.oinfo_pay1);
        PayOrderActivity pay = next(screen, PayOrderActivity.class);
        assertEquals("欢唱量贩KTV(海岸城店) ￥672.40", text(pay, R.id.porder_ktv_name) + " " + text(pay, R.id.porder_total_money));
        // Both WeChat and Alipay answer as cancelled here. The final wait lets the Alipay thread
        // end before the balance is used.
        click(pay, R.id.porder_wechat_layout);
        click(pay, R.id.porder_confirm_pay);
        wechatAnswer();
        waitForToast("您取消了支付！");
        click(pay, R.id.porder_ali_layout);
        click(pay, R.id.porder_confirm_pay);
        waitForToast("您取消了支付");
        waitFor(() -> !payThreadLeft());

        // Paying from the wine balance asks for the pay password; the right one leads to the
        // success screen and the order shows 已完成.
        click(pay, R.id.porder_balance_layout);
        click(pay, R.id.porder_confirm_pay);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.pay_password)).setText("123456");
        password.findViewById(R.id.confirm_pay_by_wine).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        SuccessPayOrderActivity paid = next(pay, SuccessPayOrderActivity.class);
        assertEquals(text(pay, R.id.porder_order_no) + " 酒库余额支付", text(paid, R.id.payment_flow_success) + " " + text(paid, R.id.payment_channel));
        click(paid, R.id.pay_order_success);
        OrderInfoActivity done = next(paid, OrderInfoActivity.class);
        waitFor(() -> text(done, R.id.oinfo_order_status).equals("已完成"));
    }

    @Test
    public void orderingGoodsByCategoryAddsThemToTheOrder() {
        OrderInfoActivity screen = order("9001");
        // The order shows the goods total with one decimal, while the goods screen shows two.
        assertEquals("消费中 ￥178.0", text(screen, R.id.oinfo_order_status) + " " + text(screen, R.id.oinfo_spoint_total));
        click(screen, R.id.oinfo_point);
        // The goods screen is started for a result, so it is built from that request in order to
        // send its result back.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        SinglePointActivity goods = Robolectric.buildActivity(SinglePointActivity.class, request.intent).setup().get();
        waitFor(() -> count(goods, R.id.spoint_goods_lv) == 7 && count(goods, R.id.spoint_goods_class) == 4);
        assertEquals("A01", text(goods, R.id.spoint_room_no));
        assertEquals(List.of("全部", "酒水", "小吃", "果盘"), texts(goods, R.id.spoint_goods_class, R.id.spoint_class_name));
        // Ordering with nothing chosen only gives a toast.
        click(goods, R.id.spoint_take_order);
        assertEquals("请选择点单商品。", ShadowToast.getTextOfLatestToast());

        // Category 2, 小吃, holds two goods.
        tap(goods, R.id.spoint_goods_class, 2);
        waitFor(() -> count(goods, R.id.spoint_goods_lv) == 2);
        assertEquals(List.of("爆米花", "卤味拼盘"), texts(goods, R.id.spoint_goods_lv, R.id.spoint_goods_name));
        // Plus is clicked once on row 0 and twice on row 1, each on a newly made view, so the
        // counts live in the adapter's data. One 爆米花 and two 卤味拼盘 come to ￥104.80.
        for (int row : new int[] {0, 1, 1}) {
            rows(goods, R.id.spoint_goods_lv).getView(row, null, null).findViewById(R.id.spoint_goods_plus).performClick();
        }
        waitFor(() -> text(goods, R.id.spoint_total_money).equals("￥104.80"));
        click(goods, R.id.spoint_take_order);
        confirmAlert();
        waitForToast("点单成功");
        // The goods screen sets result code 6, and the test passes it to the order screen by hand.
        assertEquals(6, shadowOf(goods).getResultCode());
        shadowOf(screen).receiveResult(request.intent, 6, shadowOf(goods).getResultIntent());
        // The order's goods total grows by what was ordered: 178.0 + 104.80 = 282.8.
        waitFor(() -> text(screen, R.id.oinfo_spoint_total).equals("￥282.8"));

        // With the server stopped, ordering again ends in the network failure toast.
        server.stop();
        click(goods, R.id.spoint_take_order);
        confirmAlert();
        waitForToast("服务器或网络异常，请稍后重试...");
    }

    @Test
    public void invitingTwoFriendsToAnOrder() throws Exception {
        OrderInfoActivity screen = order("9004");
        click(screen, R.id.oinfo_invite);
        ActivityController<InviteFriendActivity> invite = Robolectric.buildActivity(InviteFriendActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        click(invite.get(), R.id.invite_btn);
        // Inviting with no friend chosen only gives a toast.
        assertEquals("请选择邀请的好友。", ShadowToast.getTextOfLatestToast());
        click(invite.get(), R.id.invite_add_friend);
        // The invite screen is paused while the friend picker is in front and resumed after it
        // finishes, and the picked names appear on resume.
        invite.pause();
        SelectFriendActivity select = next(invite.get(), SelectFriendActivity.class);
        ListView list = select.findViewById(R.id.sfriend_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Amy has no address and no head; her row is one that showed 李四
        int lisi = ((ContactsInfo) list.getAdapter().getItem(0)).getMemberInfo().getNickname().equals("李四") ? 0 : 1;
        View row = rebindBeforeReply(list.getAdapter(), lisi, 1 - lisi);
        // The rebound row must hide the address and fall back to the male drawable for a friend
        // with no head.
        assertEquals(View.GONE, row.findViewById(R.id.sfriend_address).getVisibility());
        assertEquals(R.drawable.male, shadowOf(((ImageView) row.findViewById(R.id.sfriend_head)).getDrawable()).getCreatedFromResId());
        // Both friends are picked, each with a fresh row view.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        click(select, R.id.sfriend_confirm);
        assertTrue(select.isFinishing());
        invite.resume();
        String names = text(invite.get(), R.id.invite_friend_name);
        // Each name is followed by a space, and their order is not fixed.
        assertTrue(names, names.equals("李四 Amy ") || names.equals("Amy 李四 "));
        type(invite.get(), R.id.invite_msg, "今晚一起唱歌");
        click(invite.get(), R.id.invite_btn);
        waitForToast("已邀请2位好友");
        assertTrue(invite.get().isFinishing());
    }

    @Test
    public void buyingWineStaysUnpaidUntilThePaymentAnswersPaid() {
        BuyWineActivity buy = Robolectric.setupActivity(BuyWineActivity.class);
        // The beer price arriving marks the prices as loaded from the server.
        waitFor(() -> text(buy, R.id.beer_unit_price).equals("￥30.00"));
        assertEquals("￥690.00 ￥1380.00", text(buy, R.id.red_unit_price) + " " + text(buy, R.id.imported_unit_price));
        click(buy, R.id.confirm_buy);
        assertEquals("请至少选择购买一种存酒！", ShadowToast.getTextOfLatestToast());
        // Two beers and one red: 2 × 30.00 + 690.00 = 750.00.
        for (int id : new int[] {R.id.plus1, R.id.plus1, R.id.plus2}) {
            click(buy, id);
        }
        assertEquals("￥750.00", text(buy, R.id.buy_wine_total));
        click(buy, R.id.confirm_buy);
        // The first Alipay answer is a cancel, so the stored counts stay 20, 2 and 0.
        waitForToast("您取消了支付");
        waitFor(() -> !payThreadLeft());
        assertEquals(List.of(20, 2, 0), wines());

        // Status 9000 makes the next Alipay answer paid, and the counts rise by two beers and one
        // red to 22, 3 and 0.
        PayTask.setNextResultStatus("9000");
        click(buy, R.id.confirm_buy);
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        SuccessBuyWineActivity paid = next(buy, SuccessBuyWineActivity.class);
        assertTrue(buy.isFinishing());
        // The number shown is the order number kept in preferences, and it starts with P.
        assertEquals(LoginSharedPreferences.getPreferences(app).getOrderNo() + " 支付宝",
                text(paid, R.id.buy_wine_no) + " " + text(paid, R.id.buy_wine_channel));
        assertTrue(text(paid, R.id.buy_wine_no).startsWith("P"));
        assertEquals(List.of(22, 3, 0), wines());

        // the home tabs' reminder for a member flagged "1": the same purchase, by WeChat
        VipBuyWineActivity vip = Robolectric.setupActivity(VipBuyWineActivity.class);
        waitFor(() -> text(vip, R.id.imported_unit_price).equals("￥1380.00"));
        click(vip, R.id.plus3);
        click(vip, R.id.wechat_layout);
        // One imported wine by WeChat: the answer screen opens the success screen, and the
        // imported count goes from 0 to 1.
        WXAPIFactory.setNextPayErrCode(0);
        click(vip, R.id.confirm_buy);
        Activity answer = wechatAnswer();
        assertTrue(vip.isFinishing());
        assertEquals("微信支付", text(next(answer, SuccessBuyWineActivity.class), R.id.buy_wine_channel));
        assertEquals(List.of(22, 3, 1), wines());
    }

    /** The signed-in member's 啤酒, 红酒 and 洋酒 on the server. */
    private List<Integer> wines() {
        // The ids are named by unit price, in the order beer, red, imported.
        return List.of(server.store.wine("1001", "W30"), server.store.wine("1001", "W690"), server.store.wine("1001", "W1380"));
    }

    @Test
    public void wineLibraryPageByPage() throws Exception {
        // addWine is private on the store, so it is reached by reflection and made accessible
        // before the 17 entries of -1 for W10 are added.
        Method addWine = server.store.getClass().getDeclaredMethod("addWine", String.class, String.class, int.class, String.class, String.class,
                String.class);
        addWine.setAccessible(true);
        for (int i = 1; i <= 17; i++) {
            addWine.invoke(server.store, "1001", "W10", -1, "2", "支付订单", "O" + i);
        }
        WineLibraryActivity screen = Robolectric.setupActivity(WineLibraryActivity.class);
        // The first page holds 20 rows, newest first, so the top row is one of the entries just
        // added.
        waitFor(() -> count(screen, R.id.wine_library_list) == 20);
        assertEquals("-1 ￥10.00", row(screen, 0, R.id.wlibrary_cup_inout) + " " + row(screen, 0, R.id.wlibrary_inout_money));
        TextView more = screen.findViewById(R.id.load_more);
        // The second page adds a single row, making 21: the 17 added plus 4 already there.
        more.performClick();
        waitFor(() -> count(screen, R.id.wine_library_list) == 21);
        // The last row is the oldest entry, showing its date, time, beer change and money.
        assertEquals("26-11-02 20:15 +24 ￥720.00", row(screen, 20, R.id.wlibrary_date) + " " + row(screen, 20, R.id.wlibrary_time) + " "
                + row(screen, 20, R.id.wlibrary_beer_inout) + " " + row(screen, 20, R.id.wlibrary_inout_money));
        waitFor(() -> more.getText().toString().equals("点击加载更多"));
        // A third load finds nothing, and the list stays at 21 rows.
        more.performClick();
        waitFor(() -> more.getText().toString().equals("点击加载更多"));
        assertEquals(21, count(screen, R.id.wine_library_list));
    }

    private static String row(Activity screen, int row, int id) {
        // A new row view is made each time, so the text comes from the adapter's data.
        return ((TextView) rows(screen, R.id.wine_library_list).getView(row, null, null).findViewById(id)).getText().toString();
    }
}
