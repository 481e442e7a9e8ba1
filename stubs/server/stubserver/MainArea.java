package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The main screen's side of the portal server, over data/main.json: the light apps (app010, their
 * icons lighticon / appicon), each user's quick entrances (the suggested ones or the user's own:
 * selectbtn, commitbtn), the unread counts that a click on an app clears (msgnum) and the apps
 * opened (apprecord), the banners and their long pictures (apppic01, apppic02), the update picture
 * and the advertisement with the user's "don't show again" (popicon, iconset), the portal's
 * messages (app023), the home tab's sections (appfixed top apps, app401 today, app402 duty, app403
 * online, mainflow, recommend), the action log uploads (client, clientcon) and the device's
 * reports (app006 position, and001 installed apps). Pictures are drawn here, one colour each.
 * <p>
 * Requests are checked as PortalArea checks them (signature, session), with its helpers.
 */
public class MainArea implements StubServer.Area {
    private static final String NO_MORE = "0";

    private JsonObject data;
    private PortalArea portal;

    @Override
    public void install(StubServer server) {
        data = server.data("main");
        portal = new PortalArea();
        portal.load(server);
        String base = server.url();
        route(server, "emm2/txCtrl", "app010", this::lightApps);
        route(server, "emm2/txCtrl", "selectbtn", this::otherEntrances);
        route(server, "emm2/txCtrl", "commitbtn", this::saveEntrances);
        route(server, "emm2/txCtrl", "msgnum", this::click);
        route(server, "emm2/txCtrl", "apprecord", this::opened);
        route(server, "emm2/txCtrl", "apppic01", this::banners);
        route(server, "emm2/txCtrl", "apppic02", this::longBanner);
        route(server, "emm2/txCtrl", "popicon", this::updatePicture);
        route(server, "emm2/txCtrl", "iconset", this::noMore);
        route(server, "emm2/txCtrl", "app023", this::portals);
        route(server, "emm2/txCtrl", "appfixed", call -> section(call, "appfixed", topApps()));
        route(server, "emm2/txCtrl", "app401", call -> section(call, "app401", today(portal.sessionUser(call))));
        route(server, "emm2/txCtrl", "app402", call -> section(call, "app402", duty(portal.sessionUser(call), base)));
        route(server, "emm2/txCtrl", "app403", call -> section(call, "app403", online(portal.sessionUser(call))));
        route(server, "emm2/txCtrl", "mainflow", call -> section(call, "mainflow", data.getAsJsonObject("itil").deepCopy()));
        route(server, "emm2/txCtrl", "recommend", call -> section(call, "recommend", recommend()));
        route(server, "emm2/txCtrl", "client", call -> actionLog(call, "client"));
        route(server, "emm2/txCtrl", "clientcon", call -> actionLog(call, "clientcon"));
        route(server, "emm2/txCtrl", "app006", this::position);
        route(server, "emm2/txCtrl", "and001", this::installedApps);
        route(server, "emm2/download", "lighticon", call -> icon(call.query.get("light_app_id")));
        route(server, "emm2/download", "appicon", call -> icon(call.query.get("app_apk_id")));
    }

    private static void route(StubServer server, String path, String txcode, StubServer.Transaction transaction) {
        PortalArea.route(server, path, txcode, transaction);
    }

    /** The signed parameters of a request with an active session; refused otherwise. */
    private JsonObject params(StubServer.Call call, String txcode) throws Exception {
        JsonObject p = portal.signedParams(call, txcode);
        if (portal.sessionUser(call) == null) {
            throw new PortalArea.Refused(portal.sessionError(call, txcode));
        }
        return p;
    }

    /** The signed-in user's alias. */
    private String alias(StubServer.Call call) {
        return PortalArea.info(portal.sessionUser(call), "alias");
    }

    /** What the server keeps of a user: the entrance mode and own entrances, apps read, "no more". */
    private JsonObject state(String alias) {
        JsonObject states = data.getAsJsonObject("userStates");
        if (!states.has(alias)) {
            JsonObject state = new JsonObject();
            state.addProperty("mode", data.getAsJsonObject("entrance").get("mode").getAsString());
            state.add("custom", data.getAsJsonObject("entrance").getAsJsonArray("custom").deepCopy());
            state.add("read", new JsonArray());
            state.add("noMore", new JsonObject());
            states.add(alias, state);
        }
        return states.getAsJsonObject(alias);
    }

