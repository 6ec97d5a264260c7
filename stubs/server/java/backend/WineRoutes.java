package backend;

import backend.Store.Member;
import backend.Store.WineFlowRow;
import backend.Store.WineKind;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Wine: prices, a member's balance and flow, gifts of wine to another member. */
class WineRoutes {

    /** One row of a member's balance (MyWine). */
    static class MyWine {
        final String MemberId;
        final String WineCode;
        final WineKind Wine;
        final String Amount;

        MyWine(String memberId, WineKind wine, int amount) {
            MemberId = memberId;
            WineCode = wine.Code;
            Wine = wine;
            Amount = String.valueOf(amount);
        }
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.memberRoute("/Api/Wine/GetAllWinePrice", call -> Reply.ok("", store.wines));
        server.memberRoute("/Api/Wine/Balance", call -> {
            List<MyWine> rows = new ArrayList<>();
            for (WineKind kind : store.wines) {
                rows.add(new MyWine(call.member.Id, kind, store.wine(call.member.Id, kind.Code)));
            }
            return Reply.ok("", rows);
        });
        server.memberRoute("/Api/Wine/GetMemberWineFlow", call -> {
            List<WineFlowRow> rows = new ArrayList<>();
            for (WineFlowRow row : store.wineFlows) {
                if (row.MemberId.equals(call.member.Id)) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return Reply.ok("", Reply.page(rows, call, 20));
        });
        server.memberRoute("/Api/Wine/LargessWine", call -> {
            Member friend = store.memberById(call.param("MemberId"));
            JsonObject details = call.json == null ? null : call.json.getAsJsonObject("Details");
            if (!call.member.Password.equals(call.param("Password"))) {
                return Reply.fail("支付密码错误");
            }
            if (friend == null || friend == call.member) {
                return Reply.fail("赠送对象不存在");
            }
            if (details == null || details.size() == 0) {
                return Reply.fail("请选择要赠送的酒");
            }
            for (String code : details.keySet()) {
                int count = details.get(code).getAsInt();
                if (store.wineKind(code) == null || count <= 0 || count > store.wine(call.member.Id, code)) {
                    return Reply.fail("存酒不足");
                }
            }
            String voucher = "G" + store.newId();
            String message = call.param("Message") == null ? "" : call.param("Message");
            for (String code : details.keySet()) {
                int count = details.get(code).getAsInt();
                store.addWine(call.member.Id, code, -count, "3", "赠送给" + friend.Nickname + " " + message, voucher);
                store.addWine(friend.Id, code, count, "3", call.member.Nickname + "赠送 " + message, voucher);
            }
            return Reply.ok("赠送成功", null);
        });
    }
}
