package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import ntesafe.NtEsafe;

/**
 * The portal server's area of the stub server (emm2/..., mopera_i/..., files), over
 * data/portal.json: users and their passwords (an account without one is still to register; one
 * with devices signs in only from those), the app version on offer and its packages, the
 * sessions, the SMS / work chat codes and picture codes sent, and files served as they are (the
 * users' photos).
 * <p>
 * Answers are {"data": ...} with status 200, or an error status with
 * {"tips": {"message": ..., "txcode": ...}}, which is what PretreatmentFunction parses. Every
 * request of emm2 must carry the saltordersign of its parameters (else 489); the transactions
 * after login need the session: the MFPToken that login and autoLogin set as a cookie and that the
 * app sends back as a header. A token whose session has ended gets 471 (autoLogin renews it), an
 * unknown one 475. What the app encrypts with its public key is read with the private key here;
 * what the app is to read back (the login's error messages) is encrypted with it.
 * <p>
 * Each transaction is one method, installed in {@link #install}; later areas of the portal add
 * theirs the same way.
 */
public class PortalArea implements StubServer.Area {
    static final String TOKEN = "MFPToken";
    /** y1000001's flag for a code to a phone that is to be bound. */
    static final String SMS_BIND = "2";

    JsonObject data;
    private Key privateKey;

