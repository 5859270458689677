/*
 * Stand-in for the app's sales server, used by runs and tests. It answers every request by its
 * "tag" (whatever host or path), from the data file (stubs/server/data.json) and the request's
 * values. Runs and tests reach it through Java's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=port()), so no host named in the app changes.
 *
 * Rules:
 * - A call carrying id and password answers 403 (in the form its caller reads) when the pair is
 *   not a user's.
 * - A user's team: for a manager (permision "4") the sellers whose "manager" is his ID, for a
 *   seller himself. reportSaleNum and reportSale cover the team's sales; reportSellers gives each
 *   team member's counts for one type.
 * - commission, against the target of the manager (a seller's own manager) for that type:
 *   target: all = target "all", sale = the team's accepted sales of the type;
 *   on-time: all = target "ontime", sale = those accepted on or before the target's "due" date;
 *   instant: all = target "instant", sale = those accepted on or after the target's "since" date.
 *   No target for the type answers [{}].
 * - ignoreSell: 1 when the caller's serial is accept/resubmit/inprogress (it becomes ignore),
 *   -1 when it is already ignore, 0 otherwise. sell: 1 when the serial is "new" (it becomes the
 *   caller's, inprogress) or ignore (it becomes the caller's, resubmit), -1 when it is registered,
 *   0 when unknown. States are kept in memory while the server runs.
 * - messages (category general), messagesSystem (category system) and encouragement answer the
 *   rows with ID above lastId, or [{}] when there are none.
 * - A POST with view=true is recorded as a view report; a .png/.jpg path that the data names is
 *   served as a small solid-colour PNG.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private final HttpServer http;
    private final String raw;
    private final JSONObject data;
    private final Map<String, JSONObject> sales = new LinkedHashMap<String, JSONObject>();
    private final List<String[]> views = new ArrayList<String[]>();

    public static StubServer start() throws IOException {
        return start("stubs/server/data.json");
    }

    public static StubServer start(String dataPath) throws IOException {
        return new StubServer(dataPath);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? args[0] : "stubs/server/data.json").port());
    }

    private StubServer(String dataPath) throws IOException {
        raw = new String(Files.readAllBytes(Paths.get(dataPath)), "UTF-8");
        try {
            data = new JSONObject(raw);
            JSONArray s = data.getJSONArray("sales");
            for (int i = 0; i < s.length(); i++) {
                sales.put(s.getJSONObject(i).getString("serial"), s.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The view reports received so far, each {id, regId}. */
    public synchronized List<String[]> views() {
        return new ArrayList<String[]>(views);
    }

    /** A serial's state now (new, inprogress, accept, resubmit, ignore), or null if unknown. */
    public synchronized String state(String serial) {
        JSONObject sale = sales.get(serial);
        return sale == null ? null : sale.optString("state");
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            q.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            String path = exchange.getRequestURI().getPath();
            Object answer = null;
            if (q.containsKey("tag")) {
                answer = answer(q.get("tag"), q);
            } else if ("true".equals(q.get("view"))) {
                views.add(new String[]{q.get("id"), q.get("regId")});
                answer = "1";
            } else if (path != null && path.toLowerCase().matches(".*\\.(png|jpe?g)") && raw.contains(path)) {
                answer = png(path);
                type = "image/png";
            }
            if (answer == null) {
                code = 404;
                answer = "not found";
            }
            if (answer instanceof String) {
                type = "text/plain; charset=utf-8";
            }
            out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes("UTF-8");
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            out = e.toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object answer(String tag, Map<String, String> q) throws JSONException {
        String id = value(q, "id");
        if (tag.equals("login")) {
            JSONObject user = user("username", value(q, "username"), value(q, "password"));
            JSONObject o = new JSONObject();
            if (user != null) {
                for (String k : new String[]{"ID", "shop", "name", "username", "mobile", "permision", "password"}) {
                    o.put(k, user.getString(k));
                }
            }
            return new JSONArray().put(o);
        } else if (tag.equals("products") || tag.equals("productChilds")) {
            JSONArray src = tag.equals("products") ? data.getJSONArray("products") : data.getJSONObject("childs").optJSONArray(id);
            JSONArray a = new JSONArray();
            for (int i = 0; src != null && i < src.length(); i++) {
                JSONObject group = src.getJSONObject(i);
                JSONObject feature = new JSONObject();
                JSONArray models = group.getJSONArray("models");
                for (int j = 0; j < models.length(); j++) {
                    feature.put("model" + j, models.getJSONObject(j));
                }
                JSONObject o = new JSONObject().put("product", group.getString("product"));
                if (group.has("icon")) {
                    o.put("icon", group.getString("icon"));
                }
                a.put(o.put("feature", feature));
            }
            return a;
        } else if (tag.equals("specialProduct")) {
            return data.getJSONArray("special");
        } else if (tag.equals("productList")) {
            JSONArray a = data.getJSONObject("lists").optJSONArray(id);
            return a == null ? new JSONArray() : a;
        } else if (tag.equals("productDetail")) {
            return detail(id);
        } else if (tag.equals("compareProducts")) {
            JSONArray a = new JSONArray();
            for (String one : id.split(",")) {
                if (data.getJSONObject("details").has(one)) {
                    a.put(detail(one));
                }
            }
            return a;
        }
        if (!tag.matches("reportSaleNum|reportSale|reportSellers|commission|ignoreSell|sell|messages|messagesSystem|encouragement")) {
            return null;
        }
        JSONObject me = user("ID", id, value(q, "password"));
        if (me == null) {
            if (tag.equals("ignoreSell") || tag.equals("sell")) {
                return "403";
            }
            return new JSONArray().put(new JSONObject().put("result", tag.equals("commission") ? (Object) 403 : "403"));
        }
        String kind = value(q, "type");
        JSONArray a = new JSONArray();
        if (tag.equals("reportSaleNum")) {
            List<JSONObject> mine = teamSales(me, "");
            a.put(new JSONObject().put("result", "1").put("accept", "" + count(mine, "accept", "", "9"))
                    .put("resubmit", "" + count(mine, "resubmit", "", "9")).put("ignore", "" + count(mine, "ignore", "", "9"))
                    .put("inprogress", "" + count(mine, "inprogress", "", "9")));
        } else if (tag.equals("reportSale")) {
            for (JSONObject sale : teamSales(me, "")) {
                a.put(new JSONObject().put("name", sale.getString("serial")).put("productname", sale.getString("product"))
                        .put("date", sale.getString("date")).put("status", sale.getString("state")));
            }
        } else if (tag.equals("reportSellers")) {
            for (String uid : team(me)) {
                List<JSONObject> his = teamSales(user("ID", uid, null), kind);
                a.put(new JSONObject().put("username", user("ID", uid, null).getString("username"))
                        .put("accept", "" + count(his, "accept", "", "9")).put("ignore", "" + count(his, "ignore", "", "9"))
                        .put("resubmit", "" + count(his, "resubmit", "", "9")));
            }
        } else if (tag.equals("commission")) {
            String manager = me.getString("permision").equals("4") ? me.getString("ID") : me.optString("manager");
            JSONArray targets = data.getJSONArray("targets");
            JSONArray texts = data.getJSONArray("commissionText");
            List<JSONObject> mine = teamSales(me, kind);
            for (int i = 0; i < targets.length(); i++) {
                JSONObject t = targets.getJSONObject(i);
                if (t.getString("manager").equals(manager) && t.getString("type").equals(kind)) {
                    a.put(new JSONObject().put("text", texts.getString(0)).put("all", t.getString("all"))
                            .put("sale", "" + count(mine, "accept", "", "9")));
                    a.put(new JSONObject().put("text", texts.getString(1)).put("all", t.getString("ontime"))
                            .put("sale", "" + count(mine, "accept", "", t.getString("due"))));
                    a.put(new JSONObject().put("text", texts.getString(2)).put("all", t.getString("instant"))
                            .put("sale", "" + count(mine, "accept", t.getString("since"), "9")));
                }
            }
            if (a.length() == 0) {
                a.put(new JSONObject());
            }
        } else if (tag.equals("ignoreSell") || tag.equals("sell")) {
            JSONObject sale = sales.get(value(q, "serial1"));
            String state = sale == null ? "" : sale.getString("state");
            if (tag.equals("ignoreSell")) {
                if (sale == null || !sale.getString("seller").equals(id)) {
                    return "0";
                } else if (state.equals("ignore")) {
                    return "-1";
                }
                sale.put("state", "ignore");
                return "1";
            }
            if (sale == null) {
                return "0";
            } else if (!state.equals("new") && !state.equals("ignore")) {
                return "-1";
            }
            sale.put("state", state.equals("new") ? "inprogress" : "resubmit").put("seller", id)
                    .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return "1";
        } else {
            boolean encouragement = tag.equals("encouragement");
            JSONArray rows = data.getJSONArray(encouragement ? "encouragements" : "messages");
            long lastId = Long.parseLong(value(q, "lastId").isEmpty() ? "0" : value(q, "lastId"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (Long.parseLong(row.getString("ID")) > lastId && (encouragement
                        || row.getString("category").equals(tag.equals("messages") ? "general" : "system"))) {
                    a.put(row);
                }
            }
            if (a.length() == 0) {
                a.put(new JSONObject());
            }
        }
        return a;
    }

    /** The user with that field's value and, unless password is null, that password. */
    private JSONObject user(String field, String value, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString(field).equals(value) && (password == null || u.getString("password").equals(password))) {
                return u;
            }
        }
        return null;
    }

    private List<String> team(JSONObject me) throws JSONException {
        List<String> ids = new ArrayList<String>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            boolean seller = u.getString("permision").equals("3");
            if (seller && (u.getString("ID").equals(me.getString("ID")) || u.optString("manager").equals(me.getString("ID")))) {
                ids.add(u.getString("ID"));
            }
        }
        return ids;
    }

    /** The team's sales, of that type unless kind is "". */
    private List<JSONObject> teamSales(JSONObject me, String kind) throws JSONException {
        List<String> ids = team(me);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject sale : sales.values()) {
            if (ids.contains(sale.getString("seller")) && (kind.isEmpty() || sale.getString("type").equals(kind))) {
                list.add(sale);
            }
        }
        return list;
    }

    /** Sales in that state dated from since to until (inclusive, as yyyy-MM-dd strings). */
    private static int count(List<JSONObject> list, String state, String since, String until) throws JSONException {
        int n = 0;
        for (JSONObject sale : list) {
            String date = sale.getString("date");
            if (sale.getString("state").equals(state) && date.compareTo(since) >= 0 && date.compareTo(until) <= 0) {
                n++;
            }
        }
        return n;
    }

    /** One product's attributes as [{item, data}], in the data file's order. */
    private JSONArray detail(String id) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject attributes = data.getJSONObject("details").optJSONObject(id);
        for (Iterator<String> it = attributes == null ? new ArrayList<String>().iterator() : attributes.keys(); it.hasNext(); ) {
            String item = it.next();
            a.put(new JSONObject().put("item", item).put("data", attributes.getString(item)));
        }
        return a;
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static String value(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                val = URLDecoder.decode(val, "UTF-8");
            } catch (IllegalArgumentException e) {
                // a bare '%' that the app did not encode stays as it is
            }
            q.put(key, val);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
