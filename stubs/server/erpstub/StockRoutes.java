// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// stock transfers between locations ("navigation" vouchers, SERVER.md §5.7), the item and department lists,
// and stock per location.
package erpstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StockRoutes {

    public static void register(ErpServer s) {
        s.route("webapi/getMaxVrnoaApi", r -> VoucherRoutes.one("vrnoa", nextVrnoa(r.db, etype(r))));

        s.route("webapi/fetchAllDepartments", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> d : r.db.table("departments"))
                out.add(Db.row("did", d.get("did"), "name", Db.s(d, "name"), "strength", Db.s(d, "strength"),
                        "description", Db.s(d, "description")));
            return out;
        });

        s.route("webapi/fetchAllItems", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> i : r.db.table("items")) {
                Map<String, String> o = new java.util.LinkedHashMap<>();
                for (String k : SetupRoutes.ITEM_FIELDS) o.put(k, Db.s(i, k));
                Map<String, String> cat = r.db.find("categories", "catid", i.get("catid"));
                Map<String, String> sub = r.db.find("subcategories", "subcatid", i.get("subcatid"));
                Map<String, String> brand = r.db.find("brands", "bid", i.get("bid"));
                o.put("category_name", Db.s(cat, "name"));
                o.put("subcategory_name", Db.s(sub, "name"));
                o.put("brand_name", Db.s(brand, "name"));
                out.add(o);
            }
            return out;
        });

        // Σ signed qty of the item per location, for stock vouchers dated up to vrdate; non-zero only.
        s.route("webapi/last_stockLocatons", r -> {
            String upTo = Db.ymd(r.get("vrdate"));
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> d : r.db.table("departments")) {
                double q = 0;
                for (Map<String, String> x : r.db.table("stockdetail")) {
                    if (!r.get("item_id").equals(x.get("item_id")) || !d.get("did").equals(x.get("godown_id"))) continue;
                    Map<String, String> m = r.db.find("stockmain", "stid", x.get("stid"));
                    if (m != null && (upTo.isEmpty() || Db.ymd(m.get("vrdate")).compareTo(upTo) <= 0)) q += Db.num(x.get("qty"));
                }
                if (Math.abs(q) > 1e-9) out.add(Db.row("did", d.get("did"), "location", d.get("name"), "qty", Db.money(q)));
            }
            return out;
        });

        s.route("webapi/savenavigation", StockRoutes::save);

        // Only the primary (even seq) rows: the app re-sends each as a pair on save.
        s.route("webapi/fetchstocknavigation", r -> {
            Map<String, String> m = main(r.db, etype(r), r.get("vrnoa"));
            if (m == null) return "Voucher not found";
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> x : details(r.db, m.get("stid"))) {
                if ((int) Db.num(x.get("seq")) % 2 != 0) continue;
                Map<String, String> item = r.db.find("items", "item_id", x.get("item_id"));
                out.add(Db.row("stid", m.get("stid"), "vrnoa", m.get("vrnoa"), "vrdate", m.get("vrdate"), "etype", m.get("etype"),
                        "item_id", x.get("item_id"), "item_name", Db.s(item, "item_des"), "qty", x.get("qty"),
                        "godown_id", x.get("godown_id"), "godown_id2", x.get("godown_id2"),
                        "dept_to", dept(r.db, x.get("godown_id")), "dept_from", dept(r.db, x.get("godown_id2")),
                        "uom", x.get("uom"), "weight", x.get("weight"), "rate", x.get("rate"),
                        "remarks", m.get("remarks"), "received_by", m.get("received_by")));
            }
            return out;
        });

        s.route("webapi/delete", r -> {
            String etype = etype(r);
            Map<String, String> m = main(r.db, etype, r.get("vrnoa"));
            if (m == null) return VoucherRoutes.one("result", "Failed");
            r.db.table("stockdetail").removeAll(details(r.db, m.get("stid")));
            r.db.table("stockmain").remove(m);
            r.db.log("Stock " + etype + " #" + m.get("vrnoa") + " deleted by " + r.uname(), m.get("vrdate"), r.uname());
            List<Map<String, String>> out = new ArrayList<>();
            out.add(Db.row("result", "Successfull", "vrnoa", nextVrnoa(r.db, etype)));
            return out;
        });
    }

    private static String etype(Req r) {
        return r.get("etype").isEmpty() ? "navigation" : r.get("etype");
    }

    static String nextVrnoa(Db db, String etype) {
        long max = 0;
        for (Map<String, String> m : db.table("stockmain"))
            if (etype.equals(m.get("etype"))) max = Math.max(max, (long) Db.num(m.get("vrnoa")));
        return String.valueOf(max + 1);
    }

    static Map<String, String> main(Db db, String etype, String vrnoa) {
        for (Map<String, String> m : db.table("stockmain"))
            if (etype.equals(m.get("etype")) && vrnoa.equals(m.get("vrnoa"))) return m;
        return null;
    }

    static List<Map<String, String>> details(Db db, String stid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : db.table("stockdetail")) if (stid.equals(x.get("stid"))) out.add(x);
        Collections.sort(out, (a, b) -> Double.compare(Db.num(a.get("seq")), Db.num(b.get("seq"))));
        return out;
    }

    static String dept(Db db, String did) {
        return Db.s(db.find("departments", "did", did), "name");
    }

    private static Object save(Req r) {
        Map<String, String> in = Db.obj(r.p.get("stockmain"));
        List<Map<String, String>> lines = Db.arr(r.p.get("stockdetail"));
        if (lines.isEmpty()) return "Plz add at least one item!";
        String etype = Db.s(in, "etype").isEmpty() ? etype(r) : in.get("etype");
        boolean edit = "edit".equalsIgnoreCase(r.get("voucher_type_hidden"));
        String vrnoa = edit ? (r.get("vrnoa").isEmpty() ? Db.s(in, "vrnoa") : r.get("vrnoa")) : nextVrnoa(r.db, etype);
        if (vrnoa.isEmpty()) return "Voucher number missing";
        Map<String, String> m = edit ? main(r.db, etype, vrnoa) : null;
        if (m == null) {
            m = Db.row("stid", r.db.nextId("stockmain", "stid"));
            r.db.table("stockmain").add(m);
        } else {
            r.db.table("stockdetail").removeAll(details(r.db, m.get("stid")));
        }
        String vrdate = Db.ymd(Db.s(in, "vrdate"));
        m.put("vrnoa", vrnoa);
        m.put("vrno", Db.s(in, "vrno").isEmpty() ? vrnoa : in.get("vrno"));
        m.put("vrdate", vrdate.isEmpty() ? Db.ymd(Db.now()) : vrdate);
        m.put("etype", etype);
        m.put("received_by", Db.s(in, "received_by"));
        m.put("remarks", Db.s(in, "remarks"));
        m.put("uid", Db.s(in, "uid").isEmpty() ? Db.s(r.user, "uid") : in.get("uid"));
        m.put("company_id", Db.s(in, "company_id").isEmpty() ? Db.s(r.db.company(), "company_id") : in.get("company_id"));
        m.put("fn_id", Db.s(in, "fn_id").isEmpty() ? Db.s(r.db.settings(), "fn_id") : in.get("fn_id"));
        for (int i = 0; i < lines.size(); i++) {
            Map<String, String> x = lines.get(i);
            double qty = Db.num(x.get("qty")); // a typed negative arrives as "--5": Db.num reads it as +5
            r.db.table("stockdetail").add(Db.row("stdid", r.db.nextId("stockdetail", "stdid"), "stid", m.get("stid"),
                    "item_id", Db.s(x, "item_id"), "godown_id", Db.s(x, "godown_id"), "godown_id2", Db.s(x, "godown_id2"),
                    "qty", Db.money(qty), "weight", Db.money(Db.num(x.get("weight"))),
                    "uom", Db.s(x, "uom"),
                    "rate", Db.money(Db.num(x.get("rate"))), "seq", String.valueOf(i)));
        }
        r.db.log("Stock " + etype + " #" + vrnoa + (edit ? " updated by " : " saved by ") + r.uname() + ": "
                + (lines.size() + 1) / 2 + " line(s)", m.get("vrdate"), r.uname());
        return VoucherRoutes.one("vrnoa", nextVrnoa(r.db, etype));
    }

    /** The print of a stock voucher from its stored rows (primary rows only), or null if there is none. */
    static byte[] stockPdf(Db db, String etype, String vrnoa, boolean hd, String uname) {
        Map<String, String> m = main(db, etype, vrnoa);
        if (m == null) return null;
        List<String> lines = new ArrayList<>();
        if (hd) lines.add("Stock Transfer Voucher");
        lines.add("Voucher #" + vrnoa + "    Date: " + m.get("vrdate") + "    Type: " + etype);
        lines.add("");
        int n = 0;
        double total = 0;
        for (Map<String, String> x : details(db, m.get("stid"))) {
            if ((int) Db.num(x.get("seq")) % 2 != 0) continue;
            Map<String, String> item = db.find("items", "item_id", x.get("item_id"));
            total += Db.num(x.get("qty"));
            lines.add(++n + ". " + Db.s(item, "item_des") + " | from " + dept(db, x.get("godown_id2")) + " to "
                    + dept(db, x.get("godown_id")) + " | qty " + x.get("qty") + " " + x.get("uom"));
        }
        lines.add("");
        lines.add("Total qty: " + Db.money(total));
        lines.add("");
        lines.add("Printed by " + uname + " on " + Db.now());
        return Pdf.lines(hd ? Db.s(db.company(), "company_name") : "Stock Transfer Voucher", lines);
    }
}