    private JsonObject app(String id) {
        for (JsonElement a : data.getAsJsonArray("apps")) {
            if (a.getAsJsonObject().get("light_app_id").getAsString().equals(id)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** An app as the user gets it: no colour, and no unread count once the user clicked it. */
    private JsonObject appFor(JsonObject app, JsonObject state) {
        JsonObject a = app.deepCopy();
        a.remove("color");
        if (state.getAsJsonArray("read").contains(a.get("light_app_id"))) {
            a.addProperty("msgcount", 0);
        }
        return a;
    }

    /** The user's entrances in a mode: "0" the suggested ones, "1" the user's own. */
    private JsonArray entrances(JsonObject state, String mode) {
        JsonArray ids = "0".equals(mode) ? data.getAsJsonArray("suggested") : state.getAsJsonArray("custom");
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject app = app(id.getAsString());
            if (app != null) {
                list.add(appFor(app, state));
            }
        }
        return list;
    }

    // ---- transactions

    /**
     * app010: the light apps (retList), the user's entrances in the mode chosen (commonApp) and
     * that mode (selectBtn: "0" suggested, "1" own), in data and beside it (the entrance screen
     * reads it there).
     */
    StubServer.Reply lightApps(StubServer.Call call) throws Exception {
        params(call, "app010");
        JsonObject state = state(alias(call));
        JsonArray apps = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("apps")) {
            apps.add(appFor(a.getAsJsonObject(), state));
        }
        String mode = state.get("mode").getAsString();
        JsonObject answer = new JsonObject();
        answer.add("retList", apps);
        answer.add("commonApp", entrances(state, mode));
        answer.addProperty("selectBtn", mode);
        JsonObject reply = new JsonObject();
        reply.add("data", answer);
        reply.addProperty("selectBtn", mode);
        return StubServer.Reply.json(reply);
    }

    /** selectbtn: the user's entrances of a mode (type "0" suggested, "1" own). */
    StubServer.Reply otherEntrances(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "selectbtn");
        String type = PortalArea.str(p, "type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return PortalArea.error(470, "selectbtn", "类型错误");
        }
        JsonObject answer = new JsonObject();
        answer.add("commonApp", entrances(state(alias(call)), type));
        return PortalArea.ok(answer);
    }

