package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * KTVs (search, info, pictures) and their rooms with stocks per date, and the stored pictures.
 * An instance holds the business data that the order and goods routes share (KTVs, rooms,
 * pictures, goods, orders and trades), and registering it registers those routes too.
 */
class BusinessRoutes {

    /** "Near" means within this many metres of the given point. */
    static final double NEAR_METRES = 10000;
    /** A room's stocks are offered for this many days, from today. */
    static final int STOCK_DAYS = 7;

    /** One setting of a KTV (KtvConfig), e.g. OrderMobileVerify "true"/"false". */
    static class Config {
        String Code;
        String Value;
    }

    /** A KTV (KtvMessage); Status "0" certified. */
    static class Ktv {
        String Id;
        String Name;
        String Status;
        String Province;
        String City;
        String District;
        String Address;
        String ServiceTel;
        String Intro;
        String Latitude;
        String Longitude;
        List<Config> Parameters;

        boolean verifiesMobile() {
            for (Config c : Parameters) {
                if (c.Code.equals("OrderMobileVerify")) {
                    return c.Value.equals("true");
                }
            }
            return false;
        }
    }

    /** A room of a KTV (RoomInfo). */
    static class Room {
        String Id;
        String BusinessId;
        String No;
        String Tags;
        String MinPurchase;
        String Price;
        String Discount;
        String DiscountPrice;
        String Peoples;
        String PeoplesInterval;
        String AdvancePayment;
        String IsLock;
        String Remark;
    }

    /** A room on one date (RoomInfoSku), the unit that is booked. */
    static class Sku {
        String Sku;
        String RoomId;
        String No;
        String AtDatetime;
        String Price;
        String MinPurchase;
        String Discount;
        String DiscountPrice;
        String AdvancePayment;
        String IsLock;
        String IsBespoken;
    }

    /** A picture of a KTV (ClassCode "Business") or a room ("Room") (KtvImage). */
    static class Picture {
        String Id;
        String ClassCode;
        String QuoteId;
        String StorageId;
        String Descript;
    }

    final Store store;
    final List<Ktv> ktvs;
    final List<Room> rooms;
    final List<Picture> pictures;
    final List<GoodsRoutes.GoodsClass> goodsClasses;
    final List<GoodsRoutes.Goods> goods;
    final List<OrderRoutes.Order> orders = new ArrayList<>();
    final List<OrderRoutes.Trade> trades = new ArrayList<>();

    private BusinessRoutes(Store store) {
        this.store = store;
        ktvs = store.load("ktvs", Ktv[].class);
        rooms = store.load("rooms", Room[].class);
        pictures = store.load("pictures", Picture[].class);
        goodsClasses = store.load("goodsClasses", GoodsRoutes.GoodsClass[].class);
        goods = store.load("goods", GoodsRoutes.Goods[].class);
    }

