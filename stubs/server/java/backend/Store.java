package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The server's in-memory data, loaded from seed.json at start. */
public class Store {

    /** Tokens stay valid for two hours (the app signs in again after 1680 s). */
    static final long TOKEN_SECONDS = 7200;

    public static class Member {
        String Id;
        String Mobile;
        String Password;
        String Nickname;
        String Name;
        String Head;
        String Province;
        String City;
        String District;
        String Wechat;
        String EMail;
        String Flag;
        String PushId;
        String Latitude;
        String Longitude;

        public String id() {
            return Id;
        }

        public String pushId() {
            return PushId;
        }
    }

    /** A kind of wine (WineInfo): W10 cup, W30 beer, W690 red, W1380 imported. */
    static class WineKind {
        String Code;
        String Price;
        String Name;
    }

    /** One movement of a member's wine (WineFlow); Quantity is signed, "+2" in, "-1" out. */
    static class WineFlowRow {
        String Id;
        String MemberId;
        String WineCode;
        WineKind Wine;
        String Datetime;
        String InOutAccount;
        String Type;
        String Quantity;
        String Money;
        String Summary;
        String VoucherNo;
    }

    private final JsonObject seed;
    public final List<Member> members;
    final List<WineKind> wines;
    /** Every wine movement, oldest first; a member's balance is the sum of its flows. */
    final List<WineFlowRow> wineFlows;
    final MemberRoutes.AppRelease[] releases;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Uploaded images by key (member heads). */
    final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 100000;

    Store() {
        seed = BackendServer.GSON.fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        members = load("members", Member[].class);
        wines = load("wines", WineKind[].class);
        wineFlows = load("wineFlows", WineFlowRow[].class);
        for (WineFlowRow row : wineFlows) {
            row.Wine = wineKind(row.WineCode);
        }
        releases = BackendServer.GSON.fromJson(seed.get("releases"), MemberRoutes.AppRelease[].class);
    }

    /** The rows of one section of the seed file. */
    <T> List<T> load(String section, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(BackendServer.GSON.fromJson(seed.get(section), type)));
    }

    synchronized String newId() {
        return String.valueOf(++lastId);
    }

    public synchronized Member member(String mobile) {
        for (Member m : members) {
            if (m.Mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    synchronized Member memberById(String id) {
        for (Member m : members) {
            if (m.Id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    synchronized String signin(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.Id);
        tokenTimes.put(token, System.currentTimeMillis() / 1000);
        return token;
    }

    synchronized void signout(String token) {
        tokens.remove(token);
    }

    /** Ends every token at once, as if they had all expired. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    synchronized Member memberByToken(String token) {
        Long time = token == null ? null : tokenTimes.get(token);
        if (time == null || !tokens.containsKey(token) || System.currentTimeMillis() / 1000 - time > TOKEN_SECONDS) {
            return null;
        }
        return memberById(tokens.get(token));
    }

    synchronized WineKind wineKind(String code) {
        for (WineKind kind : wines) {
            if (kind.Code.equals(code)) {
                return kind;
            }
        }
        return null;
    }

    /** How many of one wine a member holds. */
    public synchronized int wine(String memberId, String code) {
        int amount = 0;
        for (WineFlowRow row : wineFlows) {
            if (row.MemberId.equals(memberId) && row.WineCode.equals(code)) {
                amount += Integer.parseInt(row.Quantity.replace("+", ""));
            }
        }
        return amount;
    }

    /** Puts wine on (count > 0) or takes it off (count < 0) a member's account, recording the flow. */
    synchronized void addWine(String memberId, String code, int count, String type, String summary, String voucherNo) {
        WineFlowRow row = new WineFlowRow();
        row.Id = newId();
        row.MemberId = memberId;
        row.WineCode = code;
        row.Wine = wineKind(code);
        row.Datetime = now();
        row.InOutAccount = count > 0 ? "1" : "0";
        row.Type = type;
        row.Quantity = (count > 0 ? "+" : "") + count;
        row.Money = String.format("%.2f", Math.abs(count) * Double.parseDouble(row.Wine.Price));
        row.Summary = summary;
        row.VoucherNo = voucherNo;
        wineFlows.add(row);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Makes an SMS code for a mobile, "sends" it by printing it, and keeps it for the check. */
    synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return code;
    }

    /** The last code sent to a mobile (what the phone would show). */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** True when the code is the one sent to the mobile; a matched code is used up. */
    synchronized boolean checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** A plain solid-colour PNG, its colour taken from the key (placeholder art). */
    static byte[] png(int width, int height, String key) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
