// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// its database, kept in memory. One company (pkrs = the seed's directory dbname); tables are lists of
// LinkedHashMap<String,String> rows with the field names of SERVER.md §2. Seeded from seed.json (§4).
package erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Db {
    /** URL path (relative to index.php/) under which generated PDFs are served. */
    public static final String PDF_PREFIX = "webapi/pdf/";

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> pdfs = new HashMap<>();
    private int pdfSeq = 0;

    static Db load() throws IOException {
        InputStream in = Db.class.getResourceAsStream("/erpstub/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/erpstub/seed.json");
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(ErpServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        Db db = new Db();
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement row : e.getValue().getAsJsonArray())
                    db.table(e.getKey()).add(toMap(row.getAsJsonObject()));
        Map<String, String> c = db.company();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (c.getOrDefault("fstartdate", "").isEmpty()) c.put("fstartdate", year + "-01-01");
        if (c.getOrDefault("fenddate", "").isEmpty()) c.put("fenddate", year + "-12-31");
        for (Map<String, String> m : db.table("stockmain")) if (m.getOrDefault("vrdate", "").isEmpty()) m.put("vrdate", c.get("fstartdate"));
        return db;
    }

    public List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    /** max+1 of the key column as a plain integer string, "1" if empty. */
    public String nextId(String table, String key) {
        long max = 0;
        for (Map<String, String> row : table(table)) max = Math.max(max, (long) num(row.get(key)));
        return String.valueOf(max + 1);
    }

    public Map<String, String> find(String table, String key, String value) {
        if (value == null) return null;
        for (Map<String, String> row : table(table))
            if (value.equals(row.get(key))) return row;
        return null;
    }

    public Map<String, String> settings() { return first("settings"); }

    public Map<String, String> company() { return first("company"); }

    private Map<String, String> first(String name) {
        List<Map<String, String>> t = table(name);
        if (t.isEmpty()) t.add(new LinkedHashMap<String, String>());
        return t.get(0);
    }

    /** The company DB name the app sends as pkrs. */
    public String pkrs() {
        List<Map<String, String>> d = table("directory");
        return d.isEmpty() ? "" : d.get(0).get("dbname");
    }

    public String accountName(String pid) {
        Map<String, String> a = find("accounts", "pid", pid);
        return a == null ? "" : a.getOrDefault("name", "");
    }

    /** The users row whose latest token this is, if pkrs names this company; else null (§1.3). */
    Map<String, String> session(String pkrs, String token) {
        if (pkrs == null || token == null || token.isEmpty() || !pkrs.equals(pkrs())) return null;
        return find("users", "token", token);
    }

    public void log(String narration, String vrdate, String uname) {
        table("activitylog").add(row("id", nextId("activitylog", "id"),
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "vrdate", vrdate == null ? "" : vrdate, "narration", narration, "uname", uname == null ? "" : uname));
    }

    /** Stores a generated PDF; returns its URL path relative to index.php/. */
    public String savePdf(byte[] bytes) {
        String id = String.valueOf(++pdfSeq);
        pdfs.put(id, bytes);
        return PDF_PREFIX + id + ".pdf";
    }

    public byte[] pdf(String id) { return pdfs.get(id); }

    // ---- value helpers -------------------------------------------------------------------------

    public static String money(double d) {
        String s = String.format(Locale.US, "%.2f", d);
        return s.equals("-0.00") ? "0.00" : s;
    }

    /** Lenient number: null/"" → 0; a leading "--" (the app's negated negative qty) reads as +. */
    public static double num(String s) {
        if (s == null) return 0;
        s = s.trim().replace(",", "");
        if (s.startsWith("--")) s = s.substring(2);
        if (s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

    /** Lenient date: yyyy-M-d or yyyy/MM/dd, optional HH:mm[:ss]; null when unparseable. */
    public static Date date(String s) {
        if (s == null) return null;
        Matcher m = DATE.matcher(s.trim());
        if (!m.matches()) return null;
        GregorianCalendar c = new GregorianCalendar(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            if (m.group(6) != null) c.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        return c.getTime();
    }

    /** The date as yyyy-MM-dd (comparable as text), or "" when unparseable. */
    public static String ymd(String s) {
        Date d = date(s);
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** A JSON object (form-field text) as strings: nested values become their JSON text, nulls are dropped. */
    public static Map<String, String> obj(String json) {
        JsonElement e = JsonParser.parseString(json == null || json.trim().isEmpty() ? "{}" : json);
        if (e.isJsonArray()) e = e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : new JsonObject();
        return toMap(e.getAsJsonObject());
    }

    /** A JSON array of objects (form-field text) as rows of strings. */
    public static List<Map<String, String>> arr(String json) {
        JsonElement e = JsonParser.parseString(json == null || json.trim().isEmpty() ? "[]" : json);
        List<Map<String, String>> out = new ArrayList<>();
        JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (e.isJsonObject()) a.add(e);
        for (JsonElement x : a) if (x.isJsonObject()) out.add(toMap(x.getAsJsonObject()));
        return out;
    }

    static Map<String, String> toMap(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) continue;
            m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    /** Value of the key, or "" when absent. */
    public static String s(Map<String, String> m, String key) {
        String v = m == null ? null : m.get(key);
        return v == null ? "" : v;
    }
}
