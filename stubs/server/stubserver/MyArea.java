package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The my tab's and the assistant's side of the portal server, over the portal's users
 * (data/portal.json) and data/my.json:
 * <ul>
 * <li>the users' photos (lightapp1/img/photo/ALIAS.png and its thumbnail ALIASmin.png), served as
 * they are now; login gives each user the thumbnail's address as loginerPhoto;</li>
 * <li>photo: a new photo of the signed-in user (Base64 "content", a picture), which both addresses
 * then serve; ret "0" for what isn't a picture;</li>
 * <li>app007: the signed-in user's new password (RSA-encrypted "newpwd") for the old one
 * ("passwd"), result 1; a wrong old password is refused (470);</li>
 * <li>voicehelp: whether the portal has the light app an answer of the assistant names (the
 * hybrid area's light apps): status "1" with the app, else nothing;</li>
 * <li>lingyun/robot: the assistant's question-answering service, the robot of my.json: the first
 * of its entries whose pattern the question matches answers, with the pattern's groups put in for
 * $1, $2 …; an entry of the command XCX opens the mini-program named by the first group (the
 * mini-program area's apps), or gives its "missing" answer when there is none; a question no entry
 * knows gets the robot's "unknown" answer.</li>
 * </ul>
 */
public class MyArea implements StubServer.Area {
    private static final String PHOTOS = "lightapp1/img/photo/";

    private final PortalArea portal = new PortalArea();
    private JsonObject portalData;
    private JsonObject my;
    private StubServer server;

    @Override
    public void install(StubServer server) {
        this.server = server;
        portal.load(server);
        portalData = server.data("portal");
        my = server.data("my");
        for (JsonElement u : portalData.getAsJsonArray("users")) {
            JsonObject info = u.getAsJsonObject().getAsJsonObject("info");
            String alias = info.get("alias").getAsString();
            info.addProperty("loginerPhoto", server.url() + PHOTOS + alias + "min.png");
            for (String path : new String[]{PHOTOS + alias + ".png", PHOTOS + alias + "min.png"}) {
                server.route(path, null, call -> photo(path));
            }
        }
        PortalArea.route(server, "emm2/txCtrl", "photo", this::uploadPhoto);
        PortalArea.route(server, "emm2/txCtrl", "app007", this::amendPassword);
        PortalArea.route(server, "emm2/txCtrl", "voicehelp", this::checkLightApp);
        PortalArea.route(server, "lingyun/robot", null, this::ask);
    }

    /** A user's photo as it is now: the one uploaded last, else the shipped one. */
    private StubServer.Reply photo(String path) {
        JsonObject file = portalData.getAsJsonObject("files").getAsJsonObject(path);
        if (file == null) {
            return StubServer.Reply.status(404, "no photo " + path);
        }
        return StubServer.Reply.bytes(file.get("type").getAsString(), Base64.getDecoder().decode(file.get("base64").getAsString()));
    }

    StubServer.Reply uploadPhoto(StubServer.Call call) throws Exception {
        JsonObject p = portal.signedParams(call, "photo");
        JsonObject user = portal.sessionUser(call);
        if (user == null) {
            return portal.sessionError(call, "photo");
        }
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(PortalArea.str(p, "content"));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        JsonObject answer = new JsonObject();
        if (picture.length == 0 || ImageIO.read(new ByteArrayInputStream(picture)) == null) {
            answer.addProperty("ret", "0");
            return PortalArea.ok(answer);
        }
        JsonObject file = new JsonObject();
        file.addProperty("type", "image/jpeg");
        file.addProperty("base64", Base64.getEncoder().encodeToString(picture));
        String alias = PortalArea.info(user, "alias");
        portalData.getAsJsonObject("files").add(PHOTOS + alias + ".png", file);
        portalData.getAsJsonObject("files").add(PHOTOS + alias + "min.png", file);
        answer.addProperty("ret", "1");
        return PortalArea.ok(answer);
    }

    StubServer.Reply amendPassword(StubServer.Call call) throws Exception {
        JsonObject p = portal.signedParams(call, "app007");
        JsonObject user = portal.sessionUser(call);
        if (user == null) {
            return portal.sessionError(call, "app007");
        }
        if (!PortalArea.password(user).equals(portal.decrypt(PortalArea.str(p, "passwd")))) {
            return PortalArea.error(470, "app007", "原密码错误");
        }
        user.addProperty("password", portal.decrypt(PortalArea.str(p, "newpwd")));
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        return PortalArea.ok(answer);
    }

    StubServer.Reply checkLightApp(StubServer.Call call) throws Exception {
        JsonObject p = portal.signedParams(call, "voicehelp");
        if (portal.sessionUser(call) == null) {
            return portal.sessionError(call, "voicehelp");
        }
        String id = PortalArea.str(p, "light_app_id");
        JsonObject app = server.data("hybrid").getAsJsonObject("lightApps").getAsJsonObject(id);
        JsonObject answer = new JsonObject();
        if (app != null) {
            JsonObject datamap = new JsonObject();
            datamap.addProperty("light_app_id", id);
            datamap.add("startpage", app.get("startpage"));
            answer.addProperty("status", "1");
            answer.add("datamap", datamap);
        }
        return PortalArea.ok(answer);
    }

    /** lingyun/robot: a question (JSON "query") for the robot named by robotHashCode. */
    StubServer.Reply ask(StubServer.Call call) {
        JsonObject q = call.json();
        JsonObject robot = my.getAsJsonObject("robot");
        if (!robot.get("hashCode").getAsString().equals(PortalArea.str(q, "robotHashCode"))) {
            return StubServer.Reply.status(400, "unknown robot");
        }
        String query = PortalArea.str(q, "query").trim();
        for (JsonElement e : robot.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            Matcher m = Pattern.compile(entry.get("ask").getAsString()).matcher(query);
            if (m.matches()) {
                if (new JsonPrimitive("XCX").equals(entry.get("cmd"))) {
                    String appid = miniprogram(m.group(1));
                    if (appid == null) {
                        return answer(entry.getAsJsonObject("missing"), m, query);
                    }
                    entry = entry.deepCopy();
                    entry.getAsJsonObject("variable").addProperty("appid", appid);
                }
                return answer(entry, m, query);
            }
        }
        return answer(robot.getAsJsonObject("unknown"), null, query);
    }

    /** The id of the mini-program of this name, or null. */
    private String miniprogram(String name) {
        for (JsonElement a : server.data("miniprog").getAsJsonArray("apps")) {
            if (a.getAsJsonObject().get("appnm").getAsString().equals(name)) {
                return a.getAsJsonObject().get("appid").getAsString();
            }
        }
        return null;
    }

    /** The robot's answer of an entry: its type, and its text, command and variables with the question's groups put in. */
    private static StubServer.Reply answer(JsonObject entry, Matcher m, String query) {
        JsonObject node = new JsonObject();
        node.addProperty("question", query);
        node.addProperty("answerMsg", fill(entry.get("answerMsg").getAsString(), m));
        JsonElement cmd = entry.get("cmd");
        node.addProperty("cmd", cmd == null ? "" : cmd.isJsonPrimitive() ? cmd.getAsString() : cmd.toString());
        JsonObject variable = new JsonObject();
        if (entry.has("variable")) {
            for (Map.Entry<String, JsonElement> v : entry.getAsJsonObject("variable").entrySet()) {
                variable.addProperty(v.getKey(), fill(v.getValue().getAsString(), m));
            }
        }
        node.add("variable", variable);
        JsonObject reply = new JsonObject();
        reply.addProperty("answerTypeId", entry.get("answerTypeId").getAsInt());
        reply.add("singleNode", node);
        reply.add("variable", variable);
        return StubServer.Reply.json(reply);
    }

    private static String fill(String template, Matcher m) {
        String text = template;
        for (int i = m == null ? 0 : m.groupCount(); i >= 1; i--) {
            text = text.replace("$" + i, m.group(i) == null ? "" : m.group(i));
        }
        return text;
    }
}
