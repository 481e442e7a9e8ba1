package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The mini-program server (miniprogsve/...): the list and category queries, the bridge version
 * and the packages, zipped on each download from the files kept in data/miniprog/ beside
 * data/miniprog.json (a mini-program listed without files has no package here). Requests are JSON
 * bodies, as the SDK posts them; a page below 1, rows below 0 or a position that isn't two numbers
 * is refused (400), and so is a nearby query (msv006, msv007) without a position.
 */
public final class MiniProgramArea implements StubServer.Area {

    /** What the SDK's download callback takes for "this mini-program is gone". */
    static final int GONE = 490;

    @Override
    public void install(StubServer server) {
        JsonObject data = server.data("miniprog");
        server.route("miniprogsve/txCtrl", "msv004", call -> {
            JsonObject answer = new JsonObject();
            JsonObject version = new JsonObject();
            version.addProperty("bridge_sys_version", data.getAsJsonObject("bridge").get("bridge_sys_version").getAsString());
            answer.add("data", version);
            return StubServer.Reply.json(answer);
        });
        server.route("miniprogsve/download", "msv002", call -> {
            JsonObject bridge = data.getAsJsonObject("bridge");
            return StubServer.Reply.bytes("application/octet-stream", zip("bridge", bridge.getAsJsonArray("files")))
                    .header("Content-Disposition", "attachment; filename=\"bridge.zip\"; bridge_sys_version=\""
                            + bridge.get("bridge_sys_version").getAsString() + "\"");
        });
        server.route("miniprogsve/download", "msv003", call -> {
            JsonObject app = app(data, str(call.json(), "appid"));
            if (app == null || !app.has("files")) {
                return StubServer.Reply.status(GONE, "no mini-program " + str(call.json(), "appid"));
            }
            String appid = app.get("appid").getAsString();
            return StubServer.Reply.bytes("application/octet-stream", zip(appid, app.getAsJsonArray("files")))
                    .header("Content-Disposition", "attachment; filename=\"" + appid + ".zip\"; sys_version=\""
                            + app.get("sys_version").getAsString() + "\"; firsturl=\"" + app.get("firsturl").getAsString() + "\"");
        });
        server.route("miniprogsve/txCtrl", "msv008", call -> page(list(data, call.json(), false), call.json()));
        server.route("miniprogsve/txCtrl", "msv011", call -> position(call.json(), false)
                ? page(list(data, call.json(), true), call.json()) : badPosition(call.json()));
        server.route("miniprogsve/txCtrl", "msv007", call -> position(call.json(), true)
                ? page(list(data, call.json(), true), call.json()) : badPosition(call.json()));
        // the list's row of nearby icons: {"data": [...]}, one page of the nearest
        server.route("miniprogsve/txCtrl", "msv006", call -> {
            if (!position(call.json(), true)) {
                return badPosition(call.json());
            }
            JsonObject frame = frame(list(data, call.json(), true), call.json());
            if (frame == null) {
                return badPage(call.json());
            }
            JsonObject answer = new JsonObject();
            answer.add("data", frame.get("data"));
            return StubServer.Reply.json(answer);
        });
        server.route("miniprogsve/txCtrl", "msv010", call -> {
            JsonObject answer = new JsonObject();
            answer.add("data", data.getAsJsonArray("categories"));
            return StubServer.Reply.json(answer);
        });
    }

    private static JsonObject app(JsonObject data, String appid) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("appid").getAsString().equals(appid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The mini-programs a query names: by appid, a part of the name (appnm), a category (appkind)
     * or a keyword; with a position, only those placed, nearest first, with their distance in
     * metres.
     */
    private static List<JsonObject> list(JsonObject data, JsonObject query, boolean byPosition) {
        String appid = str(query, "appid"), name = str(query, "appnm"), kind = str(query, "appkind"), word = str(query, "keyword");
        String lng = str(query, "longitude"), lat = str(query, "latitude");
        boolean placed = byPosition && !lng.isEmpty() && !lat.isEmpty();
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            if ((!appid.isEmpty() && !appid.equals(str(app, "appid")))
                    || (!name.isEmpty() && !str(app, "appnm").contains(name))
                    || (!kind.isEmpty() && !(";" + str(app, "appkind") + ";").contains(";" + kind + ";"))
                    || (!word.isEmpty() && !app.get("keyword").toString().contains("\"" + word + "\""))
                    || (placed && str(app, "longitude").isEmpty())) {
                continue;
            }
            app.remove("files");
            if (placed) {
                app.addProperty("distance", String.valueOf(metres(Double.parseDouble(lat), Double.parseDouble(lng),
                        Double.parseDouble(str(app, "latitude")), Double.parseDouble(str(app, "longitude")))));
            }
            apps.add(app);
        }
        if (placed) {
            apps.sort((a, b) -> Long.compare(Long.parseLong(str(a, "distance")), Long.parseLong(str(b, "distance"))));
        }
        return apps;
    }

    /** Both coordinates as numbers, or (when not required) neither. */
    private static boolean position(JsonObject query, boolean required) {
        String lng = str(query, "longitude"), lat = str(query, "latitude");
        if (!required && lng.isEmpty() && lat.isEmpty()) {
            return true;
        }
        try {
            Double.parseDouble(lng);
            Double.parseDouble(lat);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static StubServer.Reply badPosition(JsonObject query) {
        return StubServer.Reply.status(400, "bad position " + str(query, "latitude") + "," + str(query, "longitude"));
    }

    private static StubServer.Reply badPage(JsonObject query) {
        return StubServer.Reply.status(400, "bad page " + str(query, "page") + " of " + str(query, "rows") + " rows");
    }

    /** {"data": {"pageinfo": {...}, "data": [...]}}, one page of rows (all when no rows are asked). */
    private static StubServer.Reply page(List<JsonObject> apps, JsonObject query) {
        JsonObject frame = frame(apps, query);
        if (frame == null) {
            return badPage(query);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", frame);
        return StubServer.Reply.json(answer);
    }

    /** {"pageinfo": {...}, "data": [...]}, or null for a page below 1 or rows below 0. */
    private static JsonObject frame(List<JsonObject> apps, JsonObject query) {
        int rows = query.has("rows") ? query.get("rows").getAsInt() : 0;
        int page = query.has("page") ? query.get("page").getAsInt() : 1;
        if (page < 1 || rows < 0) {
            return null;
        }
        if (rows == 0) {
            rows = Math.max(1, apps.size());
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(apps.size(), page * rows); i++) {
            list.add(apps.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalcount", String.valueOf(apps.size()));
        info.addProperty("page", String.valueOf(page));
        info.addProperty("totalpage", String.valueOf((apps.size() + rows - 1) / rows));
        info.addProperty("rows", String.valueOf(rows));
        JsonObject frame = new JsonObject();
        frame.add("pageinfo", info);
        frame.add("data", list);
        return frame;
    }

    private static long metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** The package of a folder of data/miniprog/: its listed files, under their paths. */
    private static byte[] zip(String folder, JsonArray files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement f : files) {
                String path = f.getAsString();
                try (InputStream in = MiniProgramArea.class.getResourceAsStream("/stubserver/data/miniprog/" + folder + "/" + path)) {
                    zip.putNextEntry(new ZipEntry(path));
                    zip.write(StubServer.readAll(in));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
