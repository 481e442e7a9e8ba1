package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import ntesafe.NtEsafe;

/**
 * The portal server's side of the hybrid container and its plug-ins, over data/hybrid.json:
 * <ul>
 * <li>the light apps' resource packages: app020 (a light app) and app018 (the portal's own pages,
 * which the hybrid container and the mini-program SDK's resource update both ask for) tell which
 * packages are newer than the version the app holds, app019 sends one (a zip built from the files
 * in the data, with its MD5 in the check's answer);</li>
 * <li>the file plug-in's upload (fupload, multipart "file" parts), kept and then served at the
 * path its answer gives;</li>
 * <li>the forum light app's service (lightapp1/txCtrl?txcode=forum001), which the http plug-in
 * calls: a body encrypted with the app's public key (Base64, "+" sent as "%2B") is read with the
 * private key, and the answer is then encrypted with it.</li>
 * </ul>
 * They need the session of a signed-in user (the MFPToken of the portal area's login), but app018
 * and app019: the SDK's update asks without one (it sends its device instead), and the login
 * screen checks the portal's own pages before any session, with whatever token it still holds
 * (an ended one after a logout).
 */
public class HybridArea implements StubServer.Area {

    private StubServer server;
    private JsonObject data;
    private JsonObject portal;
    private Key privateKey;
    /** The packages by t_zip_id: their zip and its MD5. */
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final Map<String, String> md5s = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    @Override
    public void install(StubServer server) {
        this.server = server;
        data = server.data("hybrid");
        portal = server.data("portal");
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(portal.get("privateKey").getAsString())));
            for (Map.Entry<String, JsonElement> app : data.getAsJsonObject("lightApps").entrySet()) {
                for (JsonElement v : app.getValue().getAsJsonObject().getAsJsonArray("versions")) {
                    JsonObject version = v.getAsJsonObject();
                    String id = app.getKey() + "-" + version.get("zip_version").getAsString();
                    byte[] zip = zip(version.getAsJsonObject("files"));
                    zips.put(id, zip);
                    md5s.put(id, hex(MessageDigest.getInstance("MD5").digest(zip)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PortalArea.route(server, "emm2/txCtrl", "app020", call -> checkPackages(call, "app020", "light_app_id"));
        PortalArea.route(server, "emm2/txCtrl", "app018", call -> checkPackages(call, "app018", "bundleid"));
        PortalArea.route(server, "emm2/download", "app019", this::downloadPackage);
        PortalArea.route(server, "emm2/txCtrl", "fupload", this::upload);
        PortalArea.route(server, "lightapp1/txCtrl", "forum001", this::forumTopics);
    }

    // ---- transactions

    /**
     * app020 / app018: the packages of a light app (or of the portal's own pages) newer than the
     * zip_version the app holds, oldest first; from the latest whole (base) package among them on
     * when there is one.
     */
    StubServer.Reply checkPackages(StubServer.Call call, String txcode, String idField) throws Exception {
        signedIn(call, txcode, "app020".equals(txcode));
        JsonObject p = call.json();
        String appId = PortalArea.str(p, idField);
        JsonObject app = data.getAsJsonObject("lightApps").getAsJsonObject(appId);
        if (app == null) {
            return PortalArea.error(404, txcode, "轻应用不存在");
        }
        String held = PortalArea.str(p, "zip_version");
        JsonArray newer = new JsonArray();
        boolean base = false;
        for (JsonElement v : app.getAsJsonArray("versions")) {
            JsonObject version = v.getAsJsonObject();
            String zipVersion = version.get("zip_version").getAsString();
            if (compareVersions(zipVersion, held) <= 0) {
                continue;
            }
            if (version.get("base").getAsBoolean()) {
                newer = new JsonArray();
                base = true;
            }
            String id = appId + "-" + zipVersion;
            JsonObject zip = new JsonObject();
            zip.addProperty("app_id", appId);
            zip.addProperty("t_zip_id", id);
            zip.addProperty("file_md5", md5s.get(id));
            zip.addProperty("zip_type", version.get("base").getAsBoolean() ? "1" : "2");
            zip.addProperty("zip_version", zipVersion);
            newer.add(zip);
        }
        JsonObject answer = new JsonObject();
        answer.add("version", newer);
        answer.addProperty("isstatic", "1");
        answer.addProperty("forceupdate", "0");
        answer.addProperty("startpage", app.get("startpage").getAsString());
        answer.addProperty("hasBaseVerson", base ? "1" : "0");
        answer.addProperty("version_msg", newer.size() == 0 ? "" : app.get("version_msg").getAsString());
        return PortalArea.ok(answer);
    }

    /** app019: the zip of a package, by its t_zip_id. */
    StubServer.Reply downloadPackage(StubServer.Call call) throws Exception {
        signedIn(call, "app019", false);
        byte[] zip = zips.get(PortalArea.str(call.json(), "t_zip_id"));
        if (zip == null) {
            return PortalArea.error(404, "app019", "资源包不存在");
        }
        return StubServer.Reply.bytes("application/zip", zip);
    }

    /** fupload: keeps each multipart "file" part and answers with the path it is served at. */
    StubServer.Reply upload(StubServer.Call call) throws Exception {
        signedIn(call, "fupload");
        String type = String.valueOf(call.header("Content-Type"));
        int b = type.indexOf("boundary=");
        JsonArray files = new JsonArray();
        if (type.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "");
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"file\"; filename=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                int from = name + "name=\"file\"; filename=\"".length();
                String fileName = new String(part.substring(from, part.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String path = "emm2/files/" + uploads.incrementAndGet() + "/" + fileName;
                PortalArea.route(server, path, null, get -> {
                    signedIn(get, "file");
                    return StubServer.Reply.bytes("application/octet-stream", content);
                });
                JsonObject file = new JsonObject();
                file.addProperty("name", fileName);
                file.addProperty("path", path);
                file.addProperty("size", content.length);
                files.add(file);
            }
        }
        if (files.size() == 0) {
            return PortalArea.error(400, "fupload", "没有上传文件");
        }
        JsonObject answer = new JsonObject();
        answer.add("files", files);
        return PortalArea.ok(answer);
    }

    /** forum001: the forum's topics whose title holds the keyword (all without one). */
    StubServer.Reply forumTopics(StubServer.Call call) throws Exception {
        signedIn(call, "forum001");
        String text = call.text().trim();
        boolean encrypted = !text.startsWith("{");
        JsonObject p;
        try {
            p = encrypted ? JsonParser.parseString(new String(NtEsafe.rsa(Cipher.DECRYPT_MODE, privateKey,
                    Base64.getMimeDecoder().decode(text.replace("%2B", "+"))), StandardCharsets.UTF_8)).getAsJsonObject()
                    : call.json();
        } catch (Exception e) {
            return PortalArea.error(400, "forum001", "报文解密失败");
        }
        String keyword = PortalArea.str(p, "keyword");
        JsonArray topics = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("topics")) {
            if (t.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                topics.add(t);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("topics", topics);
        JsonObject reply = new JsonObject();
        reply.add("data", answer);
        if (!encrypted) {
            return StubServer.Reply.json(reply);
        }
        byte[] sealed = NtEsafe.rsa(Cipher.ENCRYPT_MODE, privateKey, reply.toString().getBytes(StandardCharsets.UTF_8));
        return StubServer.Reply.bytes("text/plain;charset=UTF-8", Base64.getEncoder().encodeToString(sealed).getBytes(StandardCharsets.UTF_8));
    }

    // ---- sessions and packages

    /** Refuses (471 ended, 475 unknown) a request without the session of a signed-in user. */
    private void signedIn(StubServer.Call call, String txcode) throws PortalArea.Refused {
        signedIn(call, txcode, true);
    }

    /** The same, for a request that carries a session or (unless required) none. */
    private void signedIn(StubServer.Call call, String txcode, boolean required) throws PortalArea.Refused {
        if (!required) {
            return;
        }
        String token = PortalArea.token(call);
        JsonElement session = token == null ? null : portal.getAsJsonObject("sessions").get(token);
        if (session == null) {
            throw new PortalArea.Refused(PortalArea.error(475, txcode, "登录已失效，请重新登录"));
        }
        if (!session.getAsJsonObject().get("active").getAsBoolean()) {
            throw new PortalArea.Refused(PortalArea.error(471, txcode, "会话已过期"));
        }
    }

    /** A zip of the files (path to text), with fixed times so that its MD5 stays the same. */
    private static byte[] zip(JsonObject files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Versions compared part by part as numbers; an empty version is the lowest. */
    static int compareVersions(String a, String b) {
        return PortalArea.compareVersions(a.isEmpty() ? "0" : a, b.isEmpty() ? "0" : b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
