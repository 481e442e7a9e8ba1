package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The portal server's global search, over data/search.json and the portal's users:
 * <ul>
 * <li>search: what matches the text (case aside) in each kind the "type" asks for ("all", a
 * kind's typeLab, "itil" or "alarm2" for all their sub-kinds, or one sub-kind such as
 * "itilMyTodo" or "resourceAlarm"), page by page ("page", pageSize a page), each kind a block of
 * the answer with its whole count and the matches marked &lt;em&gt;...&lt;/em&gt; in its shown
 * fields. People are the portal's users and the data's people, their account, alias and phone
 * encrypted as PortalArea's encrypt does (the app reads them with its public key); the workflows
 * are the signed-in user's own; the trade alarms are the branch's for the data's branchUsers, the
 * head office's for the others (sent after the resource alarms, as the app merges an alarm block
 * into the one before it and keeps the trade block's kind of office). Each search of all kinds
 * counts its text as a hot word;</li>
 * <li>mayahot: the hot words, most searched first; mayatype: the kinds one can search;</li>
 * <li>mayadeal: the result a user opened, kept in the data's deals;</li>
 * <li>cmdb/detail?id=: a configuration item's page, which a CMDB result links to.</li>
 * </ul>
 * All but the page need a signed-in session and the request's saltordersign, as in PortalArea.
 */
public class SearchArea implements StubServer.Area {
    private PortalArea portal;
    private JsonObject users;
    private JsonObject data;

    @Override
    public void install(StubServer server) {
        portal = new PortalArea().load(server);
        users = server.data("portal");
        data = server.data("search");
        PortalArea.route(server, "emm2/txCtrl", "search", this::search);
        PortalArea.route(server, "emm2/txCtrl", "mayahot", this::hotWords);
        PortalArea.route(server, "emm2/txCtrl", "mayatype", call -> list(call, "mayatype", "list", data.get("types")));
        PortalArea.route(server, "emm2/txCtrl", "mayadeal", this::deal);
        server.route("cmdb/detail", null, this::cmdbPage);
    }

