// Stands in for the event service's appointment calls: whether an exhibitor takes appointments
// (networking_appointment), the appointment form (render_engine) and its submission
// (render_engine_submit). An exhibitor's free times are its slots in the show data (inv_detail
// type 656, parent_key = the exhibitor, custom_date1/2 = start/end); a booking is a net_itinerary
// row (656/3, confirmed 2 = pending) in the user's data, whose SQL the app runs too.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AppointmentApi {

    private final DataStore store;

    AppointmentApi(DataStore store) {
        this.store = store;
    }

    String answer(String method, Map<String, String> q) throws Exception {
        String show = q.get("SHOW_KEY"), user = q.get("USER_KEY"), master = q.get("MASTER_KEY");
        String exhibitor = q.containsKey("EXHIBITOR_KEY") ? q.get("EXHIBITOR_KEY") : q.get("APPOINT_KEY");
        File showDb = store.showDb(show), userDb = store.userDb(user);
        if (store.value(store.serviceDb(), "select user_key from app_keys where user_key = ? and show_key = ?", user, show) == null
                || store.value(userDb, "select key_id from con_parent where key_id = ? and parent_key = ? and show_id = ?"
                        + " and type in (605, 657) and sub_type in (3, 5)", master, user, show) == null)
            throw new IllegalArgumentException("no registration " + master + " of this user for this show");
        List<List<String>> company = store.query(showDb, "select company_name, booth_no from con_parent where key_id = ?"
                + " and show_id = ? and type = 623 and active = 1", exhibitor, show);
        if (company.isEmpty())
            throw new IllegalArgumentException("no exhibitor " + exhibitor);
        List<List<String>> slots = store.query(showDb, "select key_id, custom_date1, custom_date2 from inv_detail"
                + " where parent_key = ? and type = 656 and active = 1 order by custom_date1", exhibitor);
        switch (method) {
            case "networking_appointment": {
                String booked = store.value(userDb, "select key_id from net_itinerary where parent_key = ? and link_key = ?"
                        + " and type = 656 and sub_type = 3 and active = 1", master, exhibitor);
                return booked != null ? booked : slots.isEmpty() ? "no" : "new";
            }
            case "render_engine": {
                JsonArray elements = new JsonArray();
                elements.add(element("TEXT", "Meet <b>" + company.get(0).get(0) + "</b> at booth " + company.get(0).get(1), null));
                for (List<String> slot : slots)
                    elements.add(element("RADIO", slot.get(1).substring(0, 16) + " - " + slot.get(2).substring(11, 16), slot.get(0)));
                elements.add(element("TEXTAREA", "Message", ""));
                elements.add(element("SUBMIT", "Request appointment", null));
                return form(elements);
            }
            default:
                return submit(JsonParser.parseString(q.get("json")), slots, master, exhibitor, show, userDb);
        }
    }

    /** Books the checked slot; with none (or one not of this exhibitor) the service refuses. */
    private String submit(JsonElement form, List<List<String>> slots, String master, String exhibitor, String show, File userDb) throws Exception {
        String slotKey = null, message = "";
        for (JsonElement block : form.getAsJsonArray())
            for (JsonElement row : block.getAsJsonObject().getAsJsonArray("rows"))
                for (JsonElement column : row.getAsJsonObject().getAsJsonArray("columns"))
                    for (JsonElement e : column.getAsJsonObject().getAsJsonArray("elements")) {
                        JsonObject element = e.getAsJsonObject();
                        String type = element.get("type").getAsString(), value = element.has("value") && !element.get("value").isJsonNull() ? element.get("value").getAsString() : "";
                        if (type.equals("RADIO") && element.has("checked") && element.get("checked").getAsInt() == 1)
                            slotKey = value;
                        if (type.equals("TEXTAREA"))
                            message = value;
                    }
        for (List<String> slot : slots)
            if (slot.get(0).equals(slotKey)) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String sql = "insert or replace into net_itinerary (key_id, parent_key, link_key, description, start_date, end_date,"
                        + " confirmed, type, sub_type, active, show_id, create_date, updated) values ("
                        + String.join(", ", quote(UUID.randomUUID().toString().toUpperCase()), quote(master), quote(exhibitor),
                        quote(message), quote(slot.get(1)), quote(slot.get(2)), "2", "656", "3", "1", quote(show), quote(now), quote(now)) + ")";
                store.change(userDb, sql);
                JsonArray elements = new JsonArray();
                elements.add(element("SQL", null, sql));
                return form(elements);
            }
        return "ERROR: please choose a time";
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    private static JsonObject element(String type, String label, String value) {
        JsonObject element = new JsonObject();
        element.addProperty("type", type);
        element.addProperty("label", label);
        element.addProperty("value", value);
        element.addProperty("checked", 0);
        return element;
    }

    /** One block, one row, one column holding the elements, numbered from 1. */
    private static String form(JsonArray elements) {
        for (int i = 0; i < elements.size(); i++)
            elements.get(i).getAsJsonObject().addProperty("id", i + 1);
        JsonObject column = new JsonObject(), row = new JsonObject(), block = new JsonObject();
        column.add("elements", elements);
        JsonArray columns = new JsonArray(), rows = new JsonArray(), blocks = new JsonArray();
        columns.add(column);
        row.add("columns", columns);
        rows.add(row);
        block.add("rows", rows);
        blocks.add(block);
        return blocks.toString();
    }
}
