// Stand-in for the company's ERP server: report filters, report PDFs (Print_Reports, report side of preparepdfurl) and the in-app report data (InventoryReports, SalesPurchaseReports).
package erpstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;

public class ReportRoutes {

    public static void register(ErpServer s) {
        s.route("webapi/reportfilters", ReportRoutes::reportFilters);
        s.route("webapi/Print_Reports", ReportRoutes::preparePdf);
        s.route("webapi/fetchItemLedgerReport", r -> itemLedger(new Ctx(r.db), s(r.p, "item_id"), day(r.p.get("from")), day(r.p.get("to"))));
        s.route("webapi/fetchStockNavigationData", r -> navRows(new Ctx(r.db), day(r.p.get("from")), day(r.p.get("to")), s(r.p, "what"), null));
        s.route("webapi/fetchStockReport", r -> stockRows(new Ctx(r.db), s(r.p, "what"), day(r.p.get("to")), s(r.p, "type"), null));
        s.route("webapi/fetchAccountLedger", r -> accountLedger(new Ctx(r.db), s(r.p, "pid"), day(r.p.get("from")), day(r.p.get("to"))));
        s.route("webapi/fetchCashReportData", ReportRoutes::voucherReport);
        s.route("webapi/fetchJVReportData", ReportRoutes::voucherReport);
        s.route("webapi/fetchExpenseReportData", ReportRoutes::voucherReport);
        s.route("webapi/fetchPayRecvReportData", r -> payRecv(new Ctx(r.db), s(r.p, "etype"), day(r.p.get("to")), null));
        s.route("webapi/fetchTrialBalance", r -> trialBalance(new Ctx(r.db), day(r.p.get("from")), day(r.p.get("to")),
                set(s(r.p, "l1")), set(s(r.p, "l2")), set(s(r.p, "l3"))));
        s.route("webapi/fetchPurchaseReportData", ReportRoutes::purchaseReport);
    }

    // ---------- small helpers ----------

    static String s(Map<String, String> m, String k) { return Db.s(m, k); }

    static double num(String v) { return Db.num(v); }

    static String m(double v) { return Db.money(v); }