    /** search: the blocks of what matches, the page asked for of each. */
    StubServer.Reply search(StubServer.Call call) throws Exception {
        JsonObject p = portal.signedParams(call, "search");
        JsonObject user = portal.sessionUser(call);
        if (user == null) {
            return portal.sessionError(call, "search");
        }
        String text = PortalArea.str(p, "searchText").trim();
        if (text.isEmpty()) {
            return PortalArea.error(470, "search", "搜索内容不能为空");
        }
        String type = PortalArea.str(p, "type");
        int page = Integer.parseInt(PortalArea.str(p, "page"));
        if (page == 1 && type.equals("all")) {
            JsonObject hot = data.getAsJsonObject("hotWords");
            hot.addProperty(text, hot.has(text) ? hot.get(text).getAsInt() + 1 : 1);
        }
        Pattern kw = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        JsonArray blocks = new JsonArray();
        if (wants(type, "addressBook")) {
            JsonObject people = new JsonObject();
            people.addProperty("name", "通讯录");
            people.add("fields", fields("name", "alias", "account", "phone", "orgnm"));
            people.add("items", people());
            JsonObject block = add(blocks, "addressBook", "addressBook", people, matches(people, kw, null, null), page);
            if (block != null) {
                encrypt(block.getAsJsonArray("typeList"));
            }
        }
        for (Map.Entry<String, JsonElement> b : data.getAsJsonObject("blocks").entrySet()) {
            if (wants(type, b.getKey())) {
                JsonObject kind = b.getValue().getAsJsonObject();
                add(blocks, b.getKey(), b.getKey(), kind, matches(kind, kw, null, null), page);
            }
        }
        String alias = PortalArea.info(user, "alias");
        grouped(blocks, "itil", type, data.getAsJsonObject("workflows"), kw, alias, null, page);
        String trade = contains(data.getAsJsonArray("branchUsers"), alias) ? "tradeAlarmBranchBank" : "tradeAlarmHeadBank";
        grouped(blocks, "alarm2", type, data.getAsJsonObject("alarms"), kw, null, trade, page);

        JsonArray labs = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement b : blocks) {
            String lab = b.getAsJsonObject().get("typeLab").getAsString();
            if (!seen.contains(lab)) {
                seen.add(lab);
                JsonObject tag = new JsonObject();
                tag.addProperty("typeLab", lab);
                tag.add("typeLabName", b.getAsJsonObject().get("typeLabName"));
                labs.add(tag);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("requestId", UUID.randomUUID().toString());
        result.add("lablist", labs);
        result.add("resultlist", blocks);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("searchResult", result);
        return PortalArea.ok(answer);
    }

    /**
     * The blocks of a kind with sub-kinds (workflows, alarms), one a sub-kind with matches: the
     * whole count of the kind's matches, and its own count and page.
     */
    private void grouped(JsonArray blocks, String typeLab, String type, JsonObject kind, Pattern kw,
                         String user, String trade, int page) {
        List<String> kinds = new ArrayList<>();
        for (String sub : kind.getAsJsonObject("kinds").keySet()) {
            boolean shown = trade == null || !sub.startsWith("trade") || sub.equals(trade);
            if (type.equals(sub) || shown && (type.equals("all") || type.equals(typeLab))) {
                kinds.add(sub);
            }
        }
        List<List<JsonObject>> found = new ArrayList<>();
        int all = 0;
        for (String sub : kinds) {
            found.add(matches(kind, kw, user, sub));
            all += found.get(found.size() - 1).size();
        }
        for (int i = 0; i < kinds.size(); i++) {
            if (found.get(i).isEmpty()) {
                continue;
            }
            JsonObject block = add(blocks, typeLab, kinds.get(i), kind, found.get(i), page);
            block.addProperty("typeName", kind.getAsJsonObject("kinds").get(kinds.get(i)).getAsString());
            block.addProperty("allCount", String.valueOf(all));
            block.addProperty(typeLab.equals("itil") ? "itleCount" : "alarmCount", found.get(i).size());
        }
    }

    /** Adds the block of a kind's matches (none when there are none), with the page asked for. */
    private JsonObject add(JsonArray blocks, String typeLab, String type, JsonObject kind, List<JsonObject> found, int page) {
        if (found.isEmpty()) {
            return null;
        }
        int size = data.get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject item : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            list.add(item);
        }
        JsonObject block = new JsonObject();
        block.addProperty("typeLab", typeLab);
        block.addProperty("type", type);
        block.add("typeLabName", kind.get("name"));
        block.add("typeName", kind.get("name"));
        block.addProperty("allCount", String.valueOf(found.size()));
        if (kind.has("light_app_id")) {
            block.add("light_app_id", kind.get("light_app_id"));
        }
        block.add("typeList", list);
        blocks.add(block);
        return block;
    }

