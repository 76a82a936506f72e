// Replacement server of the app's backend (a stand-in, not the real thing): accounts, SMS codes,
// sign-in (password, SMS, WeChat, one-click), profile, messages, blacklist and merchant applications.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.State.User;
import backend.State.Wx;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

final class AccountApi {
    static final SecureRandom RND = new SecureRandom();

    static void routes(Map<String, Handler> m) {
        m.put("POST user/authentication/get_sms", AccountApi::sendSms);
        m.put("POST user/authentication/register", r -> {
            String mobile = mobile(r.s("mobile"));
            checkSms(mobile, 1, r.s("code"));
            User u = State.userByMobile(mobile);
            if (u == null) u = newUser(mobile);
            return u.password == null ? needPassword(u) : ok(token(u), "登录成功");
        });
        m.put("POST user/authentication/login_by_username_and_password", r -> {
            User u = State.userByMobile(r.need("username", "请输入手机号"));
            if (u == null) throw fail("该手机号未注册");
            if (u.password == null) return needPassword(u);
            if (!u.password.equals(r.s("password"))) throw fail("密码错误");
            return ok(login(u), "登录成功");
        });
        m.put("POST user/authentication/initialization_password", r -> {
            User u = State.userByMobile(mobile(r.s("mobile")));
            if (u == null) throw fail("该手机号未注册");
            if (u.password != null) throw fail("密码已设置，请直接登录");
            u.password = password(r.s("password"));
            return ok(null, "设置成功");
        });
        m.put("POST user/authentication/reset_password", r -> {
            String mobile = mobile(r.s("mobile"));
            User u = State.userByMobile(mobile);
            if (u == null) throw fail("该手机号未注册");
            checkSms(mobile, 2, r.s("code"));
            u.password = password(r.s("password"));
            return ok(null, "密码重置成功");
        });
        m.put("POST user/authentication/a_key_log", r -> {
            String mobile = State.jverify.remove(r.need("mobile", "一键登录失败"));
            if (mobile == null) throw fail("一键登录校验失败，请使用其他方式登录");
            User u = State.userByMobile(mobile);
            if (u == null) u = newUser(mobile);
            return u.password == null ? needPassword(u) : ok(login(u), "登录成功");
        });
        m.put("GET user/wx/auth/weChatLogin", r -> {
            Wx wx = State.wxCodes.remove(r.need("code", "微信授权失败"));
            if (wx == null) throw fail("微信授权失败，请重试");
            User u = State.userByUnion(wx.unionid);
            JsonObject w = obj("id", 0, "userId", u == null ? 0 : u.id, "openId", wx.openid, "nickname", wx.nickname,
                    "headimgurl", wx.headimgurl, "sex", 0, "unionid", wx.unionid);
            return ok(obj("token", u == null ? null : token(u), "wx", w), u == null ? "请绑定手机号" : "登录成功");
        });
        m.put("POST user/wx/auth/weChatBindingMobile", r -> {
            String mobile = mobile(r.s("mobile"));
            Wx wx = State.wxIds.get(r.need("unionid", "微信信息无效"));
            if (wx == null) throw fail("微信信息无效，请重新授权");
            checkSms(mobile, 1, r.s("code"));
            User u = State.userByMobile(mobile), other = State.userByUnion(wx.unionid);
            if (other != null && other != u) throw fail("该微信已绑定其他手机号");
            if (u == null) { u = newUser(mobile); u.nickname = wx.nickname; }
            if (u.unionid != null && !u.unionid.equals(wx.unionid)) throw fail("该手机号已绑定其他微信");
            u.unionid = wx.unionid;
            return u.password == null ? needPassword(u) : ok(token(u), "绑定成功");
        });
        m.put("POST user/info/14_user_bound_wx", r -> {
            User u = r.user();
            if (r.i("type", 1) == 0) { u.unionid = null; return ok(null, "解绑成功"); }
            if (u.unionid != null) return ok(null, "已绑定微信");
            String union = r.need("unionId", "微信信息无效");
            if (State.userByUnion(union) != null) throw fail("该微信已绑定其他账号");
            u.unionid = union;
            return ok(null, "绑定成功");
        });
        m.put("POST user/info/01_get_info", r -> info(r.user()));
        m.put("POST user/info/02_modify_info", AccountApi::modify);
        m.put("POST user/info/12_user_password_modify", r -> {
            User u = r.user();
            if (u.password == null || !u.password.equals(r.s("oldPassword"))) throw fail("原密码错误");
            u.password = password(r.s("newPassword"));
            return ok(null, "修改成功");
        });
        m.put("POST user/info/13_user_get_sms_mobile_modify", r -> {
            User u = r.user();
            checkSms(u.mobile, 4, r.s("code"));
            u.mobileVerifiedAt = System.currentTimeMillis();
            return ok(null, "验证成功");
        });
        m.put("POST user/info/13_user_new_mobile_modify", r -> {
            User u = r.user();
            if (System.currentTimeMillis() - u.mobileVerifiedAt > State.SMS_MS) throw fail("请先验证原手机号");
            String mobile = mobile(r.s("newMobile"));
            if (State.userByMobile(mobile) != null) throw fail("该手机号已被使用");
            checkSms(mobile, 4, r.s("code"));
            u.mobile = mobile;
            u.mobileVerifiedAt = 0;
            return ok(null, "更换成功");
        });
        m.put("POST user/info/27_user_binding_jpush", r -> { r.user().jpushId = r.need("jpushId", "推送ID为空"); return ok(null, "绑定成功"); });
        m.put("POST user/info/20_get_message_find", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (String mobile : String.valueOf(r.s("mobiles")).split(",")) {
                User u = State.userByMobile(mobile.trim());
                if (u != null) out.add(obj("id", u.id, "mobile", u.mobile, "nickname", State.name(u), "headImage", u.headImage));
            }
            return out;
        });
        m.put("POST user/info/20_get_message_praise_and_comment", r -> {
            User u = r.user();
            long comments = TribeApi.commentNotices(u).stream().filter(c -> c.id > u.commentsSeen).count();
            long praises = TribeApi.praiseNotices(u).stream().filter(p -> p.id > u.praisesSeen).count();
            return obj("userToCommonNumber", String.valueOf(comments), "userToPraiseNumber", String.valueOf(praises));
        });
        m.put("POST user/info/21_examine_message", r -> {
            User u = r.user();
            Integer type = r.i("type");
            if (type == null || type == 1) u.commentsSeen = State.seq;
            if (type == null || type == 2) u.praisesSeen = State.seq;
            return ok(null, "已读");
        });
        m.put("POST user/info/25_user_blacklist_find", r -> {
            User me = r.user();
            List<State.Black> mine = new ArrayList<>();
            for (State.Black b : State.blacks) if (b.userId == me.id) mine.add(0, b);
            return page(r, mine, b -> {
                User u = State.user(b.blockedId);
                return obj("id", b.id, "mobile", u.mobile, "headImage", u.headImage, "nickname", State.name(u), "areaName", u.areaName,
                        "age", age(u.birthday), "weight", u.weight, "stature", u.stature, "createTime", b.createTime);
            });
        });
        m.put("POST user/info/24_user_pull_blacklist", r -> {
            int me = r.user().id, id = r.needInt("id", "参数错误");
            if (!State.blacks.removeIf(b -> b.id == id && b.userId == me)) throw fail("该用户不在黑名单中");
            return ok(null, "已移出黑名单");
        });
        m.put("POST user/info/04_user_store_info", r -> State.applications.get(r.user().id));
        m.put("POST user/info/03_apply_store", AccountApi::apply);
        m.put("POST provider/wechat/authorize", r -> {
            Wx wx = new Wx();
            wx.unionid = r.need("unionid", "unionid missing");
            wx.openid = r.s("openid");
            wx.nickname = r.s("nickname");
            wx.headimgurl = r.s("headimgurl");
            State.wxIds.put(wx.unionid, wx);
            State.wxCodes.put(r.need("code", "code missing"), wx);
            return new Raw("success");
        });
        m.put("POST provider/jverify/token", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            State.jverify.put(token, mobile(r.s("mobile")));
            return new Raw(obj("token", token));
        });
    }

    private static Object sendSms(Req r) {
        String mobile = mobile(r.s("mobile"));
        int type = r.needInt("type", "验证码类型错误");
        if (type < 1 || type > 4) throw fail("验证码类型错误");
        if (type == 2 && State.userByMobile(mobile) == null) throw fail("该手机号未注册");
        String code = String.format(java.util.Locale.ROOT, "%04d", RND.nextInt(10000));
        State.sms.put(mobile + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        State.lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + " type " + type + ": " + code);
        return ok(null, "验证码已发送");
    }

    /** Checks and uses up the code last sent to this mobile for this type. */
    static void checkSms(String mobile, int type, String code) {
        String[] sent = State.sms.get(mobile + "/" + type);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > State.SMS_MS) throw fail("请先获取验证码");
        if (code == null || !sent[0].equals(code.trim())) throw fail("验证码错误");
        State.sms.remove(mobile + "/" + type);
    }

    static String mobile(String m) {
        if (m == null || !m.trim().matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m.trim();
    }

    private static String password(String p) {
        if (p == null || p.length() < 6 || p.length() > 20) throw fail("密码长度为6-20位");
        return p;
    }

    private static User newUser(String mobile) {
        User u = new User();
        u.id = State.nextId();
        u.mobile = mobile;
        u.createTime = State.now();
        State.users.add(u);
        return u;
    }

    private static BackendServer.Env needPassword(User u) { return new BackendServer.Env(1010, u.mobile, null); }

    static String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        State.tokens.put(t, u.id);
        return t;
    }

    /** LoginEntity: the user's fields with a new token. */
    private static JsonObject login(User u) {
        JsonObject o = info(u);
        o.addProperty("token", token(u));
        return o;
    }

    /** UserInfoEntity of a user (no password). */
    static JsonObject info(User u) {
        return obj("id", u.id, "mobile", u.mobile, "areaCode", u.areaCode, "areaName", u.areaName, "status", "1", "headImage", u.headImage,
                "nickname", u.nickname, "postBarMessageReminding", "1", "pushContentStatus", "1", "stature", u.stature, "birthday", u.birthday,
                "sex", u.sex, "weight", u.weight, "ageNumber", age(u.birthday), "mySignature", u.mySignature,
                "isBindingWx", u.unionid == null ? 0 : 1, "isApplyStore", u.isApplyStore, "createTime", u.createTime);
    }

    static Integer age(String birthday) {
        return birthday == null ? null : Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
    }

    private static Object modify(Req r) {
        User u = r.user();
        JsonObject b = r.body();
        String nickname = State.str(b, "nickname"), birthday = State.str(b, "birthday");
        if (nickname != null && nickname.trim().isEmpty()) throw fail("昵称不能为空");
        if (birthday != null && ShopApi.date(birthday, null).isAfter(LocalDate.now())) throw fail("生日不能晚于今天");
        Integer[] n = {u.areaCode, u.sex, u.stature, u.weight};   // parsed first, so a bad field changes nothing
        String[] keys = {"areaCode", "sex", "stature", "weight"};
        for (int k = 0; k < keys.length; k++) if (b.has(keys[k])) n[k] = b.get(keys[k]).getAsInt();
        u.areaCode = n[0];
        u.sex = n[1];
        u.stature = n[2];
        u.weight = n[3];
        if (nickname != null) u.nickname = nickname.trim();
        if (birthday != null) u.birthday = birthday;
        if (b.has("headImage")) u.headImage = State.str(b, "headImage");
        if (b.has("mySignature")) u.mySignature = State.str(b, "mySignature");
        if (b.has("areaName")) u.areaName = State.str(b, "areaName");
        return ok(info(u), "修改成功");
    }

    private static Object apply(Req r) {
        User u = r.user();
        JsonObject b = r.body(), old = State.applications.get(u.id);
        if (old != null && !old.get("status").getAsString().equals("AUTH_REJECT")) throw fail("您已提交过入驻申请");
        for (String[] k : new String[][]{{"name", "请输入店铺名称"}, {"type", "请选择店铺类型"}, {"address", "请输入详细地址"}, {"linkman", "请输入联系人"},
                {"businessLicense", "请上传营业执照"}, {"identityFront", "请上传身份证正面"}, {"identityContrary", "请上传身份证反面"}})
            if (State.str(b, k[0]) == null || State.str(b, k[0]).trim().isEmpty()) throw fail(k[1]);
        if (!"HOTEL PUB SPA RESTS".contains(State.str(b, "type"))) throw fail("店铺类型错误");
        String mobile = mobile(b.has("mobile") ? b.get("mobile").getAsString() : null);
        checkSms(mobile, 3, String.format(java.util.Locale.ROOT, "%04d", b.has("code") ? b.get("code").getAsInt() : -1));
        JsonObject a = obj("id", State.nextId(), "userId", u.id, "status", "TO_AUDIT", "createTime", State.now(), "authUserId", 0, "authUserName", 0);
        for (String k : new String[]{"name", "type", "address", "linkman", "businessLicense", "identityFront", "identityContrary",
                "otherSupplementary", "legalPerson", "provinceCode", "cityCode", "districtCode"})
            if (b.has(k)) a.add(k, b.get(k));
        for (String k : new String[]{"provinceCode", "cityCode", "districtCode"}) a.addProperty(k + "Name", State.areaName(State.str(b, k)));
        a.addProperty("mobile", Long.parseLong(mobile));
        State.applications.put(u.id, a);
        State.appliedAt.put(u.id, System.currentTimeMillis());
        return ok(null, "提交成功，请等待审核");
    }
}