    @Override
    public void install(StubServer server) {
        load(server);
        route(server, "emm2/txCtrl", "app003", this::checkVersion);
        route(server, "emm2/txCtrl", "wxmsg", call -> sendCode(call, "wxmsg", "alias"));
        route(server, "emm2/txCtrl", "sendmsg", call -> sendCode(call, "sendmsg", "phone"));
        route(server, "emm2/txCtrl", "wxvalid", call -> checkCode(call, "wxvalid", "alias"));
        route(server, "emm2/txCtrl", "mvalidte", call -> checkCode(call, "mvalidte", "phone"));
        route(server, "emm2/login", "login", this::login);
        route(server, "emm2/txCtrl", "autoLogin", this::autoLogin);
        route(server, "mopera_i/txCtrl", "autoLogin", this::autoLogin);
        route(server, "emm2/logout", "logout", this::logout);
        route(server, "mopera_i/logout", "logout", this::logout);
        route(server, "emm2/txCtrl", "y1000001", this::smsCode);
        route(server, "emm2/txCtrl", "wxizymsg", this::workChatCode);
        route(server, "emm2/txCtrl", "inneruser", this::innerUser);
        route(server, "emm2/code", "imgcode", this::pictureCode);
        route(server, "emm2/txCtrl", "userreg", this::registerCheck);
        route(server, "emm2/txCtrl", "userupd", this::registerPassword);
        route(server, "emm2/txCtrl", "app033", this::accountCheck);
        route(server, "emm2/txCtrl", "app034", call -> resetPassword(call, "app034", "phone"));
        route(server, "emm2/txCtrl", "wxapp034", call -> resetPassword(call, "wxapp034", "userid"));
        route(server, "emm2/txCtrl", "app035", call -> verifyDevice(call, "app035", "phone"));
        route(server, "emm2/txCtrl", "wxapp035", call -> verifyDevice(call, "wxapp035", "alias"));
        route(server, "emm2/txCtrl", "msgvalid", this::phoneFree);
        route(server, "emm2/txCtrl", "app036", call -> bindPhone(call, "app036", "phone"));
        route(server, "emm2/txCtrl", "wxapp036", call -> bindPhone(call, "wxapp036", "alias"));
        route(server, "emm2/upload", "app016", this::uploadLog);
        route(server, "emm2/download", "and007", this::downloadPackage);
        route(server, "emm2/download", "and008", this::downloadPackage);
        route(server, "emm2/txCtrl", "app022", this::checkAppUpdate);
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("files").entrySet()) {
            JsonObject file = f.getValue().getAsJsonObject();
            byte[] bytes = Base64.getDecoder().decode(file.get("base64").getAsString());
            server.route(f.getKey(), null, call -> StubServer.Reply.bytes(file.get("type").getAsString(), bytes));
        }
    }

    /**
     * Takes the portal's data and key from the server without installing anything: another area
     * of the portal does this to use the sessions, signatures and keys below.
     */
    PortalArea load(StubServer server) {
        data = server.data("portal");
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.get("privateKey").getAsString())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Installs a transaction; a request it refuses (Refused) gets the refusal's answer. */
    static void route(StubServer server, String path, String txcode, StubServer.Transaction transaction) {
        server.route(path, txcode, call -> {
            try {
                return transaction.handle(call);
            } catch (Refused refused) {
                return refused.reply;
            }
        });
    }

    // ---- transactions

    /** app003: whether a newer version than the app's is on offer, and the feature switches. */
    StubServer.Reply checkVersion(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "app003");
        JsonObject version = data.getAsJsonObject("version");
        JsonObject answer = new JsonObject();
        boolean newer = version.get("bundleid").getAsString().equals(str(p, "bundleid"))
                && compareVersions(version.get("latest").getAsString(), str(p, "appversion")) > 0;
        answer.addProperty("hasUpdate", newer ? 1 : 0);
        if (newer) {
            answer.addProperty("app_apk_id", version.get("app_apk_id").getAsString());
            answer.add("is_auto_update", version.get("is_auto_update"));
        }
        answer.add("safeNetFuncSwitchMap", version.get("safeNetFuncSwitchMap"));
        return ok(answer);
    }

    /**
     * wxmsg / sendmsg: a code for the signed-in user's check of a risky operation, sent to the
     * user's work chat account (RSA-encrypted alias) / phone; kept in smsCodes under it.
     */
    StubServer.Reply sendCode(StubServer.Call call, String txcode, String by) throws Exception {
        JsonObject p = signedParams(call, txcode);
        JsonObject user = sessionUser(call);
        if (user == null) {
            return sessionError(call, txcode);
        }
        String to = decrypt(str(p, by));
        if (!to.equals(str(user.getAsJsonObject("info"), by))) {
            return error(470, txcode, "用户信息不符");
        }
        data.getAsJsonObject("smsCodes").addProperty(to, String.format("%06d", (int) (Math.random() * 1000000)));
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", "验证码已发送");
        return ok(answer);
    }

    /** wxvalid / mvalidte: the code that wxmsg / sendmsg sent; it holds for one right check. */
    StubServer.Reply checkCode(StubServer.Call call, String txcode, String by) throws Exception {
        JsonObject p = signedParams(call, txcode);
        if (sessionUser(call) == null) {
            return sessionError(call, txcode);
        }
        String to = decrypt(str(p, by));
        JsonElement code = data.getAsJsonObject("smsCodes").get(to);
        if (code == null || !code.getAsString().equals(decrypt(str(p, "msg_verify_code")))) {
            return error(470, txcode, "验证码错误或已失效");
        }
        data.getAsJsonObject("smsCodes").remove(to);
        return ok(new JsonObject());
    }

    /**
     * login: userid is the RSA-encrypted "account:alias" with entry_pwd the RSA-encrypted
     * password, or "phone:number" with the msg_verify_code that y1000001 sent to it. A user with a
     * list of devices signs in only from those; from another one the answer is 444 with the
     * user's phone, to be verified (app035).
     */
    StubServer.Reply login(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "login");
        String userid = str(p, "userid");
        JsonObject user;
        if (userid.startsWith("phone:")) {
            String phone = userid.substring("phone:".length());
            JsonElement code = data.getAsJsonObject("smsCodes").remove(phone);
            user = userBy("phone", phone);
            if (user == null || code == null || !code.getAsString().equals(str(p, "msg_verify_code"))) {
                return error(470, "login", encrypt("验证码错误或已失效"));
            }
        } else {
            String account = decrypt(userid);
            String password = decrypt(str(p, "entry_pwd"));
            user = account.startsWith("account:") ? userBy("alias", account.substring("account:".length())) : null;
            if (user == null || !password(user).equals(password) || password.isEmpty()) {
                return error(470, "login", encrypt("用户名或密码错误"));
            }
        }
        JsonArray devices = user.getAsJsonArray("devices");
        if (devices != null && !devices.contains(new JsonPrimitive(String.valueOf(call.header("DeviceId"))))) {
            return error(444, "login", encrypt(user.getAsJsonObject("info").get("phone").getAsString()));
        }
        return startSession(user);
    }

    /** autoLogin: renews the session of the token the app holds with a new token. */
    StubServer.Reply autoLogin(StubServer.Call call) throws Exception {
        if (call.path.startsWith("/emm2/")) {
            signedParams(call, "autoLogin");
        }
        String token = token(call);
        JsonElement session = token == null ? null : data.getAsJsonObject("sessions").remove(token);
        if (session == null) {
            return error(475, "autoLogin", "登录已失效，请重新登录");
        }
        return startSession(userBy("alias", session.getAsJsonObject().get("alias").getAsString()));
    }

    /** logout: ends the session; answers with the user whose session it was. */
    StubServer.Reply logout(StubServer.Call call) throws Exception {
        if (call.path.startsWith("/emm2/")) {
            signedParams(call, "logout");
        }
        JsonObject user = sessionUser(call);
        if (user == null) {
            return error(471, "logout", "会话已过期");
        }
        data.getAsJsonObject("sessions").remove(token(call));
        return ok(user.getAsJsonObject("info"));
    }

    /**
     * y1000001: sends a code to the (RSA-encrypted) phone of a known user, or with flag "2" (to
     * bind it) to a phone no user has; kept in smsCodes.
     */
    StubServer.Reply smsCode(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "y1000001");
        String phone = decrypt(str(p, "phone"));
        JsonObject answer = new JsonObject();
        boolean bind = SMS_BIND.equals(str(p, "flag"));
        if (userBy("phone", phone) == null && !bind) {
            answer.addProperty("result", 0);
            answer.addProperty("msg", "该手机号未绑定用户");
        } else if (bind && userBy("phone", phone) != null) {
            answer.addProperty("result", 0);
            answer.addProperty("msg", "该手机号已被绑定");
        } else {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            data.getAsJsonObject("smsCodes").addProperty(phone, code);
            answer.addProperty("result", 1);
            answer.addProperty("msg", "验证码已发送");
        }
        return ok(answer);
    }

    /**
     * wxizymsg: sends a code to the work chat account of the user (RSA-encrypted alias or phone);
     * kept in smsCodes under what was given.
     */
    StubServer.Reply workChatCode(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "wxizymsg");
        String user = decrypt(str(p, "user"));
        JsonObject answer = new JsonObject();
        if (userBy("alias", user) == null && userBy("phone", user) == null) {
            answer.addProperty("state", "0");
            answer.addProperty("message", "用户不存在");
        } else {
            data.getAsJsonObject("smsCodes").addProperty(user, String.format("%06d", (int) (Math.random() * 1000000)));
            answer.addProperty("state", "1");
            answer.addProperty("message", "验证码已发送到企业微信");
        }
        return ok(answer);
    }

    /** inneruser: where a user's codes go: "0" the work chat account, "1" SMS (unknown users too). */
    StubServer.Reply innerUser(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "inneruser");
        String user = decrypt(str(p, "user"));
        JsonObject u = userBy("alias", user) != null ? userBy("alias", user) : userBy("phone", user);
        JsonObject answer = new JsonObject();
        answer.addProperty("inneruser", u == null ? "1" : u.getAsJsonObject("info").get("sendmsg").getAsString());
        return ok(answer);
    }

    /** imgcode: a picture of four digits, kept in imgCodes under the request's time. */
    StubServer.Reply pictureCode(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "imgcode");
        String code = String.format("%04d", (int) (Math.random() * 10000));
        data.getAsJsonObject("imgCodes").addProperty(str(p, "time"), code);
        JsonObject answer = new JsonObject();
        answer.addProperty("verimage", Base64.getEncoder().encodeToString(digitsPng(code)));
        return ok(answer);
    }

    /** Whether the (encrypted) picture code is the one last drawn for the time; it is used up. */
    private boolean pictureCodeRight(JsonObject p) throws Exception {
        JsonElement code = data.getAsJsonObject("imgCodes").remove(str(p, "time"));
        return code != null && code.getAsString().equals(decrypt(str(p, "verimage")));
    }

    /** Whether the code is the one last sent to the key (a phone or an alias); it is used up. */
    private boolean codeRight(String key, String code) {
        JsonElement sent = data.getAsJsonObject("smsCodes").remove(key);
        return sent != null && sent.getAsString().equals(code);
    }

    /** userreg: an account (alias and phone) that has no password yet, with the picture code. */
    StubServer.Reply registerCheck(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "userreg");
        JsonObject user = userBy("alias", decrypt(str(p, "alias")));
        JsonObject answer = new JsonObject();
        if (!pictureCodeRight(p)) {
            answer.addProperty("state", "0");
            answer.addProperty("msg", "图形验证码错误");
        } else if (user == null || !info(user, "phone").equals(decrypt(str(p, "phone")))) {
            answer.addProperty("state", "0");
            answer.addProperty("msg", "OA号与手机号不匹配");
        } else if (!password(user).isEmpty()) {
            answer.addProperty("state", "0");
            answer.addProperty("msg", "该账号已注册，请直接登录");
        } else {
            answer.addProperty("state", "1");
            answer.addProperty("msg", "核对成功");
        }
        return ok(answer);
    }

    /** userupd: sets the first password of a registering account, with the code sent to its phone. */
    StubServer.Reply registerPassword(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "userupd");
        JsonObject user = userBy("alias", decrypt(str(p, "alias")));
        String phone = decrypt(str(p, "phone")), passwd = decrypt(str(p, "passwd"));
        JsonObject answer = new JsonObject();
        answer.addProperty("state", 1);
        if (user == null || !info(user, "phone").equals(phone) || !password(user).isEmpty()) {
            answer.addProperty("msg", "账号不可注册");
        } else if (!codeRight(phone, decrypt(str(p, "veritymsg")))) {
            answer.addProperty("msg", "验证码错误或已失效");
        } else if (!passwd.equals(decrypt(str(p, "passwdTwo")))) {
            answer.addProperty("msg", "两次输入的密码不一致");
        } else {
            user.addProperty("password", passwd);
            answer.addProperty("state", 0);
            answer.addProperty("msg", "注册成功");
        }
        return ok(answer);
    }

    /**
     * app033: the user of an account (to reset its password), with the picture code; alias, phone
     * and account name come encrypted for the app to read with its public key.
     */
    StubServer.Reply accountCheck(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "app033");
        JsonObject user = userBy("alias", decrypt(str(p, "userid")));
        if (!pictureCodeRight(p)) {
            return error(470, "app033", "图形验证码错误");
        }
        if (user == null) {
            return error(470, "app033", "用户不存在");
        }
        JsonObject answer = user.getAsJsonObject("info").deepCopy();
        for (String field : new String[]{"alias", "phone", "account_name"}) {
            answer.addProperty(field, encrypt(info(user, field)));
        }
        return ok(answer);
    }

    /** app034 / wxapp034: a new password, with the code sent to the user's phone / work chat. */
    StubServer.Reply resetPassword(StubServer.Call call, String txcode, String codeTo) throws Exception {
        JsonObject p = signedParams(call, txcode);
        JsonObject user = userBy("alias", decrypt(str(p, "userid")));
        String phone = decrypt(str(p, "phone"));
        JsonObject answer = new JsonObject();
        answer.addProperty("state", 0);
        if (user != null && info(user, "phone").equals(phone)
                && codeRight(codeTo.equals("phone") ? phone : info(user, "alias"), decrypt(str(p, "msg_verify_code")))) {
            user.addProperty("password", decrypt(str(p, "num_pwd")));
            answer.addProperty("state", 1);
        }
        return ok(answer);
    }

    /**
     * app035 / wxapp035: the phone (or work chat account) check of a user signing in from a new
     * device; the device is then the user's.
     */
    StubServer.Reply verifyDevice(StubServer.Call call, String txcode, String by) throws Exception {
        JsonObject p = signedParams(call, txcode);
        String key = decrypt(str(p, by));
        JsonObject user = userBy(by, key);
        if (user == null || !codeRight(key, decrypt(str(p, "msg_verify_code")))) {
            return error(470, txcode, "验证码错误或已失效");
        }
        if (user.getAsJsonArray("devices") != null) {
            user.getAsJsonArray("devices").add(String.valueOf(call.header("DeviceId")));
        }
        return ok(user.getAsJsonObject("info"));
    }

    /** msgvalid: whether a phone is free to be bound (state "1") or some user's already ("0"). */
    StubServer.Reply phoneFree(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "msgvalid");
        if (sessionUser(call) == null) {
            return sessionError(call, "msgvalid");
        }
        boolean free = userBy("phone", decrypt(str(p, "phone"))) == null;
        JsonObject answer = new JsonObject();
        answer.addProperty("state", free ? "1" : "0");
        answer.addProperty("msg", free ? "该手机号可以绑定" : "该手机号已被绑定");
        return ok(answer);
    }

    /** app036 / wxapp036: binds a free phone to the signed-in user, with the code sent to it / to the user. */
    StubServer.Reply bindPhone(StubServer.Call call, String txcode, String codeTo) throws Exception {
        JsonObject p = signedParams(call, txcode);
        JsonObject user = sessionUser(call);
        if (user == null) {
            return sessionError(call, txcode);
        }
        String phone = decrypt(str(p, "phone"));
        if (userBy("phone", phone) != null) {
            return error(470, txcode, "该手机号已被绑定");
        }
        if (!codeRight(codeTo.equals("phone") ? phone : info(user, "alias"), decrypt(str(p, "msg_verify_code")))) {
            return error(470, txcode, "验证码错误或已失效");
        }
        user.getAsJsonObject("info").addProperty("phone", phone);
        return ok(user.getAsJsonObject("info"));
    }

    /** app016: the log files of an app (multipart "file" parts), for a signed-in user. */
    StubServer.Reply uploadLog(StubServer.Call call) {
        if (sessionUser(call) == null) {
            return sessionError(call, "app016");
        }
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int files = body.split("name=\"file\"; filename=", -1).length - 1;
        if (!String.valueOf(call.header("Content-Type")).startsWith("multipart/") || files == 0) {
            return error(400, "app016", "没有日志文件");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("files", files);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("data", answer);
        return StubServer.Reply.json(reply);
    }

    /**
     * and007 (appid) / and008 (app_apk_id): a package on offer, from the offset that a
     * "Range: bytes=N-" header asks for.
     */
    StubServer.Reply downloadPackage(StubServer.Call call) {
        JsonObject p = call.json();
        String id = str(p, p.has("appid") ? "appid" : "app_apk_id");
        JsonObject pkg = data.getAsJsonObject("packages").getAsJsonObject(id);
        if (pkg == null) {
            return error(404, call.query.get("txcode"), "安装包不存在");
        }
        byte[] content = packageContent(id, pkg.get("size").getAsInt());
        String range = call.header("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        from = Math.min(from, content.length);
        return new StubServer.Reply(from > 0 ? 206 : 200, "application/octet-stream", Arrays.copyOfRange(content, from, content.length))
                .header("Content-Disposition", "attachment; filename=" + pkg.get("file").getAsString());
    }

    /**
     * app022: whether a newer version of the app (bundleid, app_version) is on offer; the
     * mini-program SDK's resource update asks it first (its app018/app019 are HybridArea's).
     */
    StubServer.Reply checkAppUpdate(StubServer.Call call) {
        JsonObject p = call.json();
        JsonObject version = data.getAsJsonObject("version");
        boolean newer = version.get("bundleid").getAsString().equals(str(p, "bundleid"))
                && compareVersions(version.get("latest").getAsString(), str(p, "app_version")) > 0;
        JsonObject answer = new JsonObject();
        answer.addProperty("hasUpdate", newer ? "1" : "0");
        if (newer) {
            answer.addProperty("version_desc", version.get("version_desc").getAsString());
            answer.addProperty("app_version", version.get("latest").getAsString());
            answer.addProperty("app_apk_id", version.get("app_apk_id").getAsString());
        }
        return ok(answer);
    }

    /** The bytes of a package: its id and a counter, line after line, up to its size. */
    public static byte[] packageContent(String id, int size) {
        StringBuilder sb = new StringBuilder(size + 64);
        for (int i = 0; sb.length() < size; i++) {
            sb.append(id).append(' ').append(i).append('\n');
        }
        return sb.substring(0, size).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- sessions, signatures and keys

    private StubServer.Reply startSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("alias", user.getAsJsonObject("info").get("alias").getAsString());
        session.addProperty("active", true);
        data.getAsJsonObject("sessions").add(token, session);
        return ok(user.getAsJsonObject("info")).header("Set-Cookie", TOKEN + "=" + token + "; Path=/");
    }

    /** The token of a request: the MFPToken header, else the cookie. */
    static String token(StubServer.Call call) {
        String token = call.header(TOKEN);
        if (token != null && !token.isEmpty()) {
            return token;
        }
        String cookies = call.header("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith(TOKEN + "=")) {
                    return c.substring(TOKEN.length() + 1);
                }
            }
        }
        return null;
    }

    /** The user of a request's active session, or null. */
    JsonObject sessionUser(StubServer.Call call) {
        String token = token(call);
        JsonElement session = token == null ? null : data.getAsJsonObject("sessions").get(token);
        if (session == null || !session.getAsJsonObject().get("active").getAsBoolean()) {
            return null;
        }
        return userBy("alias", session.getAsJsonObject().get("alias").getAsString());
    }

    /** The answer to a request without an active session: 471 when its session ended, else 475. */
    StubServer.Reply sessionError(StubServer.Call call, String txcode) {
        String token = token(call);
        return token != null && data.getAsJsonObject("sessions").has(token)
                ? error(471, txcode, "会话已过期") : error(475, txcode, "登录已失效，请重新登录");
    }

    /** The body's parameters, refused (489) unless their saltordersign is right. */
    JsonObject signedParams(StubServer.Call call, String txcode) throws Exception {
        JsonObject p = call.json();
        JsonElement sign = p.remove("saltordersign");
        if (sign == null || !sign.getAsString().equals(saltordersign(txcode, p, data.get("salt").getAsString()))) {
            throw new Refused(error(489, txcode, "请求签名错误"));
        }
        return p;
    }

    /** The signature as CommonUtils.saltordersign makes it. */
    static String saltordersign(String txcode, JsonObject params, String salt) throws Exception {
        StringBuilder sb = new StringBuilder(txcode);
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            sorted.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) {
                sb.append('&').append(e.getKey()).append('=')
                        .append(v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v.toString());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append('&').append(salt).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Reads what the app encrypted with its public key (Base64). */
    String decrypt(String base64) throws Exception {
        return new String(NtEsafe.rsa(Cipher.DECRYPT_MODE, privateKey, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Encrypts for the app to read back with its public key (Base64). */
    String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(NtEsafe.rsa(Cipher.ENCRYPT_MODE, privateKey, text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- data and answers

    JsonObject userBy(String field, String value) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonElement v = u.getAsJsonObject().getAsJsonObject("info").get(field);
            if (v != null && v.getAsString().equals(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static String info(JsonObject user, String field) {
        return str(user.getAsJsonObject("info"), field);
    }

    /** A user's password; "" for an account not registered yet. */
    static String password(JsonObject user) {
        return str(user, "password");
    }

    /** A PNG (4 px a digit stroke) of the digits drawn in a 3x5 font, dark on light. */
    static byte[] digitsPng(String digits) throws Exception {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int scale = 4, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int col = x / scale - 1, row = y / scale - 1, d = col / 4, c = col % 4;
                boolean on = col >= 0 && d < digits.length() && c < 3 && row >= 0 && row < 5
                        && font[digits.charAt(d) - '0'].charAt(row * 3 + c) == '1';
                image.setRGB(x, y, on ? 0x1B3A5C : 0xEEF3F8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String str(JsonObject p, String name) {
        JsonElement v = p.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static StubServer.Reply ok(JsonElement answer) {
        JsonObject reply = new JsonObject();
        reply.add("data", answer);
        return StubServer.Reply.json(reply);
    }

    static StubServer.Reply error(int status, String txcode, String message) {
        JsonObject tips = new JsonObject();
        tips.addProperty("message", message);
        tips.addProperty("txcode", txcode);
        JsonObject reply = new JsonObject();
        reply.add("tips", tips);
        return new StubServer.Reply(status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A request refused before its transaction ran; the core answers with its reply. */
    static final class Refused extends Exception {
        final StubServer.Reply reply;

        Refused(StubServer.Reply reply) {
            super(reply.status + "");
            this.reply = reply;
        }
    }
}
