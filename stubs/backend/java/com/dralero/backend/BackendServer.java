/*
 * Stand-in for the app's backend server (not rebuilt here): a small HTTP server on 127.0.0.1 that
 * answers the REST paths the app calls from the seed data files (backend/*.json), computing each
 * answer from the request and its tables, keeps what the app writes for the run, and checks login,
 * SMS codes and trade passwords against its own data.
 * Payment endpoints are billing: they answer unpaid unless test code sets {@link #paid}.
 */
package com.dralero.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    /** Billing: payment endpoints answer unpaid while this is false. Only test code sets it. */
    public static volatile boolean paid = false;

    private JsonObject tables;
    private JsonObject items;
    private List<Route> routes;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Every request seen, as "METHOD path", for tests to read. */
    public final List<String> log = new ArrayList<>();
    /** Requests no route answered, as "METHOD path". */
    public final List<String> unanswered = new ArrayList<>();
    /** The params of the last request to each "METHOD path". */
    public final Map<String, JsonObject> lastParams = new HashMap<>();
    private HttpServer server;
    private int nextId = 1000;

    public BackendServer() {
        reset();
    }

    /**
     * Loads every backend/*.json seed file anew (their tables, items and routes joined in name
     * order) and forgets what was written, logins, codes and {@link #paid}. The port stays.
     */
    public synchronized void reset() {
        tables = new JsonObject();
        items = new JsonObject();
        routes = new ArrayList<>();
        tokens.clear();
        smsCodes.clear();
        log.clear();
        unanswered.clear();
        lastParams.clear();
        paid = false;
        try {
            File dir = new File(BackendServer.class.getResource("/backend/").toURI());
            String[] names = dir.list();
            java.util.Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith(".json")) {
                    continue;
                }
                JsonObject seed;
                try (InputStream in = new FileInputStream(new File(dir, name))) {
                    seed = JsonParser.parseString(dated(new String(readAll(in), StandardCharsets.UTF_8))).getAsJsonObject();
                }
                if (seed.has("tables")) {
                    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
                        table(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
                    }
                }
                if (seed.has("items")) {
                    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("items").entrySet()) {
                        items.add(e.getKey(), e.getValue());
                    }
                }
                if (seed.has("routes")) {
                    for (JsonElement r : seed.getAsJsonArray("routes")) {
                        routes.add(new Route(r.getAsString()));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("seed data not readable", e);
        }
    }

    /** "{today}", "{today+N}" and "{today-N}" in the seed data stand for that day (yyyy-MM-dd) counted from the run's date. */
    private static String dated(String text) {
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, java.time.LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL ("http://127.0.0.1:PORT"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records of one table, live. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** A fixed answer (item) of the seed data, live: a test may change it for its run. */
    public JsonObject seedItem(String name) {
        return items.getAsJsonObject(name);
    }

    /** One route: "METHOD /path/{id} op [table] [flags...]". */
    private static class Route {
        final String method;
        final Pattern pattern;
        final String op;
        final String[] args;

        Route(String spec) {
            String[] p = spec.trim().split("\\s+");
            method = p[0];
            pattern = Pattern.compile(p[1].replaceAll("\\{id\\}", "([^/]+)") + "/?");
            op = p[2];
            args = java.util.Arrays.copyOfRange(p, 3, p.length);
        }

        boolean has(String flag) {
            for (String a : args) {
                if (a.equals(flag)) {
                    return true;
                }
            }
            return false;
        }

        String arg(String prefix) {
            for (String a : args) {
                if (a.startsWith(prefix + "=")) {
                    return a.substring(prefix.length() + 1);
                }
            }
            return null;
        }
    }

    private static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, 9999, "stand-in error: " + e);
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply answer(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        JsonObject params = new JsonObject();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        } else if (contentType.contains("multipart")) {
            parseMultipart(body, contentType, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String key = method + " " + path.replaceAll("//+", "/");
        log.add(key);
        lastParams.put(key, params);
        JsonObject user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("authentication")));

        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path.replaceAll("//+", "/"));
            if (!r.method.equals(method) || !m.matches()) {
                continue;
            }
            // when=<param>:<value>: the route answers only requests with that param value
            String when = r.arg("when");
            if (when != null && !str(params, when.split(":")[0]).equals(when.split(":", 2)[1])) {
                continue;
            }
            String id = m.groupCount() > 0 ? m.group(1) : null;
            // was=<field>:<value>: the route answers only when the record {id} of its table has that value
            String was = r.arg("was");
            if (was != null && !str(find(table(r.args[0]), id), was.split(":")[0]).equals(was.split(":", 2)[1])) {
                continue;
            }
            if (r.has("auth") && user == null) {
                return error(401, 1003, "请先登录");
            }
            if (r.has("paypass") && user != null && !str(user, "paypass").equals(str(params, "paypass"))) {
                return error(422, 4001, "交易密码错误");
            }
            if (r.has("smscode") && user != null && !str(params, "code").equals(smsCodes.get(str(user, "phone")))) {
                return error(422, 1004, "验证码错误");
            }
            // smscode=<codeparam>:<phoneparam>: the code must be the last one sent to the phone the request names
            String sms = r.arg("smscode");
            if (sms != null && !str(params, sms.split(":")[0]).equals(smsCodes.get(str(params, sms.split(":")[1])))) {
                return error(422, 1004, "验证码错误");
            }
            return run(r, id, params, user, path);
        }
        unanswered.add(key);
        return error(404, 4004, "stand-in has no answer for " + method + " " + path);
    }

    private Reply run(Route r, String id, JsonObject params, JsonObject user, String path) {
        String table = r.args.length > 0 ? r.args[0] : null;
        switch (r.op) {
            case "list":
                return list(table(table), params, user, r, id);
            case "get": {
                JsonObject rec = find(table(table), id);
                return rec == null ? error(404, 4004, "记录不存在") : item(rec);
            }
            case "item":
                return item(items.get(r.args[0]));
            case "first": {
                // first <table> field=value [missing=<error code>]: the first of the user's records with that value
                // (a value {param} is the request's param, {id} the path's id)
                String[] f = r.args[1].split("=");
                for (JsonElement e : table(table)) {
                    JsonObject rec = e.getAsJsonObject();
                    if (value(f[1], id, params).equals(str(rec, f[0])) && (!rec.has("user_id") || user == null || rec.get("user_id").equals(user.get("id")))) {
                        return item(rec);
                    }
                }
                return r.arg("missing") == null ? ok() : error(422, Integer.parseInt(r.arg("missing")), "记录不存在");
            }
            case "add": {
                // add <table> [from=..] [copy=..] [user=..] [address=..] [rows=..] [with=..] [merge=..] [fare=..] [nid=..]
                // [calc=..] [day=..] [files=..] [text=..] [now=..] [relief=..] [debit=.. msg=..] [log=..] [points=..] [update=..]: a record
                // of what was sent, with the flags below in that order
                JsonObject rec = params.deepCopy();
                rec.addProperty("id", nextId++);
                if (id != null) {
                    rec.addProperty("target_id", id);
                }
                if (user != null) {
                    rec.add("user_id", user.get("id"));
                }
                // from=<table>[:<param>]: the record that {id} (or the param) names in that table, 404 when there is none;
                // copy=<dst>:<src>,...: its field src (dst alone: the same name; *: the whole record) as field dst
                // (a.b: field b of the object a)
                JsonObject src = new JsonObject();
                if (r.arg("from") != null) {
                    String[] f = r.arg("from").split(":");
                    src = find(table(f[0]), f.length > 1 ? str(params, f[1]) : id);
                    if (src == null) {
                        return error(404, 4004, "记录不存在");
                    }
                    copy(src, r.arg("copy"), rec);
                }
                // user=<dst>:<src>,...: the user's field src as field dst, as copy= takes the from record's (an order's contact)
                if (user != null) {
                    copy(user, r.arg("user"), rec);
                }
                // address=<param>: address_attributes from the addresses record that the param names
                JsonObject place = r.arg("address") == null ? null : find(table("addresses"), str(params, r.arg("address")));
                if (place != null) {
                    JsonObject a = new JsonObject();
                    a.add("name", place.get("name"));
                    a.add("phone", place.get("phone"));
                    a.addProperty("desc", str(place, "province") + str(place, "city") + str(place, "country") + str(place, "detail"));
                    a.add("city_id", place.get("city_id"));
                    rec.add("address_attributes", a);
                }
                List<JsonObject> taken = rows(r.arg("rows"), params, user, rec);
                // with=<item>: the item's fields the record lacks ({field} in the name: that field of the from record)
                String defaults = r.arg("with");
                if (defaults != null) {
                    Matcher f = Pattern.compile("\\{(\\w+)\\}").matcher(defaults);
                    defaults(rec, items.getAsJsonObject(f.find() ? defaults.replace(f.group(), str(src, f.group(1))) : defaults));
                }
                // merge=<field>,...:<count field>: when the user has a record with the same fields (a product already
                // in the cart), what was sent adds its count to that record, and no record is added
                if (r.arg("merge") != null) {
                    String[] f = r.arg("merge").split(":");
                    for (JsonElement e : table(table)) {
                        boolean same = mine(e.getAsJsonObject(), user);
                        for (String k : f[0].split(",")) {
                            same &= str(e.getAsJsonObject(), k).equals(str(rec, k));
                        }
                        if (same) {
                            e.getAsJsonObject().addProperty(f[1], calc(e.getAsJsonObject(), f[1]).add(calc(rec, f[1])).toPlainString());
                            return item(e);
                        }
                    }
                }
                // fare=<item>: the fare the request leaves out is the one the item's rule asks for the record's count
                // (as get_fare answers, see fare())
                if (r.arg("fare") != null && !rec.has("fare")) {
                    rec.addProperty("fare", fare(items.getAsJsonObject(r.arg("fare")), rec).toPlainString());
                }
                // nid=<prefix>: an order: its number (prefix and id), its time and its first status record
                if (r.arg("nid") != null) {
                    rec.addProperty("nid", r.arg("nid") + str(rec, "id"));
                    rec.addProperty("created_at", now());
                    JsonObject first = new JsonObject();
                    first.add("status", rec.get("status"));
                    first.add("created_at", rec.get("created_at"));
                    JsonArray history = new JsonArray();
                    history.add(first);
                    rec.add("status_change_records", history);
                }
                // calc=<field>:<expr> (each in turn): the field's value computed from the record (see calc())
                for (String a : r.args) {
                    if (a.startsWith("calc=")) {
                        rec.addProperty(a.substring(5, a.indexOf(':')), calc(rec, a.substring(a.indexOf(':') + 1)).toPlainString());
                    }
                    // day=<field>:<expr>: the date (yyyy-MM-dd) that many days (see calc()) after today
                    if (a.startsWith("day=")) {
                        long days = calc(rec, a.substring(a.indexOf(':') + 1)).longValue();
                        rec.addProperty(a.substring(4, a.indexOf(':')), java.time.LocalDate.now().plusDays(days).toString());
                    }
                }
                // files=<param>:<field>:<flag>: the files sent in the param as image links in the field (an array, empty
                // when none), and the flag field 1 when there are any, else 0 (an evaluation 有图)
                if (r.arg("files") != null) {
                    String[] f = r.arg("files").split(":");
                    JsonArray links = new JsonArray();
                    texts(params.get(f[0])).forEach(name -> links.add("{host}/images/" + name));
                    rec.add(f[1], links);
                    rec.addProperty(f[2], links.size() > 0 ? "1" : "0");
                }
                // text=<field>:<param>: the param's texts (an array's elements one a line) as the field
                if (r.arg("text") != null) {
                    rec.addProperty(r.arg("text").split(":")[0], String.join("\n", texts(params.get(r.arg("text").split(":", 2)[1]))));
                }
                // now=<field>: the time now as the field (an evaluation's time)
                if (r.arg("now") != null) {
                    rec.addProperty(r.arg("now"), now());
                }
                // relief=<item>: the item's fare relief for the record's amount (see relief()): origin_fare is the
                // fare sent, relief what the rule takes off it, fare what is left
                if (r.arg("relief") != null) {
                    BigDecimal fare = dec(str(rec, "fare"));
                    BigDecimal off = relief(items.getAsJsonObject(r.arg("relief")), str(rec, "amount")).min(fare);
                    rec.addProperty("origin_fare", str(rec, "fare"));
                    rec.addProperty("relief", off.toPlainString());
                    rec.addProperty("fare", fare.subtract(off).toPlainString());
                }
                // debit=<user field>:<expr> [msg=<error>]: takes the value off the user's field (points for a
                // redemption, money for a withdrawal); refused, and nothing stored, when the field holds less
                if (r.arg("debit") != null && user != null && !move(user, r.arg("debit"), rec, -1)) {
                    return error(422, 4002, r.arg("msg") != null ? r.arg("msg") : "余额不足");
                }
                // log=<type_id>:<expr>:<remark>: the account log's row of the money moved (see log())
                log(r.arg("log"), rec, user);
                // points=<type_id>:<expr>: the points history's row (integrations, as 积分明细 lists it) of the points
                // the request moves: the record's nid, the points computed from it, the type and the time
                if (r.arg("points") != null && user != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", nextId++);
                    row.add("user_id", user.get("id"));
                    row.addProperty("type_id", Integer.parseInt(r.arg("points").split(":")[0]));
                    row.addProperty("integration", calc(rec, r.arg("points").split(":", 2)[1]).toPlainString());
                    row.add("nid", rec.get("nid"));
                    row.addProperty("created_at", now());
                    table("integrations").add(row);
                }
                for (JsonObject row : taken) {
                    table(r.arg("rows").split(":")[0]).remove(row);
                }
                // update=<field>:<value>,...: these values set on the from record (an evaluated order leaves 待评价)
                for (String pair : r.arg("update") == null ? new String[0] : r.arg("update").split(",")) {
                    src.addProperty(pair.split(":", 2)[0], pair.split(":", 2)[1]);
                }
                fill(r, rec, user);
                table(table).add(rec);
                Reply reply = item(rec);
                reply.body = withOrderId(reply, rec);
                return reply;
            }
            case "put": {
                JsonObject rec = find(table(table), id);
                if (rec == null) {
                    return error(404, 4004, "记录不存在");
                }
                for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                    rec.add(e.getKey(), e.getValue());
                }
                fill(r, rec, user);
                return item(rec);
            }
            case "del": {
                // del <table> [ids=<param>] [where=<field>:<value>]: the record {id}, the records
                // whose id is in the array param, or the user's records with that field value
                String ids = r.arg("ids");
                String where = r.arg("where");
                if (id == null && (ids != null || where != null)) {
                    for (java.util.Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
                        JsonObject rec = it.next().getAsJsonObject();
                        boolean hit = ids != null ? params.has(ids) && params.get(ids).toString().contains("\"" + str(rec, "id") + "\"")
                                : str(rec, where.split(":")[0]).equals(where.split(":")[1]);
                        if (hit && (!rec.has("user_id") || user == null || rec.get("user_id").equals(user.get("id")))) {
                            it.remove();
                        }
                    }
                    return ok();
                }
                JsonObject rec = find(table(table), id);
                table(table).remove(rec);
                return ok();
            }
            case "group": {
                // group <table> <field>[,<field>...] [extra=<item>]: one item whose keys are the first
                // non-empty of those fields, each holding the user's records with that key (the
                // cart's lists); extra adds top-level fields
                JsonObject o = new JsonObject();
                for (JsonElement e : table(table)) {
                    JsonObject rec = e.getAsJsonObject();
                    if (rec.has("user_id") && user != null && !rec.get("user_id").equals(user.get("id"))) {
                        continue;
                    }
                    String key = "";
                    for (String f : r.args[1].split(",")) {
                        if (key.isEmpty()) {
                            key = str(rec, f);
                        }
                    }
                    if (!o.has(key)) {
                        o.add(key, new JsonArray());
                    }
                    o.getAsJsonArray(key).add(rec);
                }
                Reply reply = item(o);
                String extra = r.arg("extra");
                if (extra != null) {
                    JsonObject body = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : items.getAsJsonObject(extra).entrySet()) {
                        body.add(e.getKey(), e.getValue());
                    }
                    reply = json(200, body);
                }
                return reply;
            }
            case "set": {
                // set <table> field=value ... on the record {id} (a value {param}: the request's param; {user}: the user's id)
                // [credit=<user field>:<expr>]: adds the value computed from the record to the user's field (a refund)
                // [debit=<user field>:<expr> [msg=<error>]]: takes it off, refused and nothing set when the field holds less (as add)
                // [log=..]: the account log's row of the money moved (see log())
                JsonObject rec = find(table(table), id);
                if (rec == null) {
                    return error(404, 4004, "记录不存在");
                }
                if (r.arg("debit") != null && user != null && !move(user, r.arg("debit"), rec, -1)) {
                    return error(422, 4002, r.arg("msg") != null ? r.arg("msg") : "余额不足");
                }
                if (r.arg("credit") != null && user != null) {
                    move(user, r.arg("credit"), rec, 1);
                }
                log(r.arg("log"), rec, user);
                for (String a : r.args) {
                    if (a.contains("=") && !a.matches("(with|credit|debit|msg|log|was|only|lookup)=.*")) {
                        String v = a.substring(a.indexOf('=') + 1);
                        rec.addProperty(a.substring(0, a.indexOf('=')), v.equals("{user}") && user != null ? str(user, "id") : value(v, id, params));
                    }
                }
                fill(r, rec, user);
                return item(rec);
            }
            case "tally": {
                // tally <table>:<field>=<value>[,<field>=<value>...] ...: for each argument, how many of the user's
                // records of that table have those values, answered as items in that order (the badges' counts;
                // <table>: alone counts them all)
                JsonArray counts = new JsonArray();
                for (String a : r.args) {
                    if (a.contains(":")) {
                        counts.add(String.valueOf(tally(a, user)));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("items", counts);
                return json(200, o);
            }
            case "mark": {
                // mark <table> <field> ids=<param>: the field is true on the user's records whose id is in the array
                // param and false on the user's others (the cart's checked rows)
                for (JsonElement e : table(table)) {
                    JsonObject rec = e.getAsJsonObject();
                    if (mine(rec, user)) {
                        rec.addProperty(r.args[1], params.has(r.arg("ids")) && params.get(r.arg("ids")).toString().contains("\"" + str(rec, "id") + "\""));
                    }
                }
                return ok();
            }
            case "relief": {
                // relief <item>: the item (a fare relief rule) with the relief it grants the amount sent (see relief())
                JsonObject o = items.getAsJsonObject(table).deepCopy();
                o.addProperty("relief", relief(o, str(params, "amount")).toPlainString());
                return item(o);
            }
            case "fare": {
                // fare <item>: the item (a fare rule) with the fare it asks for the count sent (see fare())
                JsonObject o = items.getAsJsonObject(table).deepCopy();
                o.addProperty("fare", fare(o, params).toPlainString());
                return item(o);
            }
            case "count": {
                // count <table> [where=<field>:<value>]: how many of the user's records the table holds (with
                // that value), as item.count
                int n = 0;
                String where = r.arg("where");
                for (JsonElement e : table(table)) {
                    JsonObject rec = e.getAsJsonObject();
                    if (mine(rec, user) && (where == null || str(rec, where.split(":")[0]).equals(where.split(":")[1]))) {
                        n++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", String.valueOf(n));
                return item(o);
            }
            case "ok":
                return ok();
            case "unpaid":
                // billing stand-in
                return paid ? ok() : error(422, 5001, "支付未完成：本地服务不收款");
            case "exist":
                return findBy(table("users"), "phone", str(params, "phone")) == null
                        ? error(422, 1001, "该手机号未注册") : ok();
            case "sms": {
                // sms [to=<param>]: a code for the phone, or for what that param names (an email address)
                String code = String.valueOf(100000 + (smsCodes.size() * 7919) % 900000);
                smsCodes.put(str(params, r.arg("to") != null ? r.arg("to") : "phone"), code);
                JsonObject o = new JsonObject();
                o.addProperty("code", code);
                return item(o);
            }
            case "login": {
                JsonObject u = findBy(table("users"), "phone", str(params, "phone"));
                if (u == null || !str(u, "password").equals(str(params, "password"))) {
                    return error(422, 1002, "手机号或密码错误");
                }
                return token(u);
            }
            case "register": {
                String phone = str(params, "phone");
                if (!smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(str(params, "code"))) {
                    return error(422, 1004, "验证码错误");
                }
                if (findBy(table("users"), "phone", phone) != null) {
                    return error(422, 1005, "该手机号已注册");
                }
                JsonObject u = items.getAsJsonObject("new_user").deepCopy();
                u.addProperty("id", nextId++);
                u.addProperty("phone", phone);
                u.addProperty("password", str(params, "password"));
                u.addProperty("paypass", str(params, "paypass"));
                table("users").add(u);
                return token(u);
            }
            case "resetpass": {
                String phone = str(params, "phone");
                JsonObject u = findBy(table("users"), "phone", phone);
                if (u == null || !str(params, "code").equals(smsCodes.get(phone))) {
                    return error(422, 1004, "验证码错误");
                }
                u.addProperty("password", str(params, "new_pass"));
                return ok();
            }
            case "logout":
                tokens.values().remove(user);
                return ok();
            case "me": {
                // me [field=source ...] [with=<item>] [missing=<error code>:<field>]: the user, with a field answered
                // from another of its fields, or counted when the source is <table>:<field>=<value>,... (as tally)
                // (and the item's fields the user lacks); the error while the user's field is empty
                String missing = r.arg("missing");
                if (missing != null && user != null && str(user, missing.split(":")[1]).isEmpty()) {
                    return error(422, Integer.parseInt(missing.split(":")[0]), "记录不存在");
                }
                JsonObject me = user == null ? null : user.deepCopy();
                for (String a : r.args) {
                    if (a.contains("=") && me != null && !a.startsWith("with=") && !a.startsWith("missing=")) {
                        String source = a.substring(a.indexOf('=') + 1);
                        me.add(a.substring(0, a.indexOf('=')), source.contains(":") ? new JsonPrimitive(String.valueOf(tally(source, user))) : user.get(source));
                    }
                }
                if (me != null && r.arg("with") != null) {
                    defaults(me, items.getAsJsonObject(r.arg("with")));
                }
                return item(me);
            }
            case "meput":
                // update fields of the logged-in user: meput field=param ... [code] [msg=<error>] [with=<item>]
                // (code: params.code must be the last SMS code sent to the user's phone; with: the item's
                // fields are set first; a field a.b is b of the user's object a)
                if (r.has("code") && !str(params, "code").equals(smsCodes.get(str(user, "phone")))) {
                    return error(422, 1004, "验证码错误");
                }
                if (r.arg("with") != null) {
                    for (Map.Entry<String, JsonElement> e : items.getAsJsonObject(r.arg("with")).entrySet()) {
                        user.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                for (String a : r.args) {
                    if (a.contains("=") && !a.startsWith("msg=") && !a.startsWith("with=")) {
                        String field = a.substring(0, a.indexOf('='));
                        String from = a.substring(a.indexOf('=') + 1);
                        if (from.startsWith("old:")) {
                            String[] f = from.substring(4).split(":");
                            if (!str(user, field).equals(str(params, f[0]))) {
                                return error(422, 4001, r.arg("msg") != null ? r.arg("msg") : "原密码错误");
                            }
                            from = f[1];
                        }
                        if (params.has(from)) {
                            JsonObject into = field.contains(".") ? user.getAsJsonObject(field.substring(0, field.indexOf('.'))) : user;
                            into.add(field.substring(field.indexOf('.') + 1), params.get(from));
                        }
                    }
                }
                return ok();
            case "html": {
                Reply reply = new Reply();
                reply.type = "text/html; charset=utf-8";
                reply.body = ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + r.args[0]
                        + "</h3><p>本地服务的页面：" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                return reply;
            }
            case "png": {
                Reply reply = new Reply();
                reply.type = "image/png";
                reply.body = png(0x4CAF50);
                return reply;
            }
            case "file": {
                Reply reply = new Reply();
                reply.type = "application/octet-stream";
                reply.body = new byte[4096];
                return reply;
            }
            default:
                throw new IllegalStateException("unknown op " + r.op);
        }
    }

    private Reply list(JsonArray all, JsonObject params, JsonObject user, Route r, String id) {
        JsonArray hits = new JsonArray();
        for (JsonElement e : all) {
            JsonObject rec = e.getAsJsonObject();
            // owner=<field>: the user's records are those whose field holds the user's id (the orders of the
            // user's products, which other users placed), not those of user_id
            String owner = r.arg("owner");
            if (owner != null ? !str(rec, owner).equals(str(user, "id"))
                    : rec.has("user_id") && user != null && !rec.get("user_id").equals(user.get("id"))) {
                continue;
            }
            boolean keep = true;
            for (String a : r.args) {
                // filter=<param>:<field>: records whose field (or an element of it) is among the sent values
                // (the param, or each element of an array param), when it is sent and not empty
                // where=<field>:<value>: only records whose field has that value ({id}: the path's id)
                if (a.startsWith("where=")) {
                    String[] f = a.substring(6).split(":");
                    if (!value(f[1], id, params).equals(str(rec, f[0]))) {
                        keep = false;
                    }
                }
                // filter=<param>:<field>:<all>: a param equal to <all> filters nothing
                if (a.startsWith("filter=")) {
                    String[] f = a.substring(7).split(":");
                    String want = str(params, f[0]);
                    if (!want.isEmpty() && !(f.length > 2 && want.equals(f[2])) && !among(params.get(f[0]), rec.get(f.length > 1 ? f[1] : f[0]))) {
                        keep = false;
                    }
                }
                // range=<minparam>:<maxparam>:<field>, or range=<arrayparam>:<field> (its first and second
                // elements): records whose field's number lies within the bounds that are sent
                // dates=<same>: the same for dates, by the day (the field's and the bounds' times left out)
                if (a.startsWith("range=") || a.startsWith("dates=")) {
                    String[] f = a.substring(6).split(":");
                    List<String> sent = f.length > 2 ? java.util.Arrays.asList(str(params, f[0]), str(params, f[1])) : texts(params.get(f[0]));
                    java.util.Comparator<String> by = a.startsWith("range=") ? java.util.Comparator.comparingDouble(s -> dec(s).doubleValue())
                            : java.util.Comparator.comparing(BackendServer::date);
                    String v = str(rec, f[f.length - 1]);
                    if (sent.size() > 0 && !sent.get(0).isEmpty() && by.compare(v, sent.get(0)) < 0
                            || sent.size() > 1 && !sent.get(1).isEmpty() && by.compare(v, sent.get(1)) > 0) {
                        keep = false;
                    }
                }
                // tabs=<param>:<field>:<v0>,<v1>,...: the param is a tab index; tab i lists the records whose
                // field is vi (an empty vi lists all)
                if (a.startsWith("tabs=")) {
                    String[] f = a.substring(5).split(":");
                    String[] tabs = (f[2] + ",end").split(",");
                    int tab = intOf(params, f[0], 0);
                    if (tab >= 0 && tab < tabs.length - 1 && !tabs[tab].isEmpty() && !tabs[tab].equals(str(rec, f[1]))) {
                        keep = false;
                    }
                }
                // search=<param>:<field>: records whose field contains the param (when it is sent)
                if (a.startsWith("search=")) {
                    String[] f = a.substring(7).split(":");
                    if (!str(rec, f[1]).contains(str(params, f[0]))) {
                        keep = false;
                    }
                }
            }
            if (keep) {
                hits.add(rec);
            }
        }
        // newest=<datefield>: the hits newest first by that date (as written, "2026-05-01 10:00:00"); of one
        // date the one stored last first
        if (r.arg("newest") != null) {
            List<JsonElement> sorted = new ArrayList<>();
            hits.forEach(sorted::add);
            sorted.sort(java.util.Comparator.comparing(e -> str(e.getAsJsonObject(), r.arg("newest"))));
            java.util.Collections.reverse(sorted);
            hits = new JsonArray();
            sorted.forEach(hits::add);
        }
        // sort=<param>:<field>: when the param is sent, the hits in the order of the field's number,
        // highest first for "-" or DESC
        for (String a : r.args) {
            String[] f = a.substring(a.indexOf('=') + 1).split(":");
            if (a.startsWith("sort=") && !str(params, f[0]).isEmpty()) {
                List<JsonElement> sorted = new ArrayList<>();
                hits.forEach(sorted::add);
                sorted.sort(java.util.Comparator.comparingDouble(e -> dec(str(e.getAsJsonObject(), f[1])).doubleValue()));
                if (str(params, f[0]).equals("-") || str(params, f[0]).equalsIgnoreCase("DESC")) {
                    java.util.Collections.reverse(sorted);
                }
                hits = new JsonArray();
                sorted.forEach(hits::add);
            }
        }
        if (r.arg("month") != null) {
            return month(hits, params, r);
        }
        int page = Math.max(1, intOf(params, "page", 1));
        int per = intOf(params, "per", 10);
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(hits.size(), page * per); i++) {
            pageItems.add(fields(hits.get(i), r));
        }
        JsonObject o = new JsonObject();
        o.add("items", pageItems);
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("per", per);
        meta.addProperty("total", hits.size());
        o.add("meta", meta);
        String extra = r.arg("extra");
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : items.getAsJsonObject(extra).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return json(200, o);
    }

    /**
     * rows=<table>:<ids param>:<types item>[:<field>=<array param>] of add: the user's records of that table whose
     * id is in the array param become the order's child_orders, each with the fields that the item gives its type,
     * amount = univalent x count and (with an array param) the field from that array's entry at the same place; the
     * order's amount is their sum and order_count their number. The records leave their table when the order is stored.
     */
    private List<JsonObject> rows(String spec, JsonObject params, JsonObject user, JsonObject rec) {
        List<JsonObject> taken = new ArrayList<>();
        if (spec == null) {
            return taken;
        }
        String[] f = spec.split(":");
        JsonArray ids = params.has(f[1]) && params.get(f[1]).isJsonArray() ? params.getAsJsonArray(f[1]) : new JsonArray();
        String[] each = f.length > 3 ? f[3].split("=") : null;
        JsonArray children = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < ids.size(); i++) {
            JsonObject row = find(table(f[0]), ids.get(i).getAsString());
            if (row == null || !mine(row, user)) {
                continue;
            }
            JsonObject child = row.deepCopy();
            JsonObject fixed = items.getAsJsonObject(f[2]).getAsJsonObject(str(row, "type"));
            for (Map.Entry<String, JsonElement> e : (fixed == null ? new JsonObject() : fixed).entrySet()) {
                child.add(e.getKey(), e.getValue());
            }
            child.addProperty("amount", calc(child, "univalent*count").toPlainString());
            if (each != null && params.has(each[1]) && params.get(each[1]).isJsonArray() && params.getAsJsonArray(each[1]).size() > i) {
                child.add(each[0], params.getAsJsonArray(each[1]).get(i));
            }
            sum = sum.add(dec(str(child, "amount")));
            children.add(child);
            taken.add(row);
        }
        rec.add("child_orders", children);
        rec.addProperty("amount", sum.toPlainString());
        rec.addProperty("order_count", String.valueOf(children.size()));
        return taken;
    }

    /** copy=<dst>:<src>,... of add: the source record's fields into the new record. */
    private static void copy(JsonObject src, String spec, JsonObject rec) {
        for (String pair : spec == null ? new String[0] : spec.split(",")) {
            String[] p = pair.split(":");
            JsonElement v = p.length > 1 && p[1].equals("*") ? src : src.get(p.length > 1 ? p[1] : p[0]);
            if (v == null) {
                continue;
            }
            JsonObject at = rec;
            String[] path = p[0].split("\\.");
            for (int i = 0; i < path.length - 1; i++) {
                if (!at.has(path[i]) || !at.get(path[i]).isJsonObject()) {
                    at.add(path[i], new JsonObject());
                }
                at = at.getAsJsonObject(path[i]);
            }
            at.add(path[path.length - 1], v.deepCopy());
        }
    }

    /** The item's fields that the record lacks, added to it. */
    private static void defaults(JsonObject rec, JsonObject item) {
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!rec.has(e.getKey())) {
                rec.add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * month=<datefield> of a list: one item, the page-th month (newest first) of the hits by that date,
     * as {month, income, expenditure, items}; the sums are of the positive and the negative amounts.
     */
    private Reply month(JsonArray hits, JsonObject params, Route r) {
        String field = r.arg("month");
        java.util.TreeMap<String, JsonArray> months = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonElement e : hits) {
            months.computeIfAbsent(str(e.getAsJsonObject(), field).substring(0, 7), k -> new JsonArray()).add(e);
        }
        int page = Math.max(1, intOf(params, "page", 1));
        List<String> keys = new ArrayList<>(months.keySet());
        String key = page <= keys.size() ? keys.get(page - 1) : null;
        JsonObject o = new JsonObject();
        o.addProperty("month", key == null ? "" : key.substring(0, 4) + "年" + key.substring(5) + "月");
        double income = 0;
        double expenditure = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement e : key == null ? new JsonArray() : months.get(key)) {
            double amount = dec(str(e.getAsJsonObject(), "amount")).doubleValue();
            income += Math.max(amount, 0);
            expenditure -= Math.min(amount, 0);
            rows.add(fields(e, r));
        }
        o.addProperty("income", String.format(java.util.Locale.ROOT, "%.2f", income));
        o.addProperty("expenditure", String.format(java.util.Locale.ROOT, "%.2f", expenditure));
        o.add("items", rows);
        return item(o);
    }

    /**
     * What the app writes, completed: lookup=<idfield>:<table>[.<key>][:<field>[:*]] sets the field (by default the
     * idfield less "_id") to the name of the table's record whose id (or key field) the idfield holds (with :* the
     * whole record); only=<field> makes the record the user's one record with that field true.
     */
    private void fill(Route r, JsonObject rec, JsonObject user) {
        for (String a : r.args) {
            String[] f = a.substring(a.indexOf('=') + 1).split(":");
            JsonObject named = a.startsWith("lookup=") ? findBy(table(f[1].split("\\.")[0]), f[1].contains(".") ? f[1].split("\\.")[1] : "id", str(rec, f[0])) : null;
            if (named != null) {
                rec.add(f.length > 2 ? f[2] : f[0].replace("_id", ""), f.length > 3 ? named.deepCopy() : named.get("name"));
            }
            if (a.startsWith("only=") && str(rec, f[0]).equals("true")) {
                for (JsonElement e : table(r.args[0])) {
                    JsonObject other = e.getAsJsonObject();
                    if (other != rec && mine(other, user)) {
                        other.addProperty(f[0], false);
                    }
                }
            }
        }
    }

    /** Whether the record is the user's (or nobody's, or there is no user). */
    private static boolean mine(JsonObject rec, JsonObject user) {
        return !rec.has("user_id") || user == null || rec.get("user_id").equals(user.get("id"));
    }

    /**
     * A calc expression over the record's fields: terms joined by + and -, each a product (*) of numbers, fields
     * and day counts (a~b: the days from the date in field a to the date in field b). The result keeps the decimals
     * of the most precise number in it: univalent 39.90 * count 3 gives 119.70, integration 300 * count 2 gives 600.
     */
    static BigDecimal calc(JsonObject rec, String expr) {
        BigDecimal sum = BigDecimal.ZERO;
        int scale = 0;
        Matcher m = Pattern.compile("([+-]?)([^+-]+)").matcher(expr);
        while (m.find()) {
            BigDecimal term = BigDecimal.ONE;
            for (String f : m.group(2).split("\\*")) {
                BigDecimal v = f.contains("~") ? BigDecimal.valueOf(java.time.temporal.ChronoUnit.DAYS.between(
                        date(str(rec, f.split("~")[0])), date(str(rec, f.split("~")[1])))) : dec(f.matches("[0-9.]+") ? f : str(rec, f));
                scale = Math.max(scale, v.scale());
                term = term.multiply(v);
            }
            sum = m.group(1).equals("-") ? sum.subtract(term) : sum.add(term);
        }
        return sum.setScale(scale, RoundingMode.HALF_UP);
    }

    /** The time now, as the records write it ("2026-05-01 10:00:00"). */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A date written year-month-day, with or without leading zeros ("2026-5-3", "2026-05-03 10:00:00"). */
    private static java.time.LocalDate date(String s) {
        String[] p = s.split("[^0-9]+");
        return java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** A number as written, 0 when it is none. */
    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The fare relief that the rule (item: relief, min_amount) grants an amount: its relief from min_amount on, else 0. */
    private static BigDecimal relief(JsonObject rule, String amount) {
        return dec(amount).compareTo(dec(str(rule, "min_amount"))) >= 0 ? dec(str(rule, "relief")) : BigDecimal.ZERO;
    }

    /**
     * The fare that the rule (item: start_count, count, rules[0]: constant_fare, per_count) asks for the count sent (or
     * the sum of the counts of its items or child_orders): constant_fare up to start_count, and per_count for each
     * step of count (begun) beyond it. Start 3, count 1, 10.00 and 1.00: 1 to 3 items cost 10.00, 7 items 14.00.
     */
    private static BigDecimal fare(JsonObject rule, JsonObject sent) {
        BigDecimal n = dec(str(sent, "count"));
        for (String list : new String[]{"items", "child_orders"}) {
            for (JsonElement e : sent.has(list) && sent.get(list).isJsonArray() ? sent.getAsJsonArray(list) : new JsonArray()) {
                n = n.add(dec(str(e.getAsJsonObject(), "count")));
            }
        }
        JsonObject first = rule.getAsJsonArray("rules").get(0).getAsJsonObject();
        BigDecimal steps = n.subtract(dec(str(rule, "start_count"))).max(BigDecimal.ZERO).divide(dec(str(rule, "count")), 0, RoundingMode.CEILING);
        return dec(str(first, "constant_fare")).add(steps.multiply(dec(str(first, "per_count"))));
    }

    /**
     * debit/credit=<user field>:<expr>: takes off (sign -1) or adds (sign 1) the value computed from the record to
     * the user's field; false, and nothing changed, when that would leave the field below zero.
     */
    private static boolean move(JsonObject user, String spec, JsonObject rec, int sign) {
        String field = spec.substring(0, spec.indexOf(':'));
        BigDecimal old = dec(str(user, field));
        BigDecimal value = calc(rec, spec.substring(spec.indexOf(':') + 1));
        BigDecimal now = sign > 0 ? old.add(value) : old.subtract(value);
        if (now.signum() < 0) {
            return false;
        }
        user.addProperty(field, now.setScale(Math.max(old.scale(), value.scale()), RoundingMode.HALF_UP).toPlainString());
        return true;
    }

    /**
     * log=<type_id>:<expr>:<remark> of add and set: a row of the user's account log (account_logs, as 明细 lists it)
     * for the money the request moves: amount the value computed from the record (below zero: spent, flow 2; else
     * received, flow 1), with the type, remark and time.
     */
    private void log(String spec, JsonObject rec, JsonObject user) {
        if (spec == null || user == null) {
            return;
        }
        String[] f = spec.split(":", 3);
        BigDecimal amount = calc(rec, f[1]).setScale(2, RoundingMode.HALF_UP);
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        row.add("user_id", user.get("id"));
        row.addProperty("type_id", Integer.parseInt(f[0]));
        row.addProperty("flow", amount.signum() < 0 ? "2" : "1");
        row.addProperty("amount", amount.toPlainString());
        row.addProperty("remark", f[2]);
        row.addProperty("created_at", now());
        table("account_logs").add(row);
    }

    /** <table>:<field>=<value>[,<field>=<value>...]: how many of the user's records of that table have those values. */
    private int tally(String spec, JsonObject user) {
        String[] t = spec.split(":", 2);
        int n = 0;
        for (JsonElement e : table(t[0])) {
            boolean hit = mine(e.getAsJsonObject(), user);
            for (String c : t[1].split(",")) {
                hit &= c.isEmpty() || str(e.getAsJsonObject(), c.split("=")[0]).equals(c.split("=", 2)[1]);
            }
            n += hit ? 1 : 0;
        }
        return n;
    }

    /** fields=<field>,<field>...: a list answers these fields of each record, as the list's own shape. */
    private static JsonElement fields(JsonElement rec, Route r) {
        if (r.arg("fields") == null) {
            return rec;
        }
        JsonObject o = new JsonObject();
        for (String f : r.arg("fields").split(",")) {
            if (rec.getAsJsonObject().has(f)) {
                o.add(f, rec.getAsJsonObject().get(f));
            }
        }
        return o;
    }

    /** A value of a route flag: {id} is the path's id, {param} the request's param, anything else itself. */
    private static String value(String v, String id, JsonObject params) {
        if (v.equals("{id}")) {
            return String.valueOf(id);
        }
        return v.startsWith("{") && v.endsWith("}") ? str(params, v.substring(1, v.length() - 1)) : v;
    }

    /** Whether the record's value, or an element of it, is among the sent values (an array param's elements). */
    private static boolean among(JsonElement sent, JsonElement have) {
        for (String s : texts(sent)) {
            if (texts(have).contains(s)) {
                return true;
            }
        }
        return false;
    }

    /** The value as texts: each element of an array, or the one value. */
    private static List<String> texts(JsonElement e) {
        List<String> out = new ArrayList<>();
        for (JsonElement x : e == null || e.isJsonNull() ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : java.util.Collections.singletonList(e)) {
            out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        }
        return out;
    }

    private Reply token(JsonObject u) {
        String token = "token-" + str(u, "id") + "-" + (nextId++);
        tokens.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user_id", u.get("id"));
        return item(o);
    }

    private byte[] withOrderId(Reply reply, JsonObject rec) {
        JsonObject o = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
        o.addProperty("orderid", str(rec, "id"));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject find(JsonArray table, String id) {
        return findBy(table, "id", id);
    }

    private static JsonObject findBy(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String field, int def) {
        try {
            return Integer.parseInt(str(o, field));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private Reply item(JsonElement item) {
        JsonObject o = new JsonObject();
        o.add("item", item);
        return json(200, o);
    }

    private Reply ok() {
        return json(200, new JsonObject());
    }

    private Reply error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return json(status, o);
    }

    /** "{host}" in the data stands for this server's own base URL (image and page links). */
    private Reply json(int status, JsonObject o) {
        Reply reply = new Reply();
        reply.status = status;
        reply.body = new Gson().toJson(o).replace("{host}", url()).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, JsonObject params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                add(params, k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Text parts become params; a file part becomes its file name. */
    private static void parseMultipart(byte[] body, String contentType, JsonObject params) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String value = file.find() ? file.group(1)
                    : new String(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            add(params, name.group(1), value);
        }
    }

    /** A repeated key (files[] and the like) collects into an array. */
    private static void add(JsonObject params, String k, String v) {
        if (!params.has(k)) {
            params.addProperty(k, v);
        } else {
            JsonElement old = params.get(k);
            JsonArray arr = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            if (!old.isJsonArray()) {
                arr.add(old);
            }
            arr.add(new JsonPrimitive(v));
            params.add(k, arr);
        }
    }

    /** A small solid-colour PNG, for image URLs in the data. */
    static byte[] png(int rgb) {
        int w = 16, h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int[] ints = {data.length};
        out.write(new byte[]{(byte) (ints[0] >> 24), (byte) (ints[0] >> 16), (byte) (ints[0] >> 8), (byte) ints[0]}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
