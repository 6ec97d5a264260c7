package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Goods of a KTV: its categories, its goods (all or of one category, paged), buying goods for an order. */
class GoodsRoutes {

    /** A category of goods (GoodsClassInfo, and GoodsClass in GoodsInfo.ProClass). */
    static class GoodsClass {
        String Id;
        String BusinessId;
        String Name;
        String ParentId;
    }

    /** Goods on sale at a KTV (GoodsInfo); Discount is a fraction, "1" for none. */
    static class Goods {
        String Id;
        String BusinessId;
        String ClassId;
        GoodsClass ProClass;
        String Name;
        String Unit;
        String Intro;
        String Price;
        String Discount;
        String DiscountPrice;
        String Stock;
        String IsShelf;
    }

    static void register(BackendServer server, BusinessRoutes b) {
        for (Goods g : b.goods) {
            for (GoodsClass c : b.goodsClasses) {
                if (c.Id.equals(g.ClassId)) {
                    g.ProClass = c;
                }
            }
        }

        server.memberRoute("/Api/Goods/Class", call -> {
            List<GoodsClass> rows = new ArrayList<>();
            for (GoodsClass c : b.goodsClasses) {
                if (c.BusinessId.equals(call.param("BusinessId"))) {
                    rows.add(c);
                }
            }
            return Reply.ok("", rows);
        });
        server.memberRoute("/Api/Goods/List", call -> Reply.ok("", Reply.page(onShelf(b, call.param("BusinessId"), null), call, 20)));
        server.memberRoute("/Api/Goods/ClassGoods", call ->
                Reply.ok("", Reply.page(onShelf(b, call.param("BusinessId"), call.param("ClassId")), call, 20)));
        server.memberRoute("/Api/Goods/Buy", call -> {
            OrderRoutes.Order o = OrderRoutes.order(b, call);
            JsonObject details = call.json == null || !call.json.has("Details") ? null : call.json.getAsJsonObject("Details");
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!o.Status.equals("4")) {
                return Reply.fail("订单不在消费中，不能点单");
            }
            if (details == null || details.size() == 0) {
                return Reply.fail("请选择商品");
            }
            for (String id : details.keySet()) {
                Goods g = b.goods(id);
                if (g == null || !g.BusinessId.equals(o.BusinessId) || !g.IsShelf.equals("true")) {
                    return Reply.fail("商品不存在");
                }
                int count = details.get(id).getAsInt();
                if (count <= 0 || count > Integer.parseInt(g.Stock)) {
                    return Reply.fail(g.Name + "库存不足");
                }
            }
            for (String id : details.keySet()) {
                Goods g = b.goods(id);
                int count = details.get(id).getAsInt();
                g.Stock = String.valueOf(Integer.parseInt(g.Stock) - count);
                OrderRoutes.addGoods(b, o, g, count);
            }
            OrderRoutes.total(b, o);
            return Reply.ok("点单成功", null);
        });
    }

    /** A KTV's goods on the shelf, of one category when classId is given. */
    private static List<Goods> onShelf(BusinessRoutes b, String businessId, String classId) {
        List<Goods> rows = new ArrayList<>();
        for (Goods g : b.goods) {
            if (g.BusinessId.equals(businessId) && g.IsShelf.equals("true") && (classId == null || g.ClassId.equals(classId))) {
                rows.add(g);
            }
        }
        return rows;
    }
}
