/*
 * Checks the game points screen against the test server: the member's name, level, points and
 * head, and the point flow list, newest first. The list is paged: the first page fills 20 rows,
 * and a footer row loads the next page on each tap. The test forces one failed request to show
 * that a failed page is asked for again and not skipped. It also checks that a tap past the last
 * page adds nothing.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daltero.drunkktv.adapter.GameAccountAdapter;
import com.daltero.drunkktv.businessactivity.GameAccountActivity;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.mylistview.RoundImage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J34 game points account, from its screen: level, points, the flow page by page. */
public class GameAccountTest extends AppTestBase {

    @Test
    public void showsLevelPointsAndTheFlowNewestFirstThenLoadsMore() {
        signedInAs("13800000001", "123456");
        Activity screen = Robolectric.setupActivity(GameAccountActivity.class);
        CustomListView flow = screen.findViewById(R.id.game_points_flow);
        ListAdapter list = flow.getAdapter();
        // The list wraps its adapter in a HeaderViewListAdapter because of the footer, so rows are
        // counted on the wrapped adapter and the footer is the last position of the outer one.
        GameAccountAdapter rows = (GameAccountAdapter) ((HeaderViewListAdapter) list).getWrappedAdapter();
        waitFor(() -> rows.getCount() > 0 && text(screen, R.id.game_points).length() > 0);
        assertEquals("张三", text(screen, R.id.game_nickname));
        assertEquals("lv 3", text(screen, R.id.game_level));
        assertEquals("积分　380", text(screen, R.id.game_points));
        RoundImage head = screen.findViewById(R.id.game_head);
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 256);

        // A full first page is 20 rows, and row 0 is the newest entry.
        assertEquals(20, rows.getCount());
        assertEquals("猜拳 获胜 2026-11-23 21:32:00 +30", row(rows.getView(0, null, flow)));

        // the footer row of the list loads the next page
        TextView footer = (TextView) list.getView(list.getCount() - 1, null, flow);
        // a page that fails to load is the one the next tap asks for
        server.failNext("/Api/Game/PointFlow");
        // The forced failure turns the footer back to its idle label with the count still 20, and
        // the next tap asks for the same page again.
        footer.performClick();
        waitFor(() -> footer.getText().toString().equals("点击加载更多"));
        assertEquals(20, rows.getCount());
        footer.performClick();
        // The label changes to loading at once on the click, before any reply.
        assertEquals("正在加载...", footer.getText().toString());
        // The retried page adds 3 rows, taking the count from 20 to 23, and the last of them is
        // the oldest entry.
        waitFor(() -> rows.getCount() == 23);
        assertEquals("摇骰子 获胜 2026-11-01 21:10:00 +20", row(rows.getView(22, null, flow)));
        waitFor(() -> footer.getText().toString().equals("点击加载更多"));

        // past the last page nothing is added
        footer.performClick();
        // A tap past the last page returns the footer to its idle label and leaves the count at
        // 23.
        waitFor(() -> footer.getText().toString().equals("点击加载更多"));
        assertEquals(23, rows.getCount());
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.gflow_game_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.gflow_summary)).getText() + " "
                + ((TextView) row.findViewById(R.id.gflow_datetime)).getText() + " "
                + ((TextView) row.findViewById(R.id.gflow_integral)).getText();
    }
}
