/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): accounts and sessions, as the app's UserApi,
 * ChatApi and the QR-login notice call them. Captcha image per session; SMS and voice codes go to a stand-in
 * gateway that keeps the last code per phone number (its log, and GET /stub/sms/last?phone=...); password login
 * with the MD5 the app sends, SMS-code login, register, reset password, open-id grant/acquire between the two
 * systems, logout, user info. Sessions travel in the JSESSIONID cookie; /auth paths without one get code -1302.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

final class Accounts {
    /** Salt of the sign the app sends with an SMS request: md5(mobilephone + SIGN_SALT). */
    static final String SIGN_SALT = "f_l_o_r_a";
    static final long CODE_LIFE_MS = 10 * 60 * 1000;
    static final long GRANT_LIFE_MS = 5 * 60 * 1000;
    static final String[] USER_INFO = {"id", "imUsername", "imPassword", "nickName", "userPhoto", "mobilePhone",
            "sellerType", "buyerType", "type", "storeId", "curRayStoreId", "storeNickName", "isRay"};
    static final String[] TAUNA_USER = {"id", "mobilePhone", "userName", "nickName", "userPhoto", "type", "storeId",
            "curRayStoreId", "storeName", "storeNickName", "isRay"};
    static final String[] CHAT_USER = {"userPhoto", "storeNickName", "storeId", "userType", "sellerType",
            "imUsername", "nickName", "userName", "storeName"};

    private Accounts() {
    }