    static void register(BackendServer server) {
        BusinessRoutes b = new BusinessRoutes(server.store);

        server.route("/Api/Business/Search", call -> {
            String lat = call.param("Latitude");
            String lng = call.param("Longitude");
            boolean near = lat != null && !lat.isEmpty() && lng != null && !lng.isEmpty();
            String[] words = call.param("Name") == null ? new String[0] : call.param("Name").trim().toLowerCase().split("\\s+");
            List<Ktv> rows = new ArrayList<>();
            for (Ktv k : b.ktvs) {
                boolean named = true;
                for (String word : words) {
                    named &= k.Name.toLowerCase().contains(word);
                }
                if (named && (!"true".equals(call.param("IsCert")) || k.Status.equals("0"))
                        && (!near || distance(k, lat, lng) <= NEAR_METRES)) {
                    rows.add(k);
                }
            }
            if (near) {
                rows.sort(Comparator.comparingDouble(k -> distance(k, lat, lng)));
            }
            return Reply.ok("", Reply.page(rows, call, 20));
        });
        server.route("/Api/Business/Get", call -> {
            Ktv k = b.ktv(call.param("Id"));
            return k == null ? Reply.fail("商家不存在") : Reply.ok("", k);
        });
        server.route("/Api/Business/Picture", call -> Reply.ok("", b.pictures(call, "Business")));
        server.route("/Api/Room/List", call -> {
            List<Room> rows = new ArrayList<>();
            for (Room r : b.rooms) {
                if (r.BusinessId.equals(call.param("BusinessId"))) {
                    rows.add(r);
                }
            }
            return Reply.ok("", rows);
        });
        server.route("/Api/Room/Get", call -> {
            Room r = b.room(call.param("Id"));
            if (r == null) {
                return Reply.fail("包房不存在");
            }
            JsonObject room = BackendServer.GSON.toJsonTree(r).getAsJsonObject();
            room.add("Stocks", BackendServer.GSON.toJsonTree(b.stocks(r)));
            return Reply.ok("", room);
        });
        server.route("/Api/Room/Picture", call -> Reply.ok("", b.pictures(call, "Room")));
        // pictures: <url>/Storage/<ClassCode>/<QuoteId>/<Id>.png, thumbnails …/<QuoteId>/Thumbnail/<Id>.png/<width>/<height>
        server.routePrefix("/Storage/", call -> {
            String[] part = call.path().split("/");
            boolean thumbnail = part.length == 8 && part[4].equals("Thumbnail");
            if (part.length != 5 && !thumbnail) {
                return null;
            }
            String file = thumbnail ? part[5] : part[4];
            for (Picture p : b.pictures) {
                if (p.ClassCode.equals(part[2]) && p.QuoteId.equals(part[3]) && file.equals(p.Id + ".png")) {
                    return thumbnail ? Store.png(Integer.parseInt(part[6]), Integer.parseInt(part[7]), file) : Store.png(480, 320, file);
                }
            }
            return null;
        });

        GoodsRoutes.register(server, b);
        OrderRoutes.register(server, b);
    }

    Ktv ktv(String id) {
        for (Ktv k : ktvs) {
            if (k.Id.equals(id)) {
                return k;
            }
        }
        return null;
    }

    Room room(String id) {
        for (Room r : rooms) {
            if (r.Id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    GoodsRoutes.Goods goods(String id) {
        for (GoodsRoutes.Goods g : goods) {
            if (g.Id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** The pictures of one KTV or room (the Id parameter), with their addresses on this server. */
    private List<Picture> pictures(BackendServer.Call call, String classCode) {
        List<Picture> rows = new ArrayList<>();
        for (Picture p : pictures) {
            if (p.ClassCode.equals(classCode) && p.QuoteId.equals(call.param("Id"))) {
                p.StorageId = call.server.url() + "/Storage/" + p.ClassCode + "/" + p.QuoteId + "/" + p.Id + ".png";
                rows.add(p);
            }
        }
        return rows;
    }

    /** A room's stocks for the coming days, from today. */
    List<Sku> stocks(Room r) {
        List<Sku> rows = new ArrayList<>();
        for (int day = 0; day < STOCK_DAYS; day++) {
            rows.add(stock(r, LocalDate.now().plusDays(day)));
        }
        return rows;
    }

    /**
     * A room on one date. An order awaiting its deposit locks it (so does a locked room);
     * an order awaiting confirmation, confirmed, in use or awaiting checkout books it.
     */
    Sku stock(Room r, LocalDate date) {
        Sku s = new Sku();
        s.Sku = r.Id + "-" + date.toString().replace("-", "");
        s.RoomId = r.Id;
        s.No = r.No;
        s.AtDatetime = date + " 00:00:00";
        s.Price = r.Price;
        s.MinPurchase = r.MinPurchase;
        s.Discount = r.Discount;
        s.DiscountPrice = r.DiscountPrice;
        s.AdvancePayment = r.AdvancePayment;
        s.IsLock = r.IsLock;
        s.IsBespoken = "false";
        for (OrderRoutes.Order o : orders) {
            if (o.RoomSku.equals(s.Sku) && o.Status.equals("1")) {
                s.IsLock = "true";
            } else if (o.RoomSku.equals(s.Sku) && List.of("2", "3", "4", "5").contains(o.Status)) {
                s.IsBespoken = "true";
            }
        }
        return s;
    }

    /** Metres between a KTV and a point (great-circle distance). */
    static double distance(Ktv k, String lat, String lng) {
        double lat1 = Math.toRadians(Double.parseDouble(k.Latitude));
        double lat2 = Math.toRadians(Double.parseDouble(lat));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(lng) - Double.parseDouble(k.Longitude));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