    /**
     * The items of a kind (of the user's and of the sub-kind, when given) with the text in one of
     * the kind's fields, as the app gets them: the text marked in those fields, without the keys
     * that only the server reads.
     */
    private List<JsonObject> matches(JsonObject kind, Pattern kw, String user, String sub) {
        List<String> fields = new ArrayList<>();
        for (JsonElement f : kind.getAsJsonArray("fields")) {
            fields.add(f.getAsString());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : kind.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (user != null && !user.equals(PortalArea.str(item, "user")) || sub != null && !sub.equals(PortalArea.str(item, "kind"))) {
                continue;
            }
            item.remove("user");
            item.remove("kind");
            if (mark(item, fields, kw)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Marks the text in the fields (also inside arrays of objects); whether it was found. */
    private static boolean mark(JsonObject item, List<String> fields, Pattern kw) {
        boolean hit = false;
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray()) {
                for (JsonElement o : v.getAsJsonArray()) {
                    hit |= o.isJsonObject() && mark(o.getAsJsonObject(), fields, kw);
                }
            } else if (fields.contains(e.getKey()) && v.isJsonPrimitive()) {
                Matcher m = kw.matcher(v.getAsString());
                if (m.find()) {
                    hit = true;
                    e.setValue(new JsonPrimitive(m.replaceAll("<em>$0</em>")));
                }
            }
        }
        return hit;
    }

    /** The people one can find: the portal's users, then the data's. */
    private JsonArray people() {
        JsonArray all = new JsonArray();
        for (JsonElement u : users.getAsJsonArray("users")) {
            JsonObject info = u.getAsJsonObject().getAsJsonObject("info");
            JsonObject person = new JsonObject();
            for (String f : new String[]{"name", "alias", "phone", "orgnm"}) {
                person.add(f, info.get(f));
            }
            person.add("account", info.get("account_id"));
            all.add(person);
        }
        all.addAll(data.getAsJsonArray("people"));
        return all;
    }

    /**
     * The people of a page as the app reads them: account, alias and phone encrypted (the marks
     * taken off), the phone also shown with its middle hidden.
     */
    private void encrypt(JsonArray list) {
        for (JsonElement e : list) {
            JsonObject person = e.getAsJsonObject();
            String phone = plain(person, "phone");
            person.addProperty("showPhone", phone.substring(0, 3) + "****" + phone.substring(7));
            for (String f : new String[]{"account", "alias", "phone"}) {
                try {
                    person.addProperty(f, portal.encrypt(plain(person, f)));
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    private static String plain(JsonObject o, String field) {
        return PortalArea.str(o, field).replace("<em>", "").replace("</em>", "");
    }

    /** mayahot: the words searched, the most searched first (ties in the data's order). */
    StubServer.Reply hotWords(StubServer.Call call) throws Exception {
        List<Map.Entry<String, JsonElement>> words = new ArrayList<>(data.getAsJsonObject("hotWords").entrySet());
        Collections.sort(words, (a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject hot = new JsonObject();
            hot.addProperty("order", i + 1);
            hot.addProperty("word", words.get(i).getKey());
            list.add(hot);
        }
        return list(call, "mayahot", "hotsearchlist", list);
    }

    /** A list for the signed-in user, under its name. */
    private StubServer.Reply list(StubServer.Call call, String txcode, String name, JsonElement list) throws Exception {
        portal.signedParams(call, txcode);
        if (portal.sessionUser(call) == null) {
            return portal.sessionError(call, txcode);
        }
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        return PortalArea.ok(answer);
    }

    /** mayadeal: keeps which result of which search the user opened. */
    StubServer.Reply deal(StubServer.Call call) throws Exception {
        JsonObject p = portal.signedParams(call, "mayadeal");
        JsonObject user = portal.sessionUser(call);
        if (user == null) {
            return portal.sessionError(call, "mayadeal");
        }
        p.addProperty("user", PortalArea.info(user, "alias"));
        data.getAsJsonArray("deals").add(p);
        return PortalArea.ok(new JsonObject());
    }

    /** cmdb/detail?id=: a configuration item's page, its title and its labels with their values. */
    StubServer.Reply cmdbPage(StubServer.Call call) {
        for (JsonElement e : data.getAsJsonObject("blocks").getAsJsonObject("ci").getAsJsonArray("items")) {
            JsonObject ci = e.getAsJsonObject();
            if (ci.get("id").getAsString().equals(call.query.get("id"))) {
                StringBuilder html = new StringBuilder("<html><body><h3>").append(ci.get("blockTitle").getAsString()).append("</h3>");
                for (JsonElement t : ci.getAsJsonArray("tagList")) {
                    html.append("<p>").append(t.getAsJsonObject().get("label").getAsString()).append("：")
                            .append(t.getAsJsonObject().get("label_value").getAsString()).append("</p>");
                }
                return StubServer.Reply.bytes("text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Reply.status(404, "no configuration item " + call.query.get("id"));
    }

    private static boolean wants(String type, String kind) {
        return type.equals("all") || type.equals(kind);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray fields(String... names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        return a;
    }
}