    static boolean handle(Call c, State s, String system, String api) throws IOException {
        switch (api) {
            case "user/getVerifyCode" -> captcha(c, s, system);
            case "user/sendMessageVerifyCode" -> sendCode(c, s, c.q("mobilephone"), c.q("verifyCode"), "sms");
            case "user/sendVoiceVerifyCode" -> sendCode(c, s, c.q("mobilePhone"), c.q("verifyCode"), "voice");
            case "user/preRegister" -> preRegister(c, s);
            case "user/register" -> register(c, s, system);
            case "user/login" -> login(c, s, system);
            case "user/messageVerifyCodeLogin" -> codeLogin(c, s, system);
            case "user/modifyPassword" -> modifyPassword(c, s);
            case "user/logout" -> logout(c, s);
            case "openid/grant" -> grant(c, s);
            case "openid/acquire" -> acquire(c, s, system);
            case "user/queryUserInfo/auth" -> c.ok(State.pick(s.user(c), USER_INFO));
            case "user/querySqcdUserInfo/auth" -> c.ok(State.pick(s.user(c), TAUNA_USER));
            case "im/queryUser/auth" -> chatUser(c, s);
            case "qrloginserver/QRCodeLoginNotice" -> qrLoginNotice(c, s);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void captcha(Call c, State s, String system) throws IOException {
        State.Session session = s.sessionOrNew(c, system);
        session.captcha = State.digits(4);
        s.lastCaptcha = session.captcha;
        c.ok(Base64.getEncoder().encodeToString(Images.captcha(session.captcha)));
    }

    private static boolean phoneOk(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean captchaOk(Call c, State s, String code) {
        State.Session session = s.session(c);
        return session != null && session.captcha != null && session.captcha.equalsIgnoreCase(code);
    }

    /** The SMS (and voice) gateway stand-in: checks the captcha (and the SMS sign), keeps the code it "sends". */
    private static void sendCode(Call c, State s, String phone, String captcha, String channel) throws IOException {
        if (!phoneOk(phone)) {
            c.fail("手机号格式不正确");
        } else if (!captchaOk(c, s, captcha)) {
            c.fail("图形验证码错误");
        } else if (channel.equals("sms") && !State.md5(phone + SIGN_SALT).equalsIgnoreCase(String.valueOf(c.q("sign")))) {
            c.fail("签名校验失败");
        } else {
            String code = State.digits(6);
            s.codes.put(phone, new State.Code(code, channel, System.currentTimeMillis()));
            StubServer.log(channel + " code to " + phone + ": " + code);
            c.ok(channel.equals("sms") ? "您将接到语音来电，请注意接听以获取验证码" : null);
        }
    }

    /** True (and the code is used up) when it is the last one sent to the phone and still fresh. */
    private static boolean useCode(State s, String phone, String code) {
        State.Code last = phone == null ? null : s.codes.get(phone);
        if (last == null || !last.code().equals(code) || System.currentTimeMillis() - last.time() > CODE_LIFE_MS) {
            return false;
        }
        s.codes.remove(phone);
        return true;
    }

    private static void preRegister(Call c, State s) throws IOException {
        JsonObject p = c.json();
        String phone = Call.str(p, "mobilephone");
        if (!phoneOk(phone)) {
            c.fail("手机号格式不正确");
        } else if (s.accounts.containsKey(phone)) {
            c.fail("该手机号已注册");
        } else if (Call.str(p, "md5Password") == null) {
            c.fail("请输入密码");
        } else if (!captchaOk(c, s, Call.str(p, "verifyCode"))) {
            c.fail("图形验证码错误");
        } else {
            c.ok(null);
        }
    }

    private static void register(Call c, State s, String system) throws IOException {
        JsonObject p = c.json();
        String phone = Call.str(p, "mobilephone");
        String md5 = Call.str(p, "md5Password");
        if (!phoneOk(phone)) {
            c.fail("手机号格式不正确");
        } else if (s.accounts.containsKey(phone)) {
            c.fail("该手机号已注册");
        } else if (md5 == null) {
            c.fail("请输入密码");
        } else if (!useCode(s, phone, Call.str(p, "messageVerifyCode"))) {
            c.fail("短信验证码错误或已过期");
        } else {
            JsonObject account = s.seed.getAsJsonObject("newAccount").deepCopy();
            long id = s.nextId++;
            account.addProperty("id", id);
            account.addProperty("mobilePhone", phone);
            account.addProperty("md5Password", md5.toLowerCase());
            account.addProperty("userName", phone);
            account.addProperty("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
            account.addProperty("imUsername", "sqcd_" + phone);
            account.addProperty("imPassword", State.newId(6));
            s.accounts.put(phone, account);
            s.signIn(c, system, account);
            c.ok(State.pick(account, USER_INFO));
        }
    }

    private static void login(Call c, State s, String system) throws IOException {
        JsonObject p = c.json();
        String phone = Call.str(p, "mobilephone");
        JsonObject account = phone == null ? null : s.accounts.get(phone);
        if ("wechat".equals(Call.str(p, "loginType"))) {
            // The code would have to be traded with WeChat's server, which is not here: no account is bound to it.
            c.fail("该微信号未绑定账号，请使用手机号登录");
        } else if (account == null) {
            c.fail("账号不存在");
        } else if (!account.get("md5Password").getAsString().equalsIgnoreCase(String.valueOf(Call.str(p, "md5Password")))) {
            c.fail("密码错误");
        } else {
            s.signIn(c, system, account);
            c.ok(State.pick(account, USER_INFO));
        }
    }

    private static void codeLogin(Call c, State s, String system) throws IOException {
        JsonObject p = c.json();
        String phone = Call.str(p, "mobilephone");
        JsonObject account = phone == null ? null : s.accounts.get(phone);
        if (account == null) {
            c.fail("该手机号未注册");
        } else if (!useCode(s, phone, Call.str(p, "messageVerifyCode"))) {
            c.fail("短信验证码错误或已过期");
        } else {
            s.signIn(c, system, account);
            c.ok(State.pick(account, USER_INFO));
        }
    }

    private static void modifyPassword(Call c, State s) throws IOException {
        JsonObject p = c.json();
        String phone = Call.str(p, "mobilephone");
        JsonObject account = phone == null ? null : s.accounts.get(phone);
        String md5 = Call.str(p, "md5Password");
        if (account == null) {
            c.fail("该手机号未注册");
        } else if (md5 == null) {
            c.fail("请输入新密码");
        } else if (!useCode(s, phone, Call.str(p, "messageVerifyCode"))) {
            c.fail("短信验证码错误或已过期");
        } else {
            account.addProperty("md5Password", md5.toLowerCase());
            c.ok(null);
        }
    }

    private static void logout(Call c, State s) throws IOException {
        State.Session session = s.session(c);
        if (session != null) {
            s.sessions.remove(session.id);
        }
        c.ok(null);
    }

    /** A one-time token that lets the other system (tauna) sign the same user in. */
    private static void grant(Call c, State s) throws IOException {
        JsonObject user = s.user(c);
        if (user == null) {
            c.expired();
            return;
        }
        String token = State.newId(16);
        s.grants.put(token, new State.Grant(user.get("mobilePhone").getAsString(), System.currentTimeMillis()));
        c.ok(Map.of("token", token));
    }

    private static void acquire(Call c, State s, String system) throws IOException {
        String token = c.q("token");
        State.Grant g = token == null ? null : s.grants.remove(token);
        if (g == null || !g.phone().equals(c.q("mobile")) || System.currentTimeMillis() - g.time() > GRANT_LIFE_MS) {
            c.fail("授权已失效，请重新登录");
            return;
        }
        JsonObject account = s.accounts.get(g.phone());
        s.signIn(c, system, account);
        c.ok(State.pick(account, TAUNA_USER));
    }

    private static void chatUser(Call c, State s) throws IOException {
        String name = c.q("imUsername");
        for (JsonObject a : s.accounts.values()) {
            if (a.has("imUsername") && a.get("imUsername").getAsString().equals(name)) {
                c.ok(State.pick(a, CHAT_USER));
                return;
            }
        }
        c.fail("用户不存在");
    }

    /** The signed-in app confirms a login shown as a QR code elsewhere (tickets: GET /stub/qrlogin/new). */
    private static void qrLoginNotice(Call c, State s) throws IOException {
        JsonObject user = s.user(c);
        State.QrTicket ticket = c.q("uuid") == null ? null : s.qrTickets.get(c.q("uuid"));
        if (user == null) {
            c.expired();
        } else if (ticket == null || ticket.confirmedBy != null) {
            c.fail("二维码已失效，请刷新后重试");
        } else {
            ticket.confirmedBy = user.get("mobilePhone").getAsString();
            ticket.confirmedAt = System.currentTimeMillis();
            c.ok(null);
        }
    }
}
