package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

import ntesafe.NtEsafe;

/**
 * The portal server's area of the stub server (emm2/..., mopera_i/..., files), over
 * data/portal.json: users and their passwords, the app version on offer and its packages, the
 * sessions and the SMS codes sent, and files served as they are (the users' photos).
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

    private JsonObject data;
    private Key privateKey;

    @Override
    public void install(StubServer server) {
        data = server.data("portal");
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.get("privateKey").getAsString())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
     * password, or "phone:number" with the msg_verify_code that y1000001 sent to it.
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
            if (user == null || !user.get("password").getAsString().equals(password)) {
                return error(470, "login", encrypt("用户名或密码错误"));
            }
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

    /** y1000001: sends a code to the (RSA-encrypted) phone of a known user; kept in smsCodes. */
    StubServer.Reply smsCode(StubServer.Call call) throws Exception {
        JsonObject p = signedParams(call, "y1000001");
        String phone = decrypt(str(p, "phone"));
        JsonObject answer = new JsonObject();
        if (userBy("phone", phone) == null) {
            answer.addProperty("result", 0);
            answer.addProperty("msg", "该手机号未绑定用户");
        } else {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            data.getAsJsonObject("smsCodes").addProperty(phone, code);
            answer.addProperty("result", 1);
            answer.addProperty("msg", "验证码已发送");
        }
        return ok(answer);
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
