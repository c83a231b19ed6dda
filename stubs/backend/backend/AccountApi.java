/*
 * Part of the stand-in for the app's server (see BackendServer): accounts. SMS codes, register,
 * login (password or code), third-party login and phone binding, password checks and changes,
 * user info, identity authentication and the file uploads that carry the user's documents.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.noUser;
import static backend.BackendServer.ok;

class AccountApi {

    private final State s;
    private final Random random = new Random();

    AccountApi(State s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("getcaptcha", this::getCaptcha);
        routes.put("captcha", this::captcha);
        routes.put("register", this::registerUser);
        routes.put("login", this::login);
        routes.put("checkverificationcode", this::checkCode);
        routes.put("infocheck", this::infoCheck);
        routes.put("setpassword", this::setPassword);
        routes.put("retrieval", this::retrieval);
        routes.put("logout", this::logout);
        routes.put("getuserinfo", this::userInfo);
        routes.put("identityauthentication", this::identity);
        routes.put("qqlogin", r -> thirdLogin(r, "qq"));
        routes.put("sinalogin", r -> thirdLogin(r, "sina"));
        routes.put("weixinlogin", r -> thirdLogin(r, "weixin"));
        routes.put("otherloginregister", this::otherLoginRegister);
        routes.put("uploadfile", this::uploadFile);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private boolean codeOk(Req r) {
        String code = s.captchas.get(r.get("username", ""));
        return code != null && code.equals(r.get("verificationcode", ""));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 发送验证码: the SMS gateway stand-in keeps the code for lastCaptcha. */
    private JsonObject getCaptcha(Req r) {
        String phone = r.get("username", "");
        if (!isPhone(phone)) {
            return fail(0, "请输入正确的手机号码");
        }
        String uses = r.get("uses", "");
        State.Account a = s.byPhone(phone);
        if ("RegisterUser".equals(uses) && a != null) {
            return fail(0, "该手机号已注册，请直接登录");
        }
        if (("Login".equals(uses) || uses.endsWith("Retrieval")) && a == null) {
            return fail(0, "该手机号未注册");
        }
        s.captchas.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", "");
    }

    /** CaptchaTask: sends a code and answers with the user list it reads the first of. */
    private JsonObject captcha(Req r) {
        JsonObject reply = getCaptcha(r);
        if (J.num(reply, "Code") != 1) {
            return reply;
        }
        State.Account a = s.byPhone(r.get("username"));
        return ok("验证码已发送", J.arr(a != null ? s.userJson(a) : J.obj("phone", r.get("username"))));
    }

    private JsonObject registerUser(Req r) {
        String phone = r.get("username", "");
        if (!isPhone(phone)) {
            return fail(0, "请输入正确的手机号码");
        }
        if (s.byPhone(phone) != null) {
            return fail(0, "该手机号已注册");
        }
        if (!codeOk(r)) {
            return fail(0, "验证码错误");
        }
        State.Account a = s.newAccount(phone);
        a.loginPassword = r.get("loginpassword", "");
        a.recommend = r.get("Recommend", "");
        a.photo = r.get("userphoto", "");
        a.token = newToken();
        for (JsonElement c : s.rules.getAsJsonArray("newUserCoupons")) {
            s.giveCoupon(a, c.getAsString());
        }
        return ok("注册成功", s.userJson(a));
    }

    /** LoginType 0: phone and SMS code; 1 (or none): phone and password. Data is a list of one user. */
    private JsonObject login(Req r) {
        String phone = r.get("username", "");
        State.Account a = s.byPhone(phone);
        if (a == null && r.get("openid") != null) {
            a = byOpenid(r.get("openid"));
            if (a == null) {
                return fail(0, "请先绑定手机号");
            }
        } else if (a == null) {
            return fail(0, "该手机号未注册");
        } else if (r.integer("LoginType", 1) == 0) {
            if (!codeOk(r) && !r.get("loginpassword", "").equals(s.captchas.get(phone))) {
                return fail(0, "验证码错误");
            }
        } else if (a.loginPassword.isEmpty() || !a.loginPassword.equals(r.get("loginpassword", ""))) {
            return fail(0, "手机号或密码错误");
        }
        a.token = newToken();
        return ok("登录成功", J.arr(s.userJson(a)));
    }

    /** CheckTask checks a code; BindingPhoneTask (uses=BindingPhone) also binds the phone and answers a Three. */
    private JsonObject checkCode(Req r) {
        String phone = r.get("username", "");
        if (!codeOk(r)) {
            return fail(0, "验证码错误");
        }
        if (!"BindingPhone".equals(r.get("uses"))) {
            return ok("验证成功", "");
        }
        State.Account third = s.caller(r);
        State.Account owner = s.byPhone(phone);
        State.Account a;
        if (owner != null) {
            if (third != null && third != owner) {
                owner.openid = third.openid;
                s.accounts.remove(third.id);
            }
            a = owner;
        } else if (third != null) {
            a = third;
            a.phone = phone;
        } else {
            a = s.newAccount(phone);
        }
        a.token = newToken();
        return ok("绑定成功", J.obj("token", a.token, "phone", a.phone, "userId", a.id));
    }

    /** type 1 login password, 2 pay password, 3 the last four of the identity number. */
    private JsonObject infoCheck(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            a = s.byPhone(r.get("username", ""));
        }
        if (a == null) {
            return noUser(r);
        }
        String content = r.get("content", "");
        switch (r.integer("type", 1)) {
            case 2:
                if (a.payPassword.isEmpty()) {
                    return fail(0, "请先设置支付密码");
                }
                return a.payPassword.equals(content) ? ok("验证成功", "") : fail(0, "支付密码错误");
            case 3:
                // ForgetPassWordActivity asks for the last four characters of the ID number
                return a.identityNo.length() >= 4 && a.identityNo.substring(a.identityNo.length() - 4).equalsIgnoreCase(content) ? ok("验证成功", "") : fail(0, "证件号码不正确");
            default:
                return !a.loginPassword.isEmpty() && a.loginPassword.equals(content) ? ok("验证成功", "") : fail(0, "登录密码错误");
        }
    }

    /** loginorpay 1 sets the login password, 2 the pay password. */
    private JsonObject setPassword(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            a = s.byPhone(r.get("username", ""));
        }
        if (a == null) {
            return noUser(r);
        }
        return storePassword(a, r, "设置成功");
    }

    /** 找回登录密码 with the SMS code. */
    private JsonObject retrieval(Req r) {
        State.Account a = s.byPhone(r.get("username", ""));
        if (a == null) {
            return fail(0, "该手机号未注册");
        }
        if (!codeOk(r)) {
            return fail(0, "验证码错误");
        }
        return storePassword(a, r, "密码重置成功");
    }

    /** Keeps the request's password (at least 6 characters) as the login password, or with loginorpay 2 as the pay password. */
    private static JsonObject storePassword(State.Account a, Req r, String done) {
        String password = r.get("password", "");
        if (password.length() < 6) {
            return fail(0, "密码至少6位");
        }
        if (r.integer("loginorpay", 1) == 2) {
            a.payPassword = password;
        } else {
            a.loginPassword = password;
        }
        return ok(done, "");
    }

    private JsonObject logout(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        a.token = "";
        return ok("退出成功", "");
    }

    private JsonObject userInfo(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(s.userJson(a));
    }

    /** Name and ID number; the documents must have been uploaded first. The stand-in approves at once. */
    private JsonObject identity(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        String name = r.get("fullname", "").trim();
        String no = r.get("identity_no", "").trim();
        if (name.isEmpty() || no.isEmpty()) {
            return fail(0, "请输入真实姓名和证件号码");
        }
        if (a.frontImg.isEmpty() || a.reverseImg.isEmpty() || a.licenseImg.isEmpty()) {
            return fail(0, "请先上传身份证正反面和驾驶证照片");
        }
        a.fullname = name;
        a.identityNo = no;
        a.identityType = r.get("identity_type", a.identityType);
        a.identityStatus = a.frontStatus = a.reverseStatus = a.licenseStatus = "1";
        if (!a.handImg.isEmpty()) {
            a.handStatus = "1";
        }
        return ok("认证成功", "");
    }

    private State.Account byOpenid(String openid) {
        for (State.Account a : s.accounts.values()) {
            if (!a.openid.isEmpty() && a.openid.endsWith(":" + openid)) {
                return a;
            }
        }
        return null;
    }

    private static String first(Req r, String... keys) {
        for (String k : keys) {
            String v = r.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** QQ / Sina / WeChat: finds or creates the account of the platform id; phone "" means it still needs binding. */
    private JsonObject thirdLogin(Req r, String platform) {
        String openid = first(r, "openid", "uid", "usid", "unionid");
        if (openid.isEmpty()) {
            return fail(0, "授权信息不完整");
        }
        State.Account a = null;
        for (State.Account x : s.accounts.values()) {
            if (x.openid.equals(platform + ":" + openid)) {
                a = x;
            }
        }
        if (a == null) {
            a = s.newAccount("");
            a.openid = platform + ":" + openid;
            a.username = first(r, "nickname", "screen_name", "name", "username");
            a.photo = first(r, "userphoto", "iconurl", "headimgurl", "profile_image_url");
        }
        a.token = newToken();
        return ok("登录成功", J.obj("token", a.token, "phone", a.phone, "userId", a.id));
    }

    /** Registers (or finds) the phone with its code, ties the third-party id to it and logs in. */
    private JsonObject otherLoginRegister(Req r) {
        String phone = r.get("username", first(r, "phone"));
        if (!isPhone(phone)) {
            return fail(0, "请输入正确的手机号码");
        }
        if (!codeOk(r)) {
            return fail(0, "验证码错误");
        }
        State.Account a = s.byPhone(phone);
        if (a == null) {
            a = s.newAccount(phone);
        }
        String openid = first(r, "openid", "uid", "usid", "unionid");
        if (!openid.isEmpty()) {
            a.openid = r.get("type", "third") + ":" + openid;
        }
        a.token = newToken();
        return ok("登录成功", J.arr(s.userJson(a)));
    }

    /**
     * Keeps the file and answers its URL. filetype: 0 hand-held ID photo, 1 avatar, 2 ID front,
     * 3 ID back, 4 driving licence, 5-8 the four photos taken before returning a car (with
     * orderid), 9 an expense receipt.
     */
    private JsonObject uploadFile(Req r) throws IOException {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) {
            return fail(0, "请选择要上传的文件");
        }
        String name = s.nextId("F") + "_" + new File(r.get("filename", r.fileNames.get("file"))).getName();
        Files.write(new File(s.filesDir, name).toPath(), data);
        String url = s.baseUrl + "files/" + name;
        String status = "1".equals(a.identityStatus) ? "1" : "2";
        int type = r.integer("filetype", -1);
        switch (type) {
            case 0:
                a.handImg = url;
                a.handStatus = status;
                break;
            case 1:
                a.photo = url;
                break;
            case 2:
                a.frontImg = url;
                a.frontStatus = status;
                break;
            case 3:
                a.reverseImg = url;
                a.reverseStatus = status;
                break;
            case 4:
                a.licenseImg = url;
                a.licenseStatus = status;
                break;
            case 5:
            case 6:
            case 7:
            case 8: {
                State.Order o = s.orders.get(r.get("orderid", ""));
                if (o == null) {
                    o = s.activeOrder(a);
                }
                if (o != null) {
                    o.photos[type - 5] = url;
                }
                break;
            }
            default:
                break;
        }
        return ok("上传成功", J.arr(J.obj("fileurl", url)));
    }
}