    /** Any date text the app or the store holds, as yyyy-MM-dd ("" if none). */
    static String day(String v) { return Db.ymd(v); }

    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    static boolean in(String d, String from, String to) {
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    /** Sort key: numbers padded so that "10" sorts after "9"; text case-insensitive. */
    static String pad(String v) {
        try { return String.format(Locale.US, "%020.4f", Double.parseDouble(v.trim())); } catch (Exception e) { return v.toLowerCase(); }
    }

    static Set<String> set(String csv) {
        Set<String> out = new LinkedHashSet<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static JsonObject crit(Req r) {
        try {
            JsonElement e = JsonParser.parseString(s(r.p, "crit"));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) { }
        return new JsonObject();
    }

    static Set<String> crit(JsonObject crit, String k) {
        return crit != null && crit.has(k) && !crit.get(k).isJsonNull() ? set(crit.get(k).getAsString()) : new LinkedHashSet<>();
    }

    static final String[][] CRIT_KEYS = {{"warehouse", "godown_id"}, {"user", "uid"}, {"salePerson", "officer_id"}, {"item", "item_id"},
            {"brand", "bid"}, {"subcategory", "subcatid"}, {"uom", "uom"}, {"account", "party_id"}, {"city", "city"}, {"area", "cityarea"},
            {"level1", "l1"}, {"level2", "l2"}, {"level3", "l3"}, {"itemCategory", "catid"}};

    /** Does a joined row pass the report criteria the app picked? Keys the row doesn't carry are not applied. */
    static boolean match(Map<String, String> j, JsonObject crit) {
        if (crit == null) return true;
        for (String[] k : CRIT_KEYS) {
            Set<String> want = crit(crit, k[0]);
            if (want.isEmpty() || !j.containsKey(k[1])) continue;
            if (!want.contains(s(j, k[1]))) return false;
        }
        return true;
    }

    /** [sort key, label] of a row for the grouping criterion `what`; named holds the plain labels (voucher, account, ...). */
    static String[] group(String what, String date, Map<String, String> named) {
        Calendar cal = Calendar.getInstance();
        try { cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date)); } catch (Exception e) { cal = null; }
        switch (what) {
            case "year": return new String[]{date.length() >= 4 ? date.substring(0, 4) : date, date.length() >= 4 ? date.substring(0, 4) : date};
            case "month": return cal == null ? new String[]{date, date}
                    : new String[]{date.substring(0, 7), MONTHS[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR)};
            case "week": return cal == null ? new String[]{date, date}
                    : new String[]{String.format("%04d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.WEEK_OF_YEAR)), "Week " + cal.get(Calendar.WEEK_OF_YEAR) + " " + cal.get(Calendar.YEAR)};
            case "weekday": return cal == null ? new String[]{date, date}
                    : new String[]{"" + cal.get(Calendar.DAY_OF_WEEK), DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]};
            case "date": return new String[]{date, date};
            default:
                if (!named.containsKey(what)) return new String[]{"", "All"};
                String v = named.get(what).isEmpty() ? "(none)" : named.get(what);
                return new String[]{pad(v), v};
        }
    }

    /** Lookups over the stored records, built once per request. */
    static class Ctx {
        final Db db;
        final Map<String, Map<String, String>> acc, users, depts, items, l1, l2, l3, cats, subs, brands, salesmen, mains;
        final String company;

        Ctx(Db db) {
            this.db = db;
            acc = index("accounts", "pid"); users = index("users", "uid"); depts = index("departments", "did");
            items = index("items", "item_id"); l1 = index("level1", "l1"); l2 = index("level2", "l2"); l3 = index("level3", "l3");
            cats = index("categories", "catid"); subs = index("subcategories", "subcatid"); brands = index("brands", "bid");
            salesmen = index("salesmen", "officer_id"); mains = index("stockmain", "stid");
            company = s(db.company(), "company_name");
        }

        Map<String, Map<String, String>> index(String table, String key) {
            Map<String, Map<String, String>> out = new LinkedHashMap<>();
            for (Map<String, String> row : db.table(table)) out.put(s(row, key), row);
            return out;
        }

        String name(String pid) { return s(acc.get(pid), "name"); }
        String uname(String uid) { return s(users.get(uid), "uname"); }
        String dept(String did) { return s(depts.get(did), "name"); }

        /** Adds the party's name, city, area and levels 1-3 under party_id, party, city, cityarea, l1, l2, l3. */
        void party(Map<String, String> j, String pid) {
            Map<String, String> a = acc.get(pid);
            j.put("party_id", pid);
            j.put("party", s(a, "name"));
            j.put("city", s(a, "city"));
            j.put("cityarea", s(a, "cityarea"));
            String v3 = s(a, "level3"), v2 = s(l3.get(v3), "l2");
            j.put("l3", v3); j.put("l2", v2); j.put("l1", s(l2.get(v2), "l1"));
        }

        /** Ledger rows of an etype joined with their party; only the primary rows (first of each 2, 3 for expense; all for jv). */
        List<Map<String, String>> ledger(String etype, boolean primaryOnly) {
            int step = !primaryOnly || etype.equals("jv") ? 1 : etype.equals("expense") ? 3 : 2;
            Map<String, List<Map<String, String>>> byVoucher = new LinkedHashMap<>();
            for (Map<String, String> row : db.table("ledger"))
                if (s(row, "etype").equalsIgnoreCase(etype)) byVoucher.computeIfAbsent(s(row, "dcno"), k -> new ArrayList<>()).add(row);
            List<Map<String, String>> out = new ArrayList<>();
            for (List<Map<String, String>> rows : byVoucher.values()) {
                rows.sort(Comparator.comparingDouble((Map<String, String> x) -> num(s(x, "seq"))).thenComparingDouble(x -> num(s(x, "pledid"))));
                for (int i = 0; i < rows.size(); i += step) {
                    Map<String, String> j = new HashMap<>(rows.get(i));
                    party(j, s(j, "pid"));
                    j.put("date", day(s(j, "vdate")));
                    j.put("uname", uname(s(j, "uid")));
                    out.add(j);
                }
            }
            return out;
        }

        /** Stock detail lines joined with their voucher, item, locations and party, in date/voucher/seq order; idx = position in its voucher.
         *  null etypes = every stock movement (orders move no stock). */
        List<Map<String, String>> lines(Set<String> etypes) {
            Map<String, List<Map<String, String>>> byMain = new LinkedHashMap<>();
            for (Map<String, String> d : db.table("stockdetail")) {
                Map<String, String> main = mains.get(s(d, "stid"));
                if (main != null && (etypes == null ? !s(main, "etype").endsWith("order") : etypes.contains(s(main, "etype")))) byMain.computeIfAbsent(s(d, "stid"), k -> new ArrayList<>()).add(d);
            }
            List<Map<String, String>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, String>>> e : byMain.entrySet()) {
                Map<String, String> main = mains.get(e.getKey());
                List<Map<String, String>> ds = e.getValue();
                ds.sort(Comparator.comparingDouble((Map<String, String> x) -> num(s(x, "seq"))).thenComparingDouble(x -> num(s(x, "stdid"))));
                for (int i = 0; i < ds.size(); i++) {
                    Map<String, String> j = new HashMap<>(main);
                    j.putAll(ds.get(i));
                    Map<String, String> item = items.get(s(j, "item_id"));
                    j.put("idx", "" + i);
                    j.put("item_des", s(item, "item_des"));
                    j.put("catid", s(item, "catid")); j.put("subcatid", s(item, "subcatid")); j.put("bid", s(item, "bid"));
                    if (s(j, "uom").isEmpty()) j.put("uom", s(item, "uom"));
                    j.put("dept", dept(s(j, "godown_id")));
                    j.put("dept2", dept(s(j, "godown_id2")));
                    j.put("date", day(s(main, "vrdate")));
                    j.put("uname", uname(s(main, "uid")));
                    j.put("officer_id", s(main, "officer_id"));
                    party(j, s(main, "party_id"));
                    out.add(j);
                }
            }
            out.sort(Comparator.comparing((Map<String, String> x) -> s(x, "date")).thenComparingDouble(x -> num(s(x, "stid"))).thenComparingDouble(x -> num(s(x, "idx"))));
            return out;
        }

        /** Labels a stock line can be grouped by. */
        Map<String, String> stockNames(Map<String, String> j) {
            Map<String, String> n = new HashMap<>();
            n.put("voucher", s(j, "vrnoa")); n.put("account", s(j, "party")); n.put("godown", s(j, "dept")); n.put("location", s(j, "dept"));
            n.put("item", s(j, "item_des")); n.put("user", s(j, "uname")); n.put("rate", m(num(s(j, "rate"))));
            n.put("category", s(cats.get(s(j, "catid")), "name")); n.put("subcategory", s(subs.get(s(j, "subcatid")), "name"));
            n.put("brand", s(brands.get(s(j, "bid")), "name")); n.put("uom", s(j, "uom")); n.put("type", "Item");
            n.put("city", s(j, "city")); n.put("area", s(j, "cityarea")); n.put("saleperson", s(salesmen.get(s(j, "officer_id")), "name"));
            return n;
        }
    }

