package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The portal server's contact directory, over data/contacts.json: the departments (the top ones
 * under "0000") and the people in them. The app keeps the directory in its database and asks for
 * what changed since the newest udptime it holds: app029 the departments, app030 the people, each
 * answering the entries changed after the udptime sent (all for ""), oldest first. A person goes
 * with the name of the department (orgnm) and, where the portal area serves a photo for the alias
 * (lightapp1/img/photo/&lt;alias&gt;min.png), its address (pic_url). Names and phone numbers go as
 * they are: the app takes the directory in without decrypting anything. Both need the session of
 * a signed-in user and a right saltordersign, as the portal area's transactions do.
 */
public class ContactsArea implements StubServer.Area {
    private static final String PHOTO = "lightapp1/img/photo/";

    private JsonObject data;
    private final PortalArea portal = new PortalArea();

    @Override
    public void install(StubServer server) {
        data = server.data("contacts");
        portal.data = server.data("portal");
        PortalArea.route(server, "emm2/txCtrl", "app029", call -> changed(call, "app029", "departments"));
        PortalArea.route(server, "emm2/txCtrl", "app030", call -> changed(call, "app030", "people"));
    }

    /** app029 / app030: the departments / people changed after the udptime sent. */
    StubServer.Reply changed(StubServer.Call call, String txcode, String kind) throws Exception {
        JsonObject p = portal.signedParams(call, txcode);
        if (portal.sessionUser(call) == null) {
            return portal.sessionError(call, txcode);
        }
        String since = PortalArea.str(p, "udptime");
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("udptime").getAsString().compareTo(since) > 0) {
                changed.add(e.getAsJsonObject().deepCopy());
            }
        }
        changed.sort(Comparator.comparing(o -> o.get("udptime").getAsString()));
        JsonArray answer = new JsonArray();
        for (JsonObject o : changed) {
            if (kind.equals("people")) {
                JsonObject department = department(PortalArea.str(o, "orgid"));
                o.addProperty("orgnm", department == null ? "" : PortalArea.str(department, "orgnm"));
                String photo = PHOTO + PortalArea.str(o, "alias") + "min.png";
                o.addProperty("pic_url", portal.data.getAsJsonObject("files").has(photo) ? "http://" + call.header("Host") + "/" + photo : "");
            }
            answer.add(o);
        }
        return PortalArea.ok(answer);
    }

    private JsonObject department(String orgid) {
        for (JsonElement d : data.getAsJsonArray("departments")) {
            if (PortalArea.str(d.getAsJsonObject(), "orgid").equals(orgid)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }
}
