package backend;

import backend.BackendServer.Call;
import backend.Store.Member;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/** Members: sign-in, SMS codes, registration, member info and heads, security, the app's releases. */
class MemberRoutes {

    static void register(BackendServer server) {
        Store store = server.store;

        server.route("/Api/Authorized/Signin", call -> {
            Member m = store.member(call.param("IdNo"));
            if (m == null || !m.Password.equals(call.param("Password"))) {
                return Reply.fail("手机号或密码错误");
            }
            if (call.param("PushId") != null && !call.param("PushId").isEmpty()) {
                m.PushId = call.param("PushId");
            }
            return Reply.ok("登录成功", store.signin(m));
        });
        server.route("/Api/Authorized/Signout", call -> {
            store.signout(call.param("token"));
            return Reply.ok("已退出登录", null);
        });
        server.route("/Api/sms/VerifyCode", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Reply.fail("手机号码不合法");
            }
            store.sendCode(mobile);
            return Reply.ok("验证码已发送", null);
        });
        server.route("/Api/Info/Registr", call -> {
            String mobile = call.param("Mobile");
            if (store.member(mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            if (!store.checkCode(mobile, call.param("VerifyCode"))) {
                return Reply.fail("验证码错误");
            }
            Member m = new Member();
            m.Id = store.newId();
            m.Mobile = mobile;
            m.Password = call.param("Password");
            m.Nickname = call.param("Nickname");
            m.Flag = "0";
            store.members.add(m);
            return Reply.ok("注册成功", null);
        });
        server.route("/Api/Security/ResetPassword", call -> {
            Member m = store.member(call.param("Mobile"));
            if (m == null) {
                return Reply.fail("该手机号未注册");
            }
            if (!store.checkCode(m.Mobile, call.param("VerifyCode"))) {
                return Reply.fail("验证码错误");
            }
            m.Password = call.param("Password");
            return Reply.ok("密码已重置", null);
        });
        server.route("/Api/Platfrom/LastVersion", call -> {
            AppRelease latest = Arrays.stream(store.releases).filter(r -> r.Platfrom == 0)
                    .max(Comparator.comparingInt(r -> r.Version)).orElse(null);
            return latest == null ? Reply.fail("暂无版本信息") : Reply.ok("", latest);
        });

        server.memberRoute("/Api/Info", call -> Reply.ok("", call.member));
        server.memberRoute("/Api/Info/Find", call -> {
            Member m = store.member(call.param("IdNo"));
            return m == null ? Reply.fail("该用户不存在") : Reply.ok("", m);
        });
        server.memberRoute("/Api/Info/Head", call -> head(store, call.param("HeadKey"), call));
        server.memberRoute("/Api/Info/Download", call -> head(store, call.member.Head, call));
        server.memberRoute("/Api/Info/Upload", call -> {
            byte[] image = filePart(call, "MyLogo");
            if (image == null) {
                return Reply.fail("没有收到图片");
            }
            call.member.Head = "head-" + store.newId();
            store.images.put(call.member.Head, image);
            return Reply.ok("头像已更新", call.member.Head);
        });
        server.memberRoute("/Api/Info/Edit", call -> {
            Member m = call.member;
            m.Nickname = orElse(call.param("Nickname"), m.Nickname);
            m.Name = orElse(call.param("Name"), m.Name);
            m.Province = orElse(call.param("Province"), m.Province);
            m.City = orElse(call.param("City"), m.City);
            m.District = orElse(call.param("District"), m.District);
            m.Wechat = orElse(call.param("Wechat"), m.Wechat);
            m.EMail = orElse(call.param("EMail"), m.EMail);
            return Reply.ok("修改成功", null);
        });
        server.memberRoute("/Api/Info/Report", call -> {
            call.member.Latitude = call.param("Latitude");
            call.member.Longitude = call.param("Longitude");
            call.member.PushId = orElse(call.param("PushId"), call.member.PushId);
            return Reply.ok("", null);
        });
        server.memberRoute("/Api/Security/ChangePassword", call -> {
            if (!call.member.Password.equals(call.param("OldPassword"))) {
                return Reply.fail("旧密码错误");
            }
            call.member.Password = call.param("NewPassword");
            return Reply.ok("密码修改成功", null);
        });
        server.memberRoute("/Api/Security/ChangeMobile", call -> {
            String mobile = call.param("Mobile");
            if (store.member(mobile) != null) {
                return Reply.fail("该手机号已被使用");
            }
            if (!store.checkCode(mobile, call.param("VerifyCode"))) {
                return Reply.fail("验证码错误");
            }
            call.member.Mobile = mobile;
            return Reply.ok("手机号修改成功", null);
        });
    }

    /** A head image: the uploaded one, or a placeholder for a member's seeded head key. */
    private static Object head(Store store, String key, Call call) throws Exception {
        if (key == null || key.isEmpty() || key.equals("null")) {
            return null;
        }
        if (store.images.containsKey(key)) {
            return store.images.get(key);
        }
        for (Member m : store.members) {
            if (key.equals(m.Head)) {
                int width = call.intParam("width", 0);
                int height = call.intParam("height", 0);
                return Store.png(width > 0 ? width : 256, height > 0 ? height : 256, key);
            }
        }
        return null;
    }

    /** The bytes of one file part of a multipart/form-data body. */
    private static byte[] filePart(Call call, String name) {
        String type = String.valueOf(call.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = call.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9);
        int part = text.indexOf("name=\"" + name + "\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(body, start, end);
    }

    private static String orElse(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /** One release of the app (AppInfo). */
    static class AppRelease {
        int Platfrom;
        int Version;
        String ReleaseVersion;
        String DownloadUrl;
        String DownloadPage;
        String Summary;
        String Detail;
    }
}
