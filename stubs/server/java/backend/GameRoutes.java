package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Games: the game list, each game's page (an HTML page that calls the app's JavaScript bridge,
 * registered as "HzbridWeb"), a member's game account and its points flow. A member's points are
 * the sum of the member's flow.
 */
class GameRoutes {

    /** A game (GameInfo); Url is the page this server serves for it. */
    static class Game {
        String Id;
        String Name;
        String Intro;
        String Url;
    }

    /** A member's game account (MemberAccount); Integral is computed from the flow. */
    static class Account {
        String MemberId;
        String Integral;
        String Level;
        String Status;
        String LastPlay;
    }

    /** One change of a member's points (GamePointsFlow); Integral is signed, "+20" or "-10". */
    static class PointFlow {
        String Id;
        String Datetime;
        String AccountId;
        String GameId;
        String GameName;
        String PlayId;
        String Type;
        String Integral;
        String Summary;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        List<Game> games = store.load("games", Game[].class);
        List<Account> accounts = store.load("gameAccounts", Account[].class);
        List<PointFlow> flows = store.load("gamePointFlows", PointFlow[].class);

        server.route("/Api/Game/List", call -> {
            for (Game game : games) {
                game.Url = call.server.url() + "/Game/Play?Id=" + game.Id;
            }
            return Reply.ok("", Reply.page(games, call, 20));
        });
        server.route("/Game/Play", call -> {
            for (Game game : games) {
                if (game.Id.equals(call.param("Id"))) {
                    return page(game);
                }
            }
            return null;
        });
        server.route("/Api/Game/Account", call -> {
            String memberId = call.param("MemberId");
            if (memberId == null || store.memberById(memberId) == null) {
                return Reply.fail("会员不存在");
            }
            Account account = null;
            for (Account a : accounts) {
                if (a.MemberId.equals(memberId)) {
                    account = a;
                }
            }
            if (account == null) {
                // a member who has never played gets a new account at level 1
                account = new Account();
                account.MemberId = memberId;
                account.Level = "1";
                account.Status = "0";
                accounts.add(account);
            }
            int integral = 0;
            for (PointFlow flow : flows) {
                if (flow.AccountId.equals(memberId)) {
                    integral += Integer.parseInt(flow.Integral.replace("+", ""));
                }
            }
            account.Integral = String.valueOf(integral);
            return Reply.ok("", account);
        });
        server.route("/Api/Game/PointFlow", call -> {
            List<PointFlow> rows = new ArrayList<>();
            for (PointFlow flow : flows) {
                if (flow.AccountId.equals(call.param("AccountId"))) {
                    rows.add(flow);
                }
            }
            Collections.reverse(rows);
            return Reply.ok("", Reply.page(rows, call, 20));
        });
    }

    /** The game's page: it signs in and reads the location through the bridge, and offers shake, vibrate, gift wine and close. */
    static String page(Game game) {
        return """
                <!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
                <title>%1$s</title></head><body><h3>%1$s</h3><p>%2$s</p><p id="msg"></p>
                <button onclick="shake()">摇一摇</button> <button onclick="HzbridWeb.vibrating(1)">震动</button>
                <p><input id="friend" placeholder="好友编号"> <button onclick="HzbridWeb.giftsWine(document.getElementById('friend').value)">赠酒</button></p>
                <button onclick="HzbridWeb.close()">关闭</button>
                <script>
                var msg = document.getElementById('msg');
                msg.innerText = (HzbridWeb.signin() ? '已登录' : '未登录') + '，位置：' + (HzbridWeb.location() || '未知');
                function shake() { msg.innerText = HzbridWeb.rocking() == 'true' ? '摇一摇已关闭' : '摇一摇已开启，摇动手机'; }
                </script></body></html>
                """.formatted(game.Name, game.Intro);
    }
}
