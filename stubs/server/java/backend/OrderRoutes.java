package backend;

import backend.BackendServer.Call;
import backend.BusinessRoutes.Ktv;
import backend.BusinessRoutes.Room;
import backend.BusinessRoutes.Sku;
import backend.Store.Member;
import backend.Store.WineKind;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Orders: booking a room on a date, paying the deposit and the bill, cancelling, one order with its
 * goods and payments, the member's orders; buying wine credit; inviting friends to an order.
 * Payments with wine ("Channel" 2) are taken from the member's wine at the wine prices. Alipay ("0")
 * and WeChat Pay ("1") get a prepaid order that stays unpaid until the payment service calls its
 * NotifyUrl ({@code /Api/Pay/Notify/AP} with out_trade_no, {@code /Api/Pay/Notify/WP} with prepay_id).
 */
class OrderRoutes {

    /** A goods row of an order (SinglePointDetail); Subtotal at the discounted price. */
    static class Detail {
        String Id;
        String OrderId;
        String GoodsId;
        String GoodsName;
        String Unit;
        String Price;
        String DiscountPrice;
        String Quantity;
        String Subtotal;
    }

    /**
     * An order (OrderInfo). Status: "-2" overdue, "-1" cancelled, "0" done, "1" awaiting the
     * deposit, "2" awaiting the KTV's confirmation, "3" confirmed, "4" in use, "5" awaiting checkout.
     */
    static class Order {
        String Id;
        String BusinessId;
        String Business;
        String MemberId;
        String Member;
        String PostTime;
        String No;
        String RoomSku;
        Sku Stock;
        String ArriveDate;
        String LinkMan;
        String LinkTel;
        String Persons;
        String Status;
        String TotalAmount;
        String DiscountAmount;
        String DepositAmount;
        String PayAmount;
        String PaymentWay;
        String Remark;
        List<Detail> Details = new ArrayList<>();
    }

    /**
     * A payment (PrepaidOrder, TradeInfo): BusinessCode "Deposit" or "Settle" with the order's No as
     * BusinessNo, or "BuyWine"; Status "0" paid, "1" awaiting payment; Channel "AP", "WP" or "WineP".
     */
    static class Trade {
        String Id;
        String No;
        String CreatedTime;
        String BusinessCode;
        String BusinessNo;
        String Summary;
        String Detail;
        String Amount;
        String ValidityDate;
        String Status;
        String Channel;
        String NotifyUrl;
        String WeixinPrepayId;
        String WeixinPreTime;
        String IsConfrim;
        String LastProcessed;
        /** What the payment changes once it is paid (not sent). */
        transient Runnable onPaid;
    }

    /** One order with its deposit and bill payments (OrderDetails). */
    static class OrderDetails {
        Order Order;
        Trade Subscri;
        Trade Settle;
    }

    /** A seeded order: its room, its date as days from today, and the goods bought (id: count). */
    static class Seed {
        String Id;
        String MemberId;
        String RoomId;
        int Day;
        String Status;
        String LinkMan;
        String LinkTel;
        String Persons;
        String Arrive;
        Map<String, Integer> Goods;
    }