    /** {gross, discount, net, tax, net incl. tax} of a stock line; discount/tax fields are read if a seeded line carries them. */
    static double[] amounts(Map<String, String> j) {
        double gross = Math.abs(num(s(j, "qty"))) * num(s(j, "rate"));
        if (j.containsKey("amount") && num(s(j, "amount")) != 0) gross = Math.abs(num(s(j, "amount")));
        double discP = num(s(j, "discount")), disc = j.containsKey("damount") ? num(s(j, "damount")) : gross * discP / 100;
        double net = gross - disc, taxP = num(s(j, "taxrate")), tax = j.containsKey("taxamount") ? num(s(j, "taxamount")) : net * taxP / 100;
        return new double[]{gross, disc, net, tax, net + tax};
    }

    // ---------- reportfilters ----------

    static List<Map<String, String>> pick(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String k : keys) {
                String[] kk = k.split("=");   // "outKey=storedKey"
                o.put(kk[0], s(row, kk[kk.length - 1]));
            }
            out.add(o);
        }
        return out;
    }

    static List<Map<String, String>> distinct(List<Map<String, String>> rows, String field, String outKey) {
        Set<String> seen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String v = s(row, field).trim();
            if (!v.isEmpty() && seen.add(v)) out.add(Collections.singletonMap(outKey, v));
        }
        return out;
    }

    static Object reportFilters(Req r) {
        Db db = r.db;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("transporters", new ArrayList<>());
        o.put("warehouse", pick(db.table("departments"), "did", "name", "strength", "description"));
        o.put("salesmen", pick(db.table("salesmen"), "officer_id", "name"));
        o.put("parties", pick(db.table("accounts"), "pid", "name"));
        o.put("cities", distinct(db.table("accounts"), "city", "city"));
        o.put("cityareas", distinct(db.table("accounts"), "cityarea", "cityarea"));
        o.put("l1s", pick(db.table("level1"), "l1", "name"));
        o.put("l2s", pick(db.table("level2"), "l2", "level2_name"));
        o.put("l3s", pick(db.table("level3"), "l3", "level3_name"));
        o.put("item", pick(db.table("items"), "item_id", "item_des"));
        o.put("itemcategories", pick(db.table("categories"), "catid", "name"));
        o.put("subcategory", pick(db.table("subcategories"), "subcatid", "subcategory_name=name"));
        o.put("depotes", new ArrayList<>());
        o.put("categories", new ArrayList<>());
        o.put("brands", pick(db.table("brands"), "bid", "name"));
        o.put("uoms", distinct(db.table("items"), "uom", "uom"));
        o.put("userone", pick(db.table("users"), "uid", "fullname"));
        return o;
    }

    // ---------- InventoryReports data ----------

    static Object itemLedger(Ctx c, String itemId, String from, String to) {
        double opening = 0;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> j : c.lines(null)) {
            if (!s(j, "item_id").equals(itemId)) continue;
            double q = num(s(j, "qty"));
            if (!from.isEmpty() && s(j, "date").compareTo(from) < 0) { opening += q; continue; }
            if (!in(s(j, "date"), from, to)) continue;
            Map<String, String> o = new LinkedHashMap<>();
            o.put("vrnoa", s(j, "vrnoa"));
            o.put("etype", s(j, "etype"));
            o.put("date", s(j, "date"));
            String other = s(j, "dept2");   // shown as the Account: the voucher's party, or for a transfer the other location
            o.put("description", !s(j, "party").isEmpty() ? s(j, "party") : other.isEmpty() ? "" : (q < 0 ? "To " : "From ") + other);
            o.put("remarks", s(j, "remarks"));
            o.put("name", s(j, "dept"));
            o.put("qty", m(q));
            o.put("weight", m(num(s(j, "weight"))));
            rows.add(o);
        }
        return Arrays.asList(Collections.singletonList(Collections.singletonMap("OPENING_QTY", m(opening))), rows);
    }

    /** One row per transfer line (primary detail rows of navigation vouchers), sorted by the criterion. */
    static List<Map<String, String>> navRows(Ctx c, String from, String to, String what, JsonObject crit) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Map<String, String> j : c.lines(Collections.singleton("navigation"))) {
            Map<String, String> jj = new HashMap<>(j);   // a picked warehouse matches either end of the transfer
            if (crit(crit, "warehouse").contains(s(j, "godown_id2"))) jj.put("godown_id", s(j, "godown_id2"));
            if (num(s(j, "idx")) % 2 != 0 || !in(s(j, "date"), from, to) || !match(jj, crit)) continue;
            Map<String, String> o = new LinkedHashMap<>();
            o.put("VRNOA", s(j, "vrnoa"));
            o.put("VRDATE", s(j, "date"));
            o.put("UOM", s(j, "uom"));
            o.put("QTY", m(num(s(j, "qty"))));
            o.put("item_des", s(j, "item_des"));
            o.put("from_dept", s(j, "dept2"));
            o.put("to_dept", s(j, "dept"));
            String k = what.equals("location") ? s(j, "dept2").toLowerCase() : what.equals("item") ? s(j, "item_des").toLowerCase()
                    : what.equals("date") ? s(j, "date") : "";
            keys.add(k + "\u0001" + pad(s(j, "vrnoa")) + "\u0001" + String.format("%06d", rows.size()));
            rows.add(o);
        }
        return sortBy(rows, keys);
    }

    static <T> List<T> sortBy(List<T> rows, List<String> keys) {
        Integer[] order = new Integer[rows.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, Comparator.comparing(keys::get));
        List<T> out = new ArrayList<>();
        for (Integer i : order) out.add(rows.get(i));
        return out;
    }

    /** Unit cost of an item as of `to`: avg or last purchase rate, else the item's cost price ("us" = cost price). */
    static double cost(Ctx c, List<Map<String, String>> purchases, String itemId, String to, String type) {
        double q = 0, v = 0, last = -1;
        if (!type.equals("us"))
            for (Map<String, String> j : purchases)
                if (s(j, "item_id").equals(itemId) && (to.isEmpty() || s(j, "date").compareTo(to) <= 0) && num(s(j, "rate")) > 0) {
                    last = num(s(j, "rate"));
                    q += Math.abs(num(s(j, "qty")));
                    v += Math.abs(num(s(j, "qty"))) * last;
                }
        if (last < 0) return num(s(c.items.get(itemId), "cost_price"));
        return type.equals("avg") && q > 0 ? v / q : last;
    }

    /** Stock per (group, item) as of `to`: Σ signed qty; location groups by the detail's godown. */
    static List<Map<String, String>> stockRows(Ctx c, String what, String to, String costType, JsonObject crit) {
        Map<String, double[]> qty = new LinkedHashMap<>();
        Map<String, String[]> label = new HashMap<>();
        for (Map<String, String> j : c.lines(null)) {
            if ((!to.isEmpty() && s(j, "date").compareTo(to) > 0) || !match(j, crit)) continue;
            String g = group(what.isEmpty() ? "location" : what, s(j, "date"), c.stockNames(j))[1];
            String k = g + "\u0001" + s(j, "item_id");
            qty.computeIfAbsent(k, x -> new double[1])[0] += num(s(j, "qty"));
            label.put(k, new String[]{g, s(j, "item_id")});
        }
        List<Map<String, String>> purchases = c.lines(Collections.singleton("purchase"));
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, double[]> e : qty.entrySet()) {
            String[] gi = label.get(e.getKey());
            Map<String, String> item = c.items.get(gi[1]);
            double q = e.getValue()[0], cost = cost(c, purchases, gi[1], to, costType);
            Map<String, String> o = new LinkedHashMap<>();
            o.put("DESCRIPTION", gi[0]);
            o.put("NAME", s(item, "item_des"));
            o.put("item_id", gi[1]);
            o.put("uom", s(item, "uom"));
            o.put("qty", m(q));
            o.put("cost", m(cost));
            o.put("value", m(q * cost));
            keys.add(pad(gi[0]) + "\u0001" + s(item, "item_des").toLowerCase() + "\u0001" + pad(gi[1]));
            rows.add(o);
        }
        return sortBy(rows, keys);
    }

    static Object accountLedger(Ctx c, String pid, String from, String to) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> row : c.db.table("ledger")) if (s(row, "pid").equals(pid)) all.add(row);
        all.sort(Comparator.comparing((Map<String, String> x) -> day(s(x, "vdate"))).thenComparingDouble(x -> num(s(x, "pledid"))));
        double opening = 0;
        for (Map<String, String> row : all)
            if (!from.isEmpty() && day(s(row, "vdate")).compareTo(from) < 0) opening += num(s(row, "debit")) - num(s(row, "credit"));
        double run = opening;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : all) {
            String d = day(s(row, "vdate"));
            if (!in(d, from, to)) continue;
            double dr = num(s(row, "debit")), cr = num(s(row, "credit"));
            run += dr - cr;
            String contra = c.name(s(row, "pid_key")), desc = s(row, "description");
            Map<String, String> o = new LinkedHashMap<>();
            o.put("CTR", "" + (rows.size() + 1));
            o.put("pledid", s(row, "pledid"));
            o.put("PARTY_ID", pid);
            o.put("VRDATE", d);
            o.put("VRNOA", s(row, "dcno"));
            o.put("ETYPE", s(row, "etype"));
            o.put("DESCRIPTION", contra.isEmpty() ? desc : desc.isEmpty() ? contra : contra + " - " + desc);
            o.put("DEBIT", m(dr));
            o.put("CREDIT", m(cr));
            o.put("RTotal", m(run));
            rows.add(o);
        }
        return Arrays.asList(Collections.singletonList(Collections.singletonMap("OPENING_BALANCE", m(opening))), rows);
    }

    /** fetchCashReportData / fetchJVReportData / fetchExpenseReportData. */
    static Object voucherReport(Req r) {
        return voucherRows(new Ctx(r.db), s(r.p, "etype"), day(r.p.get("from")), day(r.p.get("to")), s(r.p, "what"));
    }

    static List<Map<String, String>> voucherRows(Ctx c, String etype, String from, String to, String what) {
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        boolean receipt = etype.equals("crv") || etype.equals("brv");
        for (Map<String, String> j : c.ledger(etype, true)) {
            if (!in(s(j, "date"), from, to)) continue;
            Map<String, String> o = new LinkedHashMap<>();
            o.put("ETYPE", s(j, "etype"));
            o.put("VRNOA", s(j, "dcno"));
            o.put("PARTY", s(j, "party"));
            o.put("REMARKS", s(j, "description"));
            o.put("DATE", s(j, "date"));
            o.put("uname", s(j, "uname"));
            o.put("company_name", c.company);
            if (etype.equals("jv") || etype.equals("expense")) {
                o.put("DEBIT", m(num(s(j, "debit"))));
                o.put("CREDIT", m(num(s(j, "credit"))));
            } else o.put("AMOUNT", m(num(s(j, receipt ? "credit" : "debit"))));
            String k = what.equals("invoice") ? pad(s(j, "dcno")) : what.equals("party") ? s(j, "party").toLowerCase()
                    : what.equals("user") ? s(j, "uname").toLowerCase() : s(j, "date");
            keys.add(k + "\u0001" + s(j, "date") + "\u0001" + pad(s(j, "dcno")) + "\u0001" + String.format("%06d", rows.size()));
            rows.add(o);
        }
        return sortBy(rows, keys);
    }

    /** Receivables (customers with Σ(d−c)>0) or payables (suppliers with Σ(c−d)>0) as of `to`. */
    static List<Map<String, String>> payRecv(Ctx c, String etype, String to, JsonObject crit) {
        boolean pay = etype.equalsIgnoreCase("payable");
        Map<String, Double> bal = new HashMap<>();
        for (Map<String, String> row : c.db.table("ledger"))
            if (to.isEmpty() || day(s(row, "vdate")).compareTo(to) <= 0)
                bal.merge(s(row, "pid"), num(s(row, "debit")) - num(s(row, "credit")), Double::sum);
        String l3 = s(c.db.settings(), pay ? "supplierslevel3" : "customerlevel3");
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Map<String, String> a : c.acc.values()) {
            String et = s(a, "etype");
            if (!(et.equals(pay ? "suppliers" : "customers") || (et.isEmpty() && s(a, "level3").equals(l3)))) continue;
            double b = bal.getOrDefault(s(a, "pid"), 0.0) * (pay ? -1 : 1);
            Map<String, String> j = new HashMap<>();
            c.party(j, s(a, "pid"));
            if (b < 0.005 || !match(j, crit)) continue;
            Map<String, String> o = new LinkedHashMap<>();
            o.put("BALANCE", m(b));
            o.put("ACCOUNT_NAME", s(a, "name"));
            o.put("MOBILE", s(a, "mobile"));
            o.put("PHONE_OFF", s(a, "phone_off"));
            o.put("ADDRESS", s(a, "address"));
            o.put("EMAIL", s(a, "email"));
            keys.add(s(a, "name").toLowerCase() + "\u0001" + pad(s(a, "pid")));
            rows.add(o);
        }
        return sortBy(rows, keys);
    }

    /** Net movement per account over from..to, grouped by levels 1 to 3, with group sums and grand totals in every row. */
    static List<Map<String, String>> trialBalance(Ctx c, String from, String to, Set<String> l1s, Set<String> l2s, Set<String> l3s) {
        Map<String, double[]> dc = new LinkedHashMap<>();
        for (Map<String, String> row : c.db.table("ledger"))
            if (in(day(s(row, "vdate")), from, to)) {
                double[] v = dc.computeIfAbsent(s(row, "pid"), k -> new double[2]);
                v[0] += num(s(row, "debit"));
                v[1] += num(s(row, "credit"));
            }
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        Map<String, double[]> sums = new HashMap<>();
        double td = 0, tc = 0;
        for (Map.Entry<String, double[]> e : dc.entrySet()) {
            double net = e.getValue()[0] - e.getValue()[1];
            if (Math.abs(net) < 0.005) continue;
            Map<String, String> j = new HashMap<>();
            c.party(j, e.getKey());
            String v1 = s(j, "l1"), v2 = s(j, "l2"), v3 = s(j, "l3");
            if ((!l1s.isEmpty() && !l1s.contains(v1)) || (!l2s.isEmpty() && !l2s.contains(v2)) || (!l3s.isEmpty() && !l3s.contains(v3))) continue;
            double d = Math.max(net, 0), cr = Math.max(-net, 0);
            td += d; tc += cr;
            for (String g : new String[]{"1:" + v1, "2:" + v2, "3:" + v3}) {
                double[] sm = sums.computeIfAbsent(g, k -> new double[2]);
                sm[0] += d; sm[1] += cr;
            }
            Map<String, String> a = c.acc.get(e.getKey());
            Map<String, String> o = new LinkedHashMap<>();
            o.put("CTR", "");
            o.put("PARTY_ID", e.getKey());
            o.put("ACCOUNT_ID", s(a, "account_id").isEmpty() ? e.getKey() : s(a, "account_id"));
            o.put("PARTY_NAME", a == null ? e.getKey() : s(a, "name"));
            o.put("DEBIT", m(d));
            o.put("CREDIT", m(cr));
            o.put("L1", v1); o.put("L1NAME", s(c.l1.get(v1), "name"));
            o.put("L2", v2); o.put("L2NAME", s(c.l2.get(v2), "level2_name"));
            o.put("L3", v3); o.put("L3NAME", s(c.l3.get(v3), "level3_name"));
            keys.add(pad(v1) + "\u0001" + pad(v2) + "\u0001" + pad(v3) + "\u0001" + s(o, "PARTY_NAME").toLowerCase());
            rows.add(o);
        }
        rows = sortBy(rows, keys);
        int ctr = 0;
        for (Map<String, String> o : rows) {
            o.put("CTR", "" + (++ctr));
            for (int lv = 1; lv <= 3; lv++) {
                double[] sm = sums.get(lv + ":" + o.get("L" + lv));
                o.put("L" + lv + "DebSUM", m(sm[0]));
                o.put("L" + lv + "CredSUM", m(sm[1]));
            }
            o.put("totalDeb", m(td));
            o.put("totalCred", m(tc));
        }
        return rows;
    }

    // ---------- SalesPurchaseReports ----------

    static Object purchaseReport(Req r) {
        Ctx c = new Ctx(r.db);
        String what = s(r.p, "what"), from = day(r.p.get("from")), to = day(r.p.get("to"));
        boolean detailed = !s(r.p, "type").equalsIgnoreCase("summary"), byDept = s(r.p, "name").startsWith("dept");
        List<Map<String, String>> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        Map<String, double[]> gsum = new HashMap<>();
        for (Map<String, String> j : c.lines(Collections.singleton(s(r.p, "etype")))) {
            if (!in(s(j, "date"), from, to)) continue;
            String[] g = group(what, s(j, "date"), c.stockNames(j));
            double[] a = amounts(j);
            double q = Math.abs(num(s(j, "qty")));
            String name = byDept ? s(j, "dept") : s(j, "party");
            if (detailed) {
                Map<String, String> o = new LinkedHashMap<>();
                o.put("voucher", g[1]);
                o.put("vrnoa", s(j, "vrnoa"));
                o.put("name", name);
                o.put("qty", m(q));
                o.put("rate", m(num(s(j, "rate"))));
                o.put("discountP", m(a[0] == 0 ? 0 : a[1] * 100 / a[0]));
                o.put("discountA", m(a[1]));
                o.put("d_netamount", m(a[2]));
                o.put("vrdate", s(j, "date"));
                o.put("amount", m(a[0]));
                o.put("item_des", s(j, "item_des"));
                o.put("d_nettaxamount", m(a[4]));
                o.put("taxP", m(a[2] == 0 ? 0 : a[3] * 100 / a[2]));
                o.put("taxA", m(a[3]));
                keys.add(g[0] + "\u0001" + s(j, "date") + "\u0001" + pad(s(j, "vrnoa")) + "\u0001" + String.format("%06d", rows.size()));
                rows.add(o);
            } else {
                Map<String, String> o = groups.computeIfAbsent(g[0] + "\u0001" + g[1], k -> new LinkedHashMap<>());
                o.put("voucher", g[1]);
                o.put("vrnoa", join(s(o, "vrnoa"), s(j, "vrnoa")));
                o.put("name", join(s(o, "name"), name));
                double[] sm = gsum.computeIfAbsent(g[0] + "\u0001" + g[1], k -> new double[4]);
                sm[0] += q; sm[1] += a[0]; sm[2] += a[1]; sm[3] += a[2];
            }
        }
        if (detailed) return sortBy(rows, keys);
        for (Map.Entry<String, Map<String, String>> e : groups.entrySet()) {
            double[] sm = gsum.get(e.getKey());
            Map<String, String> o = e.getValue();
            o.put("qty", m(sm[0]));
            o.put("rate", m(sm[0] == 0 ? 0 : sm[3] / sm[0]));
            o.put("discountP", m(sm[1] == 0 ? 0 : sm[2] * 100 / sm[1]));
            o.put("discountA", m(sm[2]));
            o.put("d_netamount", m(sm[3]));
            keys.add(e.getKey());
            rows.add(o);
        }
        return sortBy(rows, keys);
    }

    static String join(String list, String v) {
        if (v.isEmpty() || Arrays.asList(list.split(", ")).contains(v)) return list;
        return list.isEmpty() ? v : list + ", " + v;
    }

    // ---------- report PDFs: Print_Reports (crv) and preparepdfurl for report types ----------

    static final Map<String, String> TITLES = new HashMap<>();
    static {
        String[] t = {"crv", "Cash Receipt Report", "cpv", "Cash Payment Report", "brv", "Bank Receipt Report", "bpv", "Bank Payment Report",
                "expense", "Expense Report", "jv", "Journal Voucher Report", "payable", "Payables Report", "receiveable", "Receivables Report",
                "trialBalanceReport", "Trial Balance", "accountLedgerReport", "Account Ledger", "itemLedgerReport", "Item Ledger",
                "stockNavigationReport", "Stock Navigation Report", "stockReport", "Stock Report", "stockValueReport", "Stock Value Report",
                "profit", "Profit Report", "summary", "Sale Summary Report", "pos", "POS Report",
                "pendingpurchaseorder", "Pending Purchase Orders", "pendingsaleorder", "Pending Sale Orders"};
        for (int i = 0; i < t.length; i += 2) TITLES.put(t[i], t[i + 1]);
    }

    /** Builds the report PDF for the params of Print_Reports / preparepdfurl, stores it, replies {"url": ...}. */
    public static Object preparePdf(Req r) throws Exception {
        Ctx c = new Ctx(r.db);
        String etype = s(r.p, "etype"), what = s(r.p, "what"), from = day(r.p.get("from")), to = day(r.p.get("to")), type = s(r.p, "type");
        JsonObject crit = crit(r);
        List<String> out = new ArrayList<>();
        if (!s(r.p, "hd").equals("0")) out.add(c.company);
        out.add("Period: " + from + " to " + to + (what.isEmpty() ? "" : "   Grouped by: " + what) + (type.isEmpty() ? "" : "   Type: " + type));
        StringBuilder f = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : crit.entrySet())
            if (!e.getValue().isJsonNull() && !e.getValue().getAsString().isEmpty()) f.append(f.length() == 0 ? "" : "; ").append(e.getKey()).append(" = ").append(e.getValue().getAsString());
        if (f.length() > 0) out.add("Criteria: " + f);
        out.add("Printed by " + (s(r.p, "user").isEmpty() ? s(r.user, "uname") : s(r.p, "user")));
        out.add("");
        List<PRow> rows = new ArrayList<>();
        List<String> tail = new ArrayList<>();
        String[] cols;
        switch (etype) {
            case "crv": case "cpv": case "brv": case "bpv": case "expense": case "jv": {
                boolean jv = etype.equals("jv"), receipt = etype.equals("crv") || etype.equals("brv");
                cols = jv ? new String[]{"Debit", "Credit"} : new String[]{"Amount"};
                for (Map<String, String> j : c.ledger(etype, true)) {
                    if (!in(s(j, "date"), from, to) || !match(j, crit)) continue;
                    Map<String, String> n = new HashMap<>();
                    n.put("voucher", "Voucher #" + s(j, "dcno")); n.put("account", s(j, "party")); n.put("user", s(j, "uname"));
                    n.put("bank", c.name(s(j, "pid_key"))); n.put("chequedate", day(s(j, "chqdate")));
                    String text = s(j, "date") + "  #" + s(j, "dcno") + "  " + s(j, "party")
                            + (s(j, "description").isEmpty() ? "" : "  " + s(j, "description")) + (s(j, "invoice").isEmpty() ? "" : "  inv " + s(j, "invoice"));
                    double[] v = jv ? new double[]{num(s(j, "debit")), num(s(j, "credit"))} : new double[]{num(s(j, receipt ? "credit" : "debit"))};
                    rows.add(new PRow(group(what, s(j, "date"), n), text, v, s(j, "date") + pad(s(j, "dcno"))));
                }
                break;
            }
            case "payable": case "receiveable":
                cols = new String[]{"Balance"};
                for (Map<String, String> o : payRecv(c, etype, to, crit))
                    rows.add(new PRow(null, o.get("ACCOUNT_NAME") + "  " + o.get("MOBILE") + "  " + o.get("ADDRESS"), new double[]{num(o.get("BALANCE"))}, ""));
                break;
            case "trialBalanceReport":
                cols = new String[]{"Debit", "Credit"};
                for (Map<String, String> o : trialBalance(c, from, to, crit(crit, "level1"), crit(crit, "level2"), crit(crit, "level3")))
                    rows.add(new PRow(new String[]{pad(o.get("L1")) + pad(o.get("L2")) + pad(o.get("L3")),
                            o.get("L1NAME") + " / " + o.get("L2NAME") + " / " + o.get("L3NAME")},
                            o.get("ACCOUNT_ID") + "  " + o.get("PARTY_NAME"), new double[]{num(o.get("DEBIT")), num(o.get("CREDIT"))}, ""));
                break;
            case "accountLedgerReport": {
                cols = new String[]{"Debit", "Credit"};
                String pid = crit(crit, "account").isEmpty() ? "" : crit(crit, "account").iterator().next();
                List<?> res = (List<?>) accountLedger(c, pid, from, to);
                double bal = num(((Map<?, ?>) ((List<?>) res.get(0)).get(0)).get("OPENING_BALANCE").toString());
                out.add("Account: " + c.name(pid) + " (" + pid + ")   Opening balance: " + m(bal));
                for (Object x : (List<?>) res.get(1)) {
                    @SuppressWarnings("unchecked") Map<String, String> o = (Map<String, String>) x;
                    rows.add(new PRow(null, o.get("VRDATE") + "  " + o.get("ETYPE") + " #" + o.get("VRNOA") + "  " + o.get("DESCRIPTION") + "  Bal " + o.get("RTotal"),
                            new double[]{num(o.get("DEBIT")), num(o.get("CREDIT"))}, ""));
                    bal = num(o.get("RTotal"));
                }
                tail.add("Closing balance: " + m(bal));
                break;
            }
            case "itemLedgerReport": {
                cols = new String[]{"In", "Out"};
                String item = crit(crit, "item").isEmpty() ? "" : crit(crit, "item").iterator().next();
                List<?> res = (List<?>) itemLedger(c, item, from, to);
                double bal = num(((Map<?, ?>) ((List<?>) res.get(0)).get(0)).get("OPENING_QTY").toString());
                out.add("Item: " + s(c.items.get(item), "item_des") + " (" + item + ")   Opening qty: " + m(bal));
                for (Object x : (List<?>) res.get(1)) {
                    @SuppressWarnings("unchecked") Map<String, String> o = (Map<String, String>) x;
                    double q = num(o.get("qty"));
                    bal += q;
                    rows.add(new PRow(null, o.get("date") + "  " + o.get("etype") + " #" + o.get("vrnoa") + "  " + o.get("name") + "  " + o.get("description") + "  Bal " + m(bal),
                            new double[]{Math.max(q, 0), Math.max(-q, 0)}, ""));
                }
                tail.add("Closing qty: " + m(bal));
                break;
            }
            case "stockNavigationReport":
                cols = new String[]{"Qty"};
                for (Map<String, String> o : navRows(c, from, to, what, crit)) {
                    Map<String, String> n = new HashMap<>();
                    n.put("voucher", "Voucher #" + o.get("VRNOA")); n.put("location", o.get("from_dept")); n.put("item", o.get("item_des"));
                    rows.add(new PRow(group(what, o.get("VRDATE"), n), o.get("VRDATE") + "  #" + o.get("VRNOA") + "  " + o.get("item_des") + "  "
                            + o.get("from_dept") + " -> " + o.get("to_dept") + "  " + o.get("UOM"), new double[]{num(o.get("QTY"))}, ""));
                }
                break;
            case "stockReport": case "stockValueReport": {
                boolean value = etype.equals("stockValueReport") || s(r.p, "valuetype").equals("withValue");
                cols = value ? new String[]{"Qty", "Value"} : new String[]{"Qty"};
                String srate = s(r.p, "srate");
                for (Map<String, String> o : stockRows(c, what, to, type, crit))
                    rows.add(new PRow(new String[]{pad(o.get("DESCRIPTION")), o.get("DESCRIPTION")}, o.get("NAME") + "  " + o.get("uom")
                            + (value ? "  cost " + o.get("cost") : "") + (srate.isEmpty() ? "" : "  " + srate + " " + m(num(s(c.items.get(o.get("item_id")), srate)))),
                            value ? new double[]{num(o.get("qty")), num(o.get("value"))} : new double[]{num(o.get("qty"))}, ""));
                break;
            }
            default: { // profit, summary, pos, pending orders: sale/purchase stock vouchers
                Set<String> ets = new HashSet<>(etype.equals("pendingpurchaseorder") ? Collections.singleton("purchaseorder")
                        : etype.equals("pendingsaleorder") ? Collections.singleton("saleorder")
                        : etype.equals("pos") && type.equals("sale") ? Collections.singleton("sale")
                        : etype.equals("pos") && type.equals("salereturn") ? Collections.singleton("salereturn")
                        : Arrays.asList("sale", "salereturn"));
                boolean profit = etype.equals("profit");
                cols = profit ? new String[]{"Qty", "Amount", "Cost", "Profit"} : new String[]{"Qty", "Amount"};
                List<Map<String, String>> purchases = c.lines(Collections.singleton("purchase"));
                for (Map<String, String> j : c.lines(ets)) {
                    if (!in(s(j, "date"), from, to) || !match(j, crit)) continue;
                    double sign = s(j, "etype").endsWith("return") ? -1 : 1, q = Math.abs(num(s(j, "qty"))) * sign, amt = amounts(j)[2] * sign;
                    double cost = profit ? q * cost(c, purchases, s(j, "item_id"), s(j, "date"), "lastpurchase") : 0;
                    String text = s(j, "date") + "  " + s(j, "etype") + " #" + s(j, "vrnoa") + "  " + s(j, "party") + "  " + s(j, "item_des") + " @ " + m(num(s(j, "rate")));
                    Map<String, String> n = c.stockNames(j);
                    n.put("voucher", "Voucher #" + s(j, "vrnoa"));
                    rows.add(new PRow(group(what, s(j, "date"), n), text, profit ? new double[]{q, amt, cost, amt - cost} : new double[]{q, amt}, ""));
                }
            }
        }
        out.addAll(render(rows, cols, type.equalsIgnoreCase("summary")));
        out.addAll(tail);
        String title = TITLES.getOrDefault(etype, etype + " report");
        if (!type.equalsIgnoreCase("Thermal")) return Collections.singletonMap("url", r.db.savePdf(Pdf.lines(title, out)));
        List<String> narrow = new ArrayList<>();   // the 226pt "Thermal" page holds about 50 characters a line
        for (String l : out) {
            while (l.length() > 50) {
                int cut = l.lastIndexOf(' ', 50) > 10 ? l.lastIndexOf(' ', 50) : 50;
                narrow.add(l.substring(0, cut));
                l = "    " + l.substring(cut).trim();
            }
            narrow.add(l);
        }
        return Collections.singletonMap("url", r.db.savePdf(Pdf.lines(title, narrow, 226)));
    }

    /** A PDF body row: group [sort key, label] (null = no grouping), text, values, tie-break key. */
    static class PRow {
        final String[] g; final String text, tie; final double[] v;
        PRow(String[] g, String text, double[] v, String tie) { this.g = g == null ? new String[]{"", ""} : g; this.text = text; this.v = v; this.tie = tie; }
    }

    static String vals(String[] cols, double[] v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cols.length; i++) b.append("   ").append(cols[i]).append(": ").append(m(v[i]));
        return b.toString();
    }

    /** Rows sorted by group, a header and sub-total per group, a grand total; summaryOnly prints only the group totals. */
    static List<String> render(List<PRow> rows, String[] cols, boolean summaryOnly) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) keys.add(rows.get(i).g[0] + "\u0001" + rows.get(i).g[1] + "\u0001" + rows.get(i).tie + "\u0001" + String.format("%06d", i));
        rows = sortBy(rows, keys);
        List<String> out = new ArrayList<>();
        double[] sub = new double[cols.length], tot = new double[cols.length];
        String cur = null;
        int n = 0;
        for (int i = 0; i <= rows.size(); i++) {
            PRow p = i < rows.size() ? rows.get(i) : null;
            String g = p == null ? null : p.g[1];
            if (cur != null && !cur.isEmpty() && !cur.equals(g)) {
                out.add((summaryOnly ? cur : "  Sub total " + cur) + vals(cols, sub));
                if (!summaryOnly) out.add("");
                sub = new double[cols.length];
            }
            if (p == null) break;
            if (!g.isEmpty() && !g.equals(cur) && !summaryOnly) out.add("[" + g + "]");
            cur = g;
            if (!summaryOnly) out.add((++n) + ". " + p.text + vals(cols, p.v));
            for (int k = 0; k < cols.length; k++) { sub[k] += p.v[k]; tot[k] += p.v[k]; }
        }
        if (rows.isEmpty()) out.add("No records found.");
        out.add("Grand total (" + rows.size() + " rows)" + vals(cols, tot));
        return out;
    }
}
