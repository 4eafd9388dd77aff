// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// the setup screens (SERVER.md §5.12): accounts, categories, subcategories, brands, items, salesmen and
// their lists, plus the account list fetchAll that the voucher and report screens use too (§5.3).
package erpstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetupRoutes {
    static final List<String> ACCOUNT_FIELDS = Arrays.asList("pid", "spid", "name", "etype", "level3", "active", "account_id",
            "address", "mobile", "whatsapp", "phone_off", "email", "custom_type", "limit", "city", "cityarea", "uid", "created_at");
    static final List<String> ITEM_FIELDS = Arrays.asList("item_id", "item_des", "catid", "subcatid", "bid", "uom", "short_code",
            "description", "item_barcode", "min_level", "max_level", "cost_price", "srate", "srate1", "srate2", "size", "netweight",
            "grweight", "item_discount", "item_pur_discount", "taxrate", "active", "open_date", "made_id", "qty", "cost_ops",
            "op_stock", "paryt_id", "photo", "uid", "company_id");
    static final Set<String> ITEM_NUMBERS = new LinkedHashSet<>(Arrays.asList("min_level", "max_level", "cost_price", "srate",
            "srate1", "srate2", "netweight", "grweight", "item_discount", "item_pur_discount", "taxrate", "qty", "cost_ops", "op_stock"));
    static final List<String> SALESMAN_FIELDS = Arrays.asList("officer_id", "name", "address", "designation", "covering_area1",
            "covering_area2", "phone_off", "phone_res", "mobile", "sales", "recovery");

    public static void register(ErpServer s) {
        // Accounts of one etype (or all), ordered by pid; active "-1" = no filter.
        s.route("webapi/fetchAll", r -> {
            String typee = r.get("typee"), active = r.get("active");
            List<Map<String, String>> accounts = new ArrayList<>(r.db.table("accounts"));
            Collections.sort(accounts, (a, b) -> Double.compare(Db.num(a.get("pid")), Db.num(b.get("pid"))));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> a : accounts) {
                if (!typee.isEmpty() && !typee.equalsIgnoreCase("all") && !typee.equals(a.get("etype"))) continue;
                if (!active.isEmpty() && !active.equals("-1") && !active.equals(a.get("active"))) continue;
                Map<String, String> o = new LinkedHashMap<>();
                for (String k : ACCOUNT_FIELDS) o.put(k, Db.s(a, k));
                o.put("level3_name", Db.s(r.db.find("level3", "l3", a.get("level3")), "level3_name"));
                o.put("customertype", "customers".equals(a.get("etype"))
                        ? Db.s(r.db.find("customertypes", "id", a.get("custom_type")), "name") : "");
                out.add(o);
            }
            return out;
        });

        s.route("webapi/fetchAllLevel3", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> l : r.db.table("level3"))
                out.add(Db.row("l3", l.get("l3"), "level3_name", l.get("level3_name"), "l2", Db.s(l, "l2")));
            return out;
        });

        s.route("webapi/fetchcustomertypes", r -> copy(r.db.table("customertypes"), "id", "name"));
        s.route("webapi/fetchAllBrands", r -> copy(r.db.table("brands"), "bid", "name", "created_at", "description", "company_id"));
        s.route("webapi/fetchAllCategories", r -> copy(r.db.table("categories"), "catid", "name", "description", "created_at"));
        s.route("webapi/salesmanlistfetch", r -> copy(r.db.table("salesmen"), SALESMAN_FIELDS.toArray(new String[0])));

        s.route("webapi/fetchAllSubCategories", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> x : r.db.table("subcategories"))
                out.add(Db.row("subcatid", x.get("subcatid"), "catid", x.get("catid"), "name", x.get("name"),
                        "category_name", Db.s(r.db.find("categories", "catid", x.get("catid")), "name"),
                        "description", x.get("description")));
            return out;
        });

        s.route("webapi/fetchuoms", r -> {
            Set<String> uoms = new LinkedHashSet<>();
            for (Map<String, String> i : r.db.table("items")) if (!Db.s(i, "uom").trim().isEmpty()) uoms.add(i.get("uom").trim());
            List<Map<String, String>> out = new ArrayList<>();
            for (String u : uoms) out.add(Db.row("uom", u));
            return out;
        });

        s.route("webapi/saveaccount", SetupRoutes::saveAccount);

        s.route("webapi/saveBrandAPI", r -> {
            Map<String, String> in = Db.obj(r.p.get("brand"));
            Object err = saveNamed(r, "brands", "bid", in, "Brand");
            if (err != null) return err;
            return Db.row("bid", in.get("bid"));
        });

        s.route("webapi/saveCategoryAPI", r -> {
            Map<String, String> in = Db.obj(r.p.get("category"));
            Object err = saveNamed(r, "categories", "catid", in, "Category");
            if (err != null) return err;
            return Db.row("catid", in.get("catid"));
        });

        s.route("webapi/saveSubCategoryAPI", r -> {
            Map<String, String> in = Db.obj(r.p.get("category"));
            boolean edit = "edit".equalsIgnoreCase(r.get("vouchertype"));
            String name = Db.s(in, "name").trim();
            Map<String, String> x = edit ? r.db.find("subcategories", "subcatid", Db.s(in, "subcatid")) : null;
            String catid = Db.s(in, "catid").isEmpty() && x != null ? x.get("catid") : Db.s(in, "catid");
            if (name.isEmpty()) return Db.row("status", "Name is required");
            if (r.db.find("categories", "catid", catid) == null) return Db.row("status", "Choose a category");
            if (edit && x == null) return Db.row("status", "Sub category not found");
            for (Map<String, String> o : r.db.table("subcategories"))
                if (o != x && catid.equals(o.get("catid")) && name.equalsIgnoreCase(o.get("name")))
                    return Db.row("status", "Already exists");
            if (x == null) {
                x = Db.row("subcatid", r.db.nextId("subcategories", "subcatid"), "created_at", Db.now());
                r.db.table("subcategories").add(x);
            }
            x.put("catid", catid);
            x.put("name", name);
            x.put("description", Db.s(in, "description"));
            r.db.log("Sub category " + name + (edit ? " updated by " : " saved by ") + r.uname(), Db.now(), r.uname());
            return Db.row("status", "Save");
        });

        s.route("webapi/saveitem", SetupRoutes::saveItem);

        s.route("webapi/savesalemanAPI", r -> {
            Map<String, String> in = Db.obj(r.p.get("salesman"));
            String id = Db.s(in, "officer_id");
            boolean edit = !id.isEmpty() && !id.equals("0");
            if (Db.s(in, "name").trim().isEmpty()) return Db.row("status", "Name is required");
            Map<String, String> x = edit ? r.db.find("salesmen", "officer_id", id) : null;
            if (edit && x == null) return Db.row("status", "Salesman not found");
            if (x == null) {
                x = new LinkedHashMap<>();
                for (String k : SALESMAN_FIELDS) x.put(k, "");
                x.put("officer_id", r.db.nextId("salesmen", "officer_id"));
                x.put("sales", "0");
                x.put("recovery", "0");
                r.db.table("salesmen").add(x);
            }
            for (String k : SALESMAN_FIELDS) if (!k.equals("officer_id") && in.containsKey(k)) x.put(k, in.get(k));
            r.db.log("Salesman " + x.get("name") + (edit ? " updated by " : " saved by ") + r.uname(), Db.now(), r.uname());
            return Db.row("status", "Successful");
        });
    }

    /** The rows with just these keys ("" where absent). */
    static List<Map<String, String>> copy(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : rows) {
            Map<String, String> o = new LinkedHashMap<>();
            for (String k : keys) o.put(k, Db.s(x, k));
            out.add(o);
        }
        return out;
    }

    /** Brand/category save: unique name; new → next id. Sets in[key] to the id; returns a plain-text error or null. */
    private static Object saveNamed(Req r, String table, String key, Map<String, String> in, String what) {
        boolean edit = "edit".equalsIgnoreCase(r.get("vouchertype"));
        String name = Db.s(in, "name").trim();
        if (name.isEmpty()) return what + " name is required";
        Map<String, String> x = edit ? r.db.find(table, key, Db.s(in, key)) : null;
        if (edit && x == null) return what + " not found";
        for (Map<String, String> o : r.db.table(table))
            if (o != x && name.equalsIgnoreCase(o.get("name"))) return what + " already exists";
        if (x == null) {
            x = Db.row(key, r.db.nextId(table, key), "created_at", Db.now());
            if (table.equals("brands")) x.put("company_id", Db.s(r.db.company(), "company_id"));
            r.db.table(table).add(x);
        }
        x.put("name", name);
        x.put("description", Db.s(in, "description"));
        in.put(key, x.get(key));
        r.db.log(what + " " + name + (edit ? " updated by " : " saved by ") + r.uname(), Db.now(), r.uname());
        return null;
    }

    /** Settings key holding the default level3 of an account etype. */
    static String level3Setting(String etype) {
        return etype.equals("customers") ? "customerlevel3" : etype.equals("incomes") ? "incomelevel3" : etype + "level3";
    }

    private static Object saveAccount(Req r) {
        Map<String, String> in = Db.obj(r.p.get("accountDetail"));
        boolean edit = "edit".equalsIgnoreCase(r.get("voucher_type_hidden"));
        if (Db.s(in, "name").trim().isEmpty()) return "Account name is required";
        Map<String, String> a;
        if (edit) {
            a = r.db.find("accounts", "pid", Db.s(in, "pid"));
            if (a == null) return "Account not found";
        } else {
            a = new LinkedHashMap<>();
            for (String k : ACCOUNT_FIELDS) a.put(k, "");
            String pid = r.db.nextId("accounts", "pid");
            a.put("pid", pid);
            a.put("spid", pid);
            a.put("active", "1");
            a.put("limit", "0");
            a.put("created_at", Db.now());
            r.db.table("accounts").add(a);
        }
        String oldL3 = a.get("level3");
        for (String k : ACCOUNT_FIELDS)
            if (in.containsKey(k) && !Arrays.asList("pid", "spid", "account_id", "created_at").contains(k)) a.put(k, in.get(k));
        a.put("name", a.get("name").trim());
        if (Db.s(a, "uid").isEmpty()) a.put("uid", Db.s(r.user, "uid"));
        if (Db.s(a, "level3").isEmpty()) a.put("level3", Db.s(r.db.settings(), level3Setting(Db.s(a, "etype"))));
        if (Db.s(a, "account_id").isEmpty() || !a.get("level3").equals(oldL3)) {
            long max = 0;
            for (Map<String, String> o : r.db.table("accounts"))
                if (o != a && a.get("level3").equals(o.get("level3"))) {
                    String id = Db.s(o, "account_id");
                    max = Math.max(max, (long) Db.num(id.substring(id.lastIndexOf('-') + 1)));
                }
            a.put("account_id", a.get("level3") + "-" + (max + 1));
        }
        r.db.log("Account " + a.get("name") + " (" + a.get("etype") + ")" + (edit ? " updated by " : " saved by ") + r.uname(),
                Db.now(), r.uname());
        List<Map<String, String>> out = new ArrayList<>();
        out.add(Db.row("spid", a.get("spid"), "pid", a.get("pid")));
        return out;
    }

    private static Object saveItem(Req r) {
        Map<String, String> in = Db.obj(r.p.get("item"));
        String mode = Db.s(in, "voucher_type_hidden").isEmpty() ? r.get("voucher_type_hidden") : in.get("voucher_type_hidden");
        boolean edit = "edit".equalsIgnoreCase(mode);
        String des = Db.s(in, "item_des").trim();
        if (des.isEmpty()) return Db.row("status", "Item description is required");
        Map<String, String> x = edit ? r.db.find("items", "item_id", Db.s(in, "item_id")) : null;
        if (edit && x == null) return Db.row("status", "Item not found");
        for (Map<String, String> o : r.db.table("items"))
            if (o != x && des.equalsIgnoreCase(o.get("item_des"))) return Db.row("status", "Item already exists");
        if (x == null) {
            x = new LinkedHashMap<>();
            for (String k : ITEM_FIELDS) x.put(k, ITEM_NUMBERS.contains(k) ? "0" : "");
            x.put("item_id", r.db.nextId("items", "item_id"));
            x.put("active", "1");
            r.db.table("items").add(x);
        }
        for (String k : ITEM_FIELDS) {
            if (k.equals("item_id") || !in.containsKey(k)) continue;
            String v = in.get(k).trim();
            // catid/subcatid/bid are usually absent (or empty) on edit: keep the stored ones.
            if (edit && v.isEmpty() && (k.equals("catid") || k.equals("subcatid") || k.equals("bid"))) continue;
            if (ITEM_NUMBERS.contains(k) && v.isEmpty()) v = "0";
            if (k.equals("open_date") && !Db.ymd(v).isEmpty()) v = Db.ymd(v);
            x.put(k, k.equals("item_des") ? des : v);
        }
        if (x.get("uid").isEmpty()) x.put("uid", Db.s(r.user, "uid"));
        if (x.get("company_id").isEmpty()) x.put("company_id", Db.s(r.db.company(), "company_id"));
        r.db.log("Item " + des + (edit ? " updated by " : " saved by ") + r.uname(), Db.now(), r.uname());
        return Db.row("item_id", x.get("item_id"));
    }
}