    /**
     * commitbtn: the user's choice, type "0" the suggested entrances, "1" the user's own: the
     * list, in order, of known apps and at most maxEntrances.
     */
    StubServer.Reply saveEntrances(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "commitbtn");
        String type = PortalArea.str(p, "type");
        JsonArray list = p.has("list") && p.get("list").isJsonArray() ? p.getAsJsonArray("list") : new JsonArray();
        if (!"0".equals(type) && !"1".equals(type)) {
            return PortalArea.error(470, "commitbtn", "类型错误");
        }
        JsonObject state = state(alias(call));
        if ("1".equals(type)) {
            if (list.size() > data.get("maxEntrances").getAsInt()) {
                return PortalArea.error(470, "commitbtn", "快捷入口最多只能添加" + data.get("maxEntrances").getAsInt() + "个");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement e : list) {
                String id = PortalArea.str(e.getAsJsonObject(), "light_app_id");
                if (app(id) == null) {
                    return PortalArea.error(470, "commitbtn", "应用不存在: " + id);
                }
                ids.add(id);
            }
            state.add("custom", ids);
        }
        state.addProperty("mode", type);
        return PortalArea.ok(new JsonObject());
    }

    /** msgnum: the user clicked an app (or the mini-programs): its unread count is cleared. */
    StubServer.Reply click(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "msgnum");
        String id = PortalArea.str(p, "light_app_id");
        JsonObject state = state(alias(call));
        if (app(id) != null && !state.getAsJsonArray("read").contains(p.get("light_app_id"))) {
            state.getAsJsonArray("read").add(id);
        }
        JsonObject click = new JsonObject();
        click.addProperty("alias", alias(call));
        click.addProperty("type", PortalArea.str(p, "type"));
        click.addProperty("light_app_id", id);
        data.getAsJsonArray("clicks").add(click);
        return PortalArea.ok(new JsonObject());
    }

    /** apprecord: the user opened a light app. */
    StubServer.Reply opened(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "apprecord");
        String id = PortalArea.str(p, "light_app_id");
        if (app(id) == null) {
            return PortalArea.error(470, "apprecord", "应用不存在");
        }
        JsonObject open = new JsonObject();
        open.addProperty("alias", alias(call));
        open.addProperty("light_app_id", id);
        data.getAsJsonArray("opened").add(open);
        return PortalArea.ok(new JsonObject());
    }

    /**
     * apppic01: the banners (showFlag "1") unless the app has those of the carousel's time
     * already ("0"): each a picture, and a link (isurl "1", urlPath) or its time (picUdpTime).
     */
    StubServer.Reply banners(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "apppic01");
        JsonObject banners = data.getAsJsonObject("banners");
        String time = banners.get("carouseltime").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("carouseltime", time);
        if (time.equals(PortalArea.str(p, "carouseltime"))) {
            answer.addProperty("showFlag", "0");
            return PortalArea.ok(answer);
        }
        JsonArray icons = new JsonArray();
        for (JsonElement b : banners.getAsJsonArray("list")) {
            JsonObject banner = b.getAsJsonObject();
            JsonObject icon = new JsonObject();
            icon.addProperty("iconName", banner.get("iconName").getAsString());
            icon.addProperty("isurl", banner.get("isurl").getAsString());
            icon.addProperty("iconbase64", png(banner.get("color").getAsString(), 64, 24));
            if ("1".equals(banner.get("isurl").getAsString())) {
                icon.addProperty("urlPath", banner.get("urlPath").getAsString());
            } else {
                icon.addProperty("picUdpTime", banner.get("picUdpTime").getAsString());
            }
            icons.add(icon);
        }
        answer.addProperty("showFlag", "1");
        answer.add("iconList", icons);
        return PortalArea.ok(answer);
    }

    /** apppic02: the long picture of a banner without link (showLongFlag "1"), by its name and time. */
    StubServer.Reply longBanner(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "apppic02");
        JsonObject answer = new JsonObject();
        answer.addProperty("showLongFlag", "0");
        for (JsonElement b : data.getAsJsonObject("banners").getAsJsonArray("list")) {
            JsonObject banner = b.getAsJsonObject();
            if (banner.has("longColor") && banner.get("iconName").getAsString().equals(PortalArea.str(p, "iconName"))
                    && banner.get("picUdpTime").getAsString().equals(PortalArea.str(p, "carouseltime"))) {
                answer.addProperty("showLongFlag", "1");
                answer.addProperty("iconName", banner.get("iconName").getAsString());
                answer.addProperty("iconPic", png(banner.get("longColor").getAsString(), 32, 96));
            }
        }
        return PortalArea.ok(answer);
    }

    /**
     * popicon: the update picture (img) and the advertisement (ad, adname), each unless the user
     * said "don't show again" to it (iconset type "1" / "2") and the app has seen this one
     * (udptime); showFlag "1" when either goes.
     */
    StubServer.Reply updatePicture(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "popicon");
        JsonObject pop = data.getAsJsonObject("popicon");
        JsonObject noMore = state(alias(call)).getAsJsonObject("noMore");
        boolean seen = pop.get("udptime").getAsString().equals(PortalArea.str(p, "udptime"));
        boolean img = !(seen && noMore.has("1"));
        boolean ad = !(seen && noMore.has("2"));
        JsonObject answer = new JsonObject();
        answer.addProperty("showFlag", img || ad ? "1" : "0");
        answer.addProperty("udptime", pop.get("udptime").getAsString());
        answer.addProperty("img", img ? png(pop.get("color").getAsString(), 28, 36) : "");
        if (ad) {
            answer.addProperty("ad", png(pop.get("adColor").getAsString(), 36, 64));
            answer.addProperty("adname", pop.get("adname").getAsString());
        }
        return PortalArea.ok(answer);
    }

    /** iconset: "don't show again" (isshow or onshow "0") or show again ("1") of type "1" the update picture, "2" the ad. */
    StubServer.Reply noMore(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "iconset");
        String type = PortalArea.str(p, "type");
        String show = p.has("isshow") ? PortalArea.str(p, "isshow") : PortalArea.str(p, "onshow");
        if (!"1".equals(type) && !"2".equals(type) || !"0".equals(show) && !"1".equals(show)) {
            return PortalArea.error(470, "iconset", "参数错误");
        }
        JsonObject noMore = state(alias(call)).getAsJsonObject("noMore");
        if (NO_MORE.equals(show)) {
            noMore.addProperty(type, true);
        } else {
            noMore.remove(type);
        }
        return PortalArea.ok(new JsonObject());
    }

    /** app023: the portal's messages, newest first, by page (from 1) and rows. */
    StubServer.Reply portals(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "app023");
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int rows = p.has("rows") ? p.get("rows").getAsInt() : 10;
        if (page < 1 || rows < 1) {
            return PortalArea.error(470, "app023", "分页参数错误");
        }
        JsonArray all = data.getAsJsonArray("portals");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            list.add(all.get(i).deepCopy());
        }
        return PortalArea.ok(list);
    }

    /** A section of the home tab for a signed-in user. */
    private StubServer.Reply section(StubServer.Call call, String txcode, JsonObject answer) throws Exception {
        params(call, txcode);
        return PortalArea.ok(answer);
    }

    /** appfixed: the top apps, the toolbox ("0000") with its tools. */
    private JsonObject topApps() {
        JsonObject answer = new JsonObject();
        answer.add("fixlist", data.getAsJsonArray("topApps").deepCopy());
        answer.addProperty("messge", "");
        answer.addProperty("result", "1");
        return answer;
    }

    /** app401: today's figures, the head office's (isZhFlag "1") or a branch's ("0") as the user is. */
    private JsonObject today(JsonObject user) {
        if (user == null) {
            return new JsonObject();
        }
        String zh = PortalArea.info(user, "iszh");
        JsonObject answer = data.getAsJsonObject("today").getAsJsonObject("1".equals(zh) ? "headoffice" : "branch").deepCopy();
        answer.addProperty("isgrant", "1");
        answer.addProperty("isZhFlag", zh);
        return answer;
    }

    /** app402: who is on duty at the user's organisation, with their photos. */
    private JsonObject duty(JsonObject user, String base) {
        if (user == null) {
            return new JsonObject();
        }
        JsonObject duty = data.getAsJsonObject("duty");
        JsonObject answer = new JsonObject();
        answer.addProperty("isgrant", "1");
        answer.addProperty("light_app_id", duty.get("light_app_id").getAsString());
        answer.addProperty("orgname", PortalArea.info(user, "orgnm"));
        JsonArray list = new JsonArray();
        for (JsonElement d : duty.getAsJsonArray("dutylist")) {
            JsonObject entry = d.getAsJsonObject().deepCopy();
            entry.addProperty("userPhotoUrl", base + "lightapp1/img/photo/" + entry.remove("alias").getAsString() + ".png");
            list.add(entry);
        }
        answer.add("dutylist", list);
        return answer;
    }

    /** app403: the organisations and tellers online at the user's organisation. */
    private JsonObject online(JsonObject user) {
        if (user == null) {
            return new JsonObject();
        }
        JsonObject answer = data.getAsJsonObject("online").deepCopy();
        answer.addProperty("isgrant", "1");
        answer.addProperty("orgname", PortalArea.info(user, "orgnm"));
        return answer;
    }

    /** recommend: the apps suggested to the user. */
    private JsonObject recommend() {
        JsonObject answer = new JsonObject();
        answer.add("list", data.getAsJsonArray("recommend").deepCopy());
        answer.addProperty("messge", "");
        return answer;
    }

    /**
     * client / clientcon: the app's action log, an RSA-encrypted JSON array (encryParam), its
     * entries counted by txcode (actionLogs).
     */
    private StubServer.Reply actionLog(StubServer.Call call, String txcode) throws Exception {
        JsonObject p = params(call, txcode);
        JsonElement actions;
        try {
            actions = JsonParser.parseString(portal.decrypt(PortalArea.str(p, "encryParam")));
        } catch (Exception e) {
            return PortalArea.error(470, txcode, "日志解析失败");
        }
        if (!actions.isJsonArray()) {
            return PortalArea.error(470, txcode, "日志解析失败");
        }
        JsonObject logs = data.getAsJsonObject("actionLogs");
        logs.addProperty(txcode, (logs.has(txcode) ? logs.get(txcode).getAsInt() : 0) + actions.getAsJsonArray().size());
        JsonObject answer = new JsonObject();
        answer.addProperty("count", actions.getAsJsonArray().size());
        return PortalArea.ok(answer);
    }

    /** app006: the device's position (devid, longitude, latitude). */
    StubServer.Reply position(StubServer.Call call) throws Exception {
        JsonObject p = params(call, "app006");
        double lng, lat;
        try {
            lng = Double.parseDouble(PortalArea.str(p, "longitude"));
            lat = Double.parseDouble(PortalArea.str(p, "latitude"));
        } catch (NumberFormatException e) {
            return PortalArea.error(470, "app006", "位置格式错误");
        }
        JsonObject position = new JsonObject();
        position.addProperty("longitude", lng);
        position.addProperty("latitude", lat);
        data.getAsJsonObject("positions").add(PortalArea.str(p, "devid"), position);
        return PortalArea.ok(new JsonObject());
    }

    /** and001: the apps installed on the device (devid, applist); the app sends it unsigned. */
    StubServer.Reply installedApps(StubServer.Call call) {
        if (portal.sessionUser(call) == null) {
            return portal.sessionError(call, "and001");
        }
        JsonObject p = call.json();
        if (!p.has("applist") || !p.get("applist").isJsonArray() || PortalArea.str(p, "devid").isEmpty()) {
            return PortalArea.error(470, "and001", "参数错误");
        }
        data.getAsJsonObject("installedApps").add(PortalArea.str(p, "devid"), p.getAsJsonArray("applist"));
        return PortalArea.ok(new JsonObject());
    }

    /** lighticon / appicon: an app's icon, in its colour (grey for an unknown one). */
    private StubServer.Reply icon(String id) throws Exception {
        JsonObject app = id == null ? null : app(id);
        String png = png(app != null ? app.get("color").getAsString() : "#9E9E9E", 24, 24);
        return StubServer.Reply.bytes("image/png", Base64.getDecoder().decode(png));
    }

    /** A PNG (Base64) of one colour ("#RRGGBB") and size. */
    static String png(String color, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