    static void register(BackendServer server, BusinessRoutes b) {
        Store store = server.store;
        seed(b);

        server.memberRoute("/Api/Order/Submit", call -> {
            Room r = b.room(call.param("RoomId"));
            Sku stock = null;
            for (Sku s : r == null ? new ArrayList<Sku>() : b.stocks(r)) {
                if (s.Sku.equals(call.param("Sku"))) {
                    stock = s;
                }
            }
            if (stock == null) {
                return Reply.fail("包房时段不存在");
            }
            if (stock.IsLock.equals("true") || stock.IsBespoken.equals("true")) {
                return Reply.fail("该时段已被预订");
            }
            Ktv k = b.ktv(r.BusinessId);
            if (k.verifiesMobile() && !store.checkCode(call.param("LinkTel"), call.param("Code"))) {
                return Reply.fail("验证码错误");
            }
            Order o = newOrder(b, call.member, r, stock, Store.now(), store.newId());
            o.LinkMan = call.param("LinkMan");
            o.LinkTel = call.param("LinkTel");
            o.Persons = call.param("Persons") == null ? "0" : call.param("Persons");
            o.ArriveDate = arriveDate(call.param("ArriveDate"));
            o.Status = Double.parseDouble(o.DepositAmount) > 0 ? "1" : k.verifiesMobile() ? "3" : "2";
            total(b, o);
            b.orders.add(o);
            JsonObject answer = BackendServer.GSON.toJsonTree(o).getAsJsonObject();
            // SubmitOrder.Stock is a string: the booked stock's Sku
            answer.addProperty("Stock", o.RoomSku);
            return Reply.ok(o.Status.equals("1") ? "订单已提交，请在30分钟内支付定金" : o.Status.equals("2") ? "订单已提交，等待商家确认" : "预订成功", answer);
        });
        server.memberRoute("/Api/Order/PayDeposit", call -> pay(b, call, "1", "Deposit"));
        server.memberRoute("/Api/Order/Payment", call -> pay(b, call, "5", "Settle"));
        server.memberRoute("/Api/Order/Cancel", call -> {
            Order o = order(b, call);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!List.of("1", "2", "3").contains(o.Status)) {
                return Reply.fail("订单当前不能取消");
            }
            o.Status = "-1";
            return Reply.ok("订单已取消", null);
        });
        server.memberRoute("/Api/Order/Get", call -> {
            Order o = order(b, call);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            OrderDetails details = new OrderDetails();
            details.Order = o;
            details.Subscri = trade(b, o, "Deposit");
            details.Settle = trade(b, o, "Settle");
            return Reply.ok("", details);
        });
        server.memberRoute("/Api/Order/GetAll", call -> {
            List<Order> rows = new ArrayList<>();
            for (Order o : b.orders) {
                if (o.MemberId.equals(call.member.Id)) {
                    rows.add(o);
                }
            }
            rows.sort(Comparator.comparing((Order o) -> o.PostTime).thenComparing(o -> Long.parseLong(o.Id)).reversed());
            return Reply.ok("", Reply.page(rows, call, 20));
        });
        server.memberRoute("/Api/Wine/BuyWine", call -> {
            String channel = call.param("Channel");
            JsonObject details = call.json == null || !call.json.has("Details") ? null : call.json.getAsJsonObject("Details");
            if (!"0".equals(channel) && !"1".equals(channel)) {
                return Reply.fail("请选择支付方式");
            }
            if (details == null || details.size() == 0) {
                return Reply.fail("请至少选择购买一种存酒");
            }
            double amount = 0;
            Map<String, Integer> counts = new LinkedHashMap<>();
            StringBuilder detail = new StringBuilder();
            for (String code : details.keySet()) {
                WineKind kind = store.wineKind(code);
                int count = details.get(code).getAsInt();
                if (kind == null || count <= 0) {
                    return Reply.fail("存酒种类或数量不正确");
                }
                counts.put(code, count);
                amount += count * Double.parseDouble(kind.Price);
                detail.append(detail.length() > 0 ? "，" : "").append(kind.Name).append("×").append(count);
            }
            Trade t = trade(b, call.server.url(), "BuyWine", null, "购买存酒", detail.toString(), amount, channel);
            t.onPaid = () -> counts.forEach((code, count) -> store.addWine(call.member.Id, code, count, "0", "购买存酒", t.No));
            return Reply.ok("", t);
        });
        // the payment services' notifications; an unknown or already paid payment changes nothing
        server.route("/Api/Pay/Notify/AP", call -> notified(b, "AP", call.param("out_trade_no")));
        server.route("/Api/Pay/Notify/WP", call -> notified(b, "WP", call.param("prepay_id")));
        server.memberRoute("/Api/Friend/Invite", call -> {
            Order o = order(b, call);
            JsonArray ids = call.json == null || !call.json.has("MemberIds") ? null : call.json.getAsJsonArray("MemberIds");
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!o.Status.equals("3") && !o.Status.equals("4")) {
                return Reply.fail("订单当前不能邀请好友");
            }
            if (ids == null || ids.size() == 0) {
                return Reply.fail("请选择要邀请的好友");
            }
            List<Member> friends = new ArrayList<>();
            for (JsonElement id : ids) {
                Member m = store.memberById(id.getAsString());
                if (m == null || m == call.member) {
                    return Reply.fail("好友不存在");
                }
                friends.add(m);
            }
            // the invitation is "sent" by printing it, as the SMS codes are
            for (Member m : friends) {
                System.out.println("[invite] " + m.Mobile + " to order " + o.No + " by " + call.member.Nickname + ": " + call.param("Message"));
            }
            return Reply.ok("已邀请" + friends.size() + "位好友", null);
        });
    }

    /** The signed-in member's order named by OrderId (the app also spells it orderId). */
    static Order order(BusinessRoutes b, Call call) {
        for (Order o : b.orders) {
            if (o.Id.equals(call.param("OrderId")) && o.MemberId.equals(call.member.Id)) {
                return o;
            }
        }
        return null;
    }

    /** Pays an order's deposit (status "1") or bill (status "5"). */
    private static Reply pay(BusinessRoutes b, Call call, String status, String code) {
        Order o = order(b, call);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!o.Status.equals(status)) {
            return Reply.fail(code.equals("Deposit") ? "该订单无需支付定金" : "该订单当前不能结账");
        }
        String channel = call.param("Channel");
        double amount = Double.parseDouble(code.equals("Deposit") ? o.DepositAmount : o.PayAmount);
        String summary = o.Business + " " + o.Stock.No + (code.equals("Deposit") ? "包房定金" : "包房结账");
        if ("2".equals(channel)) {
            if (!call.member.Password.equals(call.param("Password"))) {
                return Reply.fail("支付密码错误");
            }
            if (!payWithWine(b.store, call.member, amount, "支付订单 " + o.No, o.No)) {
                return Reply.fail("酒库余额不足");
            }
            Trade t = trade(b, null, code, o.No, summary, "订单 " + o.No, amount, channel);
            paid(t, Store.now());
            settle(b, o, t);
            return Reply.ok("支付成功", null);
        }
        if (!"0".equals(channel) && !"1".equals(channel)) {
            return Reply.fail("请选择支付方式");
        }
        Trade t = trade(b, call.server.url(), code, o.No, summary, "订单 " + o.No, amount, channel);
        t.onPaid = () -> settle(b, o, t);
        return Reply.ok("", t);
    }

    /** Moves an order on once its deposit (to confirmed) or its bill (to done) is paid. */
    private static void settle(BusinessRoutes b, Order o, Trade t) {
        if (t.BusinessCode.equals("Deposit")) {
            o.Status = "3";
            total(b, o);
        } else {
            o.Status = "0";
            o.PaymentWay = t.Channel;
        }
    }

    /** A payment service's word that the payment it names (Alipay: by No, WeChat Pay: by prepay id) is paid. */
    private static String notified(BusinessRoutes b, String channel, String id) {
        for (Trade t : b.trades) {
            if (t.Channel.equals(channel) && t.Status.equals("1") && (channel.equals("AP") ? t.No : t.WeixinPrepayId).equals(id)) {
                paid(t, Store.now());
                t.onPaid.run();
                return "success";
            }
        }
        return "fail";
    }

    /**
     * Takes wine worth the amount off a member's account: of the bottles held, those that cover it
     * with the least value over (and the fewest bottles); false (nothing taken) when the wine held
     * is worth less.
     */
    static boolean payWithWine(Store store, Member m, double amount, String summary, String voucher) {
        int kinds = store.wines.size();
        long unit = 0;
        for (WineKind k : store.wines) {
            for (long a = cents(k.Price); a != 0; ) {
                long r = unit % a;
                unit = a;
                a = r;
            }
        }
        int[] price = new int[kinds];
        int[] held = new int[kinds];
        int max = 0;
        for (int i = 0; i < kinds; i++) {
            price[i] = (int) (cents(store.wines.get(i).Price) / unit);
            held[i] = store.wine(m.Id, store.wines.get(i).Code);
            max += price[i] * held[i];
        }
        // fewest[v]: fewest bottles worth exactly v units; count[i][v]: bottles of kind i among them
        int[] fewest = new int[max + 1];
        Arrays.fill(fewest, 1, max + 1, Integer.MAX_VALUE);
        int[][] count = new int[kinds][max + 1];
        for (int i = 0; i < kinds; i++) {
            int[] next = new int[max + 1];
            Arrays.fill(next, Integer.MAX_VALUE);
            for (int v = 0; v <= max; v++) {
                for (int c = 0; c <= held[i] && c * price[i] <= v; c++) {
                    if (fewest[v - c * price[i]] != Integer.MAX_VALUE && fewest[v - c * price[i]] + c < next[v]) {
                        next[v] = fewest[v - c * price[i]] + c;
                        count[i][v] = c;
                    }
                }
            }
            fewest = next;
        }
        int v = (int) Math.ceil(Math.round(amount * 100) / (double) unit);
        while (v <= max && fewest[v] == Integer.MAX_VALUE) {
            v++;
        }
        if (v > max) {
            return false;
        }
        for (int i = kinds - 1; i >= 0; i--) {
            if (count[i][v] > 0) {
                store.addWine(m.Id, store.wines.get(i).Code, -count[i][v], "2", summary, voucher);
            }
            v -= count[i][v] * price[i];
        }
        return true;
    }

    private static long cents(String price) {
        return Math.round(Double.parseDouble(price) * 100);
    }

    /** A new payment awaiting its money; notifyBase (the server) is given for Alipay and WeChat Pay. */
    private static Trade trade(BusinessRoutes b, String notifyBase, String code, String businessNo, String summary, String detail,
            double amount, String channel) {
        LocalDateTime now = LocalDateTime.now();
        Trade t = new Trade();
        t.Id = b.store.newId();
        t.No = "P" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + t.Id;
        t.CreatedTime = Store.now();
        t.BusinessCode = code;
        t.BusinessNo = businessNo;
        t.Summary = summary;
        t.Detail = detail;
        t.Amount = money(amount);
        t.ValidityDate = now.plusMinutes(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        t.Status = "1";
        t.Channel = channel.equals("0") ? "AP" : channel.equals("1") ? "WP" : "WineP";
        t.IsConfrim = "false";
        if (notifyBase != null) {
            t.NotifyUrl = notifyBase + "/Api/Pay/Notify/" + t.Channel;
        }
        if (t.Channel.equals("WP")) {
            t.WeixinPrepayId = "wx" + t.No.substring(1);
            t.WeixinPreTime = t.CreatedTime;
        }
        b.trades.add(t);
        return t;
    }

    /** Marks a payment made and paid at the given time. */
    private static void paid(Trade t, String time) {
        t.CreatedTime = time;
        t.Status = "0";
        t.IsConfrim = "true";
        t.LastProcessed = time;
    }

    /** An order's deposit or bill payment: the paid one, else the latest. */
    private static Trade trade(BusinessRoutes b, Order o, String code) {
        Trade found = null;
        for (Trade t : b.trades) {
            if (code.equals(t.BusinessCode) && o.No.equals(t.BusinessNo) && (found == null || !found.Status.equals("0"))) {
                found = t;
            }
        }
        return found;
    }

    private static Order newOrder(BusinessRoutes b, Member m, Room r, Sku stock, String postTime, String id) {
        Order o = new Order();
        o.Id = id;
        o.BusinessId = r.BusinessId;
        o.Business = b.ktv(r.BusinessId).Name;
        o.MemberId = m.Id;
        o.Member = m.Nickname;
        o.PostTime = postTime;
        o.No = "O" + postTime.substring(0, 10).replace("-", "") + id;
        o.RoomSku = stock.Sku;
        o.Stock = stock;
        o.DepositAmount = stock.AdvancePayment;
        return o;
    }

    /** The arrival time "yyyy-MM-dd H:mm" the app sends, as "yyyy-MM-dd HH:mm:ss"; null when none was chosen. */
    private static String arriveDate(String text) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm"))
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Puts goods on an order (one row per goods, counts added up). */
    static void addGoods(BusinessRoutes b, Order o, GoodsRoutes.Goods g, int count) {
        Detail d = null;
        for (Detail row : o.Details) {
            if (row.GoodsId.equals(g.Id)) {
                d = row;
            }
        }
        if (d == null) {
            d = new Detail();
            d.Id = b.store.newId();
            d.OrderId = o.Id;
            d.GoodsId = g.Id;
            d.GoodsName = g.Name;
            d.Unit = g.Unit;
            d.Price = g.Price;
            d.DiscountPrice = g.DiscountPrice;
            d.Quantity = "0";
            o.Details.add(d);
        }
        d.Quantity = String.valueOf(Integer.parseInt(d.Quantity) + count);
        d.Subtotal = money(Integer.parseInt(d.Quantity) * Double.parseDouble(d.DiscountPrice));
    }

    /**
     * An order's amounts: TotalAmount the room and goods at full price, DiscountAmount what the
     * discounts take off, PayAmount what is left to pay after a paid deposit.
     */
    static void total(BusinessRoutes b, Order o) {
        double total = Double.parseDouble(o.Stock.Price);
        double discounted = Double.parseDouble(o.Stock.DiscountPrice);
        for (Detail d : o.Details) {
            total += Double.parseDouble(d.Price) * Integer.parseInt(d.Quantity);
            discounted += Double.parseDouble(d.Subtotal);
        }
        Trade deposit = trade(b, o, "Deposit");
        double paid = deposit != null && deposit.Status.equals("0") ? Double.parseDouble(deposit.Amount) : 0;
        o.TotalAmount = money(total);
        o.DiscountAmount = money(total - discounted);
        o.PayAmount = money(Math.max(0, discounted - paid));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The seeded orders, dated from today; those past the deposit have it paid, done ones their bill too. */
    private static void seed(BusinessRoutes b) {
        for (Seed s : b.store.load("orders", Seed[].class)) {
            Room r = b.room(s.RoomId);
            LocalDate date = LocalDate.now().plusDays(s.Day);
            String posted = (s.Day > 0 ? LocalDate.now() : date).minusDays(1) + " 15:20:00";
            Order o = newOrder(b, b.store.memberById(s.MemberId), r, b.stock(r, date), posted, s.Id);
            o.Status = s.Status;
            o.LinkMan = s.LinkMan;
            o.LinkTel = s.LinkTel;
            o.Persons = s.Persons;
            o.ArriveDate = date + " " + s.Arrive + ":00";
            for (Map.Entry<String, Integer> e : (s.Goods == null ? Map.<String, Integer>of() : s.Goods).entrySet()) {
                addGoods(b, o, b.goods(e.getKey()), e.getValue());
            }
            String summary = o.Business + " " + r.No;
            if (List.of("3", "4", "5", "0").contains(s.Status) && Double.parseDouble(o.DepositAmount) > 0) {
                paid(trade(b, null, "Deposit", o.No, summary + "包房定金", "订单 " + o.No, Double.parseDouble(o.DepositAmount), "0"),
                        posted.substring(0, 11) + "15:26:00");
            }
            total(b, o);
            if (s.Status.equals("0")) {
                paid(trade(b, null, "Settle", o.No, summary + "包房结账", "订单 " + o.No, Double.parseDouble(o.PayAmount), "1"),
                        date + " 23:40:00");
                o.PaymentWay = "WP";
            }
            b.orders.add(o);
        }
    }
}
