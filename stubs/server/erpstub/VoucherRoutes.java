// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// ledger vouchers crv/cpv/brv/bpv/expense/jv (SERVER.md §5.3, §5.6), their prints (crv CashVocuherPrintPdf,
// preparepdfurl §5.5) and the download of every generated PDF (§5.4).
package erpstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoucherRoutes {

    public static void register(ErpServer s) {
        s.route("webapi/getMaxIdLedger", r -> one("DCNO", nextDcno(r.db, r.get("etype"))));

        s.route("webapi/fetchsettings", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            out.add(new java.util.LinkedHashMap<>(r.db.settings()));
            return out;
        });

        s.route("webapi/partybalance", r ->
                one("OPENING_BALANCE", Db.money(balance(r.db, r.get("pid"), Db.ymd(r.get("from"))))));

        s.route("webapi/savepayment", VoucherRoutes::savePayment);

        s.route("webapi/fetchpayment", r -> {
            List<Map<String, String>> rows = rows(r.db, r.get("etype"), r.get("dcno"));
            if (rows.isEmpty()) return "Voucher not found";
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> x : rows) {
                Map<String, String> o = Db.row("pledid", x.get("pledid"), "dcno", x.get("dcno"), "etype", x.get("etype"),
                        "date", x.get("vdate"), "vrdate", x.get("vdate"), "chqdate", x.get("chqdate"),
                        "pid", x.get("pid"), "pid_key", x.get("pid_key"),
                        "party_name", r.db.accountName(x.get("pid")), "party_name2", r.db.accountName(x.get("pid_key")),
                        "debit", x.get("debit"), "credit", x.get("credit"), "amount", x.get("amount"), "type", x.get("type"),
                        "taxp", x.get("taxp"), "taxa", x.get("taxa"), "invoice", x.get("invoice"),
                        "instrument", x.get("instrument"), "mop", x.get("mop"),
                        "description", x.get("description"), "description2", x.get("description2"),
                        "uid", x.get("uid"), "company_id", x.get("company_id"), "fn_id", x.get("fn_id"));
                out.add(o);
            }
            return out;
        });

        s.route("webapi/deletePayment", r -> {
            String etype = r.get("etype");
            List<Map<String, String>> rows = rows(r.db, etype, r.get("dcno"));
            if (rows.isEmpty()) return one("result", "Failed");
            r.db.table("ledger").removeAll(rows);
            r.db.log(etype.toUpperCase() + " #" + r.get("dcno") + " deleted by " + r.uname(), rows.get(0).get("vdate"), r.uname());
            List<Map<String, String>> out = new ArrayList<>();
            out.add(Db.row("result", "Successfull", "vrnoa", nextDcno(r.db, etype)));
            return out;
        });

        // crv print: docurdu/CashVocuherPrintPdf/{etype}/{vrnoa}/{company_id}/-1/{uname}/{hd}/{size}?token=..&pkrs=..
        s.prefix(ErpServer.CASH_PRINT, r -> {
            String[] seg = r.path.substring(ErpServer.CASH_PRINT.length()).split("/");
            String etype = seg.length > 0 ? seg[0] : "crv";
            String vrnoa = seg.length > 1 ? seg[1] : "";
            String uname = seg.length > 4 ? seg[4] : r.uname();
            String hd = seg.length > 5 ? seg[5] : "1";
            byte[] pdf = ledgerPdf(r.db, etype, vrnoa, "1".equals(hd), false, uname);
            if (pdf == null) return new Bin(404, "text/plain; charset=utf-8", "Voucher not found".getBytes("UTF-8"));
            return new Bin(200, "application/pdf", pdf);
        });

        // preparepdfurl serves two screens. Voucher prints (ParentFragment, §5.5) send ptype "accountsprint"
        // (cash/bank/expense/jv) or "inventoryprint" (stock navigation) together with vrnoa+etype: those are
        // rendered here from the voucher's stored rows. Every other ptype ("report", "summary",
        // "accountsreport": ReportsAndPrintsFragment's non-crv report types, §5.4) is a report and goes to
        // ReportRoutes.preparePdf. Both reply {"url":"webapi/pdf/<id>.pdf"} (relative to index.php/).
        s.route("webapi/preparepdfurl", r -> {
            String ptype = r.get("ptype");
            if (!ptype.equals("accountsprint") && !ptype.equals("inventoryprint")) return ReportRoutes.preparePdf(r);
            boolean hd = !"0".equals(r.get("hd")), prevbal = "1".equals(r.get("prevbal"));
            String uname = r.get("user").isEmpty() ? r.uname() : r.get("user");
            byte[] pdf = ptype.equals("inventoryprint")
                    ? StockRoutes.stockPdf(r.db, r.get("etype").isEmpty() ? "navigation" : r.get("etype"), r.get("vrnoa"), hd, uname)
                    : ledgerPdf(r.db, r.get("etype"), r.get("vrnoa"), hd, prevbal, uname);
            if (pdf == null) return "Voucher not found";
            return Db.row("url", r.db.savePdf(pdf));
        });

        // GET webapi/pdf/<id>.pdf?token=..&pkrs=.. : a PDF stored by savePdf.
        s.prefix(Db.PDF_PREFIX, r -> {
            String id = r.path.substring(Db.PDF_PREFIX.length()).replaceFirst("\\.pdf$", "");
            byte[] pdf = r.db.pdf(id);
            if (pdf == null) return new Bin(404, "text/plain; charset=utf-8", "No such PDF".getBytes("UTF-8"));
            return new Bin(200, "application/pdf", pdf);
        });
    }

    static List<Map<String, String>> one(String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        out.add(Db.row(key, value));
        return out;
    }

    /** max(dcno of this etype)+1, or "1". */
    static String nextDcno(Db db, String etype) {
        long max = 0;
        for (Map<String, String> x : db.table("ledger"))
            if (etype.equals(x.get("etype"))) max = Math.max(max, (long) Db.num(x.get("dcno")));
        return String.valueOf(max + 1);
    }

    /** The ledger rows of one voucher, in saved order (seq). */
    static List<Map<String, String>> rows(Db db, String etype, String dcno) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : db.table("ledger"))
            if (etype.equals(x.get("etype")) && dcno.equals(x.get("dcno"))) out.add(x);
        Collections.sort(out, (a, b) -> Double.compare(Db.num(a.get("seq")), Db.num(b.get("seq"))));
        return out;
    }

    /** Σdebit − Σcredit of the account's ledger rows dated before `before` (yyyy-MM-dd; "" = all). */
    public static double balance(Db db, String pid, String before) {
        double bal = 0;
        for (Map<String, String> x : db.table("ledger"))
            if (pid.equals(x.get("pid")) && (before.isEmpty() || x.get("vdate").compareTo(before) < 0))
                bal += Db.num(x.get("debit")) - Db.num(x.get("credit"));
        return bal;
    }

    /** Rows per entered line: the first of each group is the primary (party) row (§5.3 row layout). */
    public static int stride(String etype) {
        return etype.equals("expense") ? 3 : etype.equals("jv") ? 1 : 2;
    }

    /** The amount of a primary row: the party's credit on receipts, its debit otherwise. */
    static double amount(Map<String, String> x) {
        String e = x.get("etype");
        return Db.num(x.get(e.equals("crv") || e.equals("brv") ? "credit" : "debit"));
    }

    static boolean isBank(String etype) { return etype.equals("brv") || etype.equals("bpv"); }

    private static Object savePayment(Req r) {
        List<Map<String, String>> in = Db.arr(r.p.get("saveObj"));
        if (in.isEmpty()) return "Nothing to save";
        String etype = r.get("etype").isEmpty() ? Db.s(in.get(0), "etype") : r.get("etype");
        boolean edit = "edit".equalsIgnoreCase(r.get("voucher_type_hidden"));
        String dcno;
        if (edit) {
            dcno = r.get("dcno").isEmpty() ? Db.s(in.get(0), "dcno") : r.get("dcno");
            if (dcno.isEmpty()) return "Voucher number missing";
            r.db.table("ledger").removeAll(rows(r.db, etype, dcno));
        } else {
            dcno = nextDcno(r.db, etype);
        }
        String today = Db.ymd(Db.now());
        String vdate0 = "";
        double total = 0;
        Set<String> parties = new LinkedHashSet<>();
        for (int i = 0; i < in.size(); i++) {
            Map<String, String> x = in.get(i);
            String vdate = Db.ymd(Db.s(x, "vrdate").isEmpty() ? Db.s(x, "date") : x.get("vrdate"));
            if (vdate.isEmpty()) vdate = today;
            String chq = isBank(etype) ? Db.ymd(Db.s(x, "date")) : vdate;
            Map<String, String> row = Db.row("pledid", r.db.nextId("ledger", "pledid"), "dcno", dcno, "etype", etype,
                    "pid", Db.s(x, "pid"), "pid_key", Db.s(x, "pid_key"),
                    "debit", Db.money(Db.num(x.get("debit"))), "credit", Db.money(Db.num(x.get("credit"))),
                    "vdate", vdate, "chqdate", chq.isEmpty() ? vdate : chq,
                    "description", Db.s(x, "description"), "description2", Db.s(x, "description2"),
                    "invoice", Db.s(x, "invoice"), "instrument", Db.s(x, "instrument"), "mop", Db.s(x, "mop"),
                    "amount", orZero(x.get("amount")), "type", Db.s(x, "type"),
                    "taxp", orZero(x.get("taxp")), "taxa", orZero(x.get("taxa")),
                    "uid", Db.s(x, "uid").isEmpty() ? Db.s(r.user, "uid") : x.get("uid"),
                    "company_id", Db.s(x, "company_id").isEmpty() ? Db.s(r.db.company(), "company_id") : x.get("company_id"),
                    "fn_id", Db.s(x, "fn_id").isEmpty() ? Db.s(r.db.settings(), "fn_id") : x.get("fn_id"),
                    "seq", String.valueOf(i), "created_at", Db.now());
            r.db.table("ledger").add(row);
            if (i % stride(etype) == 0) {
                if (vdate0.isEmpty()) vdate0 = vdate;
                total += amount(row);
                parties.add(r.db.accountName(row.get("pid")));
            }
        }
        r.db.log(etype.toUpperCase() + " #" + dcno + (edit ? " updated by " : " saved by ") + r.uname() + ": "
                + String.join(", ", parties) + " " + Db.money(total), vdate0, r.uname());
        return one("DCNO", nextDcno(r.db, etype));
    }

    private static String orZero(String v) {
        return v == null || v.trim().isEmpty() ? "0" : v.trim();
    }

    static String title(String etype) {
        switch (etype) {
            case "crv": return "Cash Receipt Voucher";
            case "cpv": return "Cash Payment Voucher";
            case "brv": return "Bank Receipt Voucher";
            case "bpv": return "Bank Payment Voucher";
            case "expense": return "Expense Voucher";
            case "jv": return "Journal Voucher";
            default: return etype.toUpperCase() + " Voucher";
        }
    }

    /** The print of a ledger voucher from its stored rows, or null if there is no such voucher. */
    static byte[] ledgerPdf(Db db, String etype, String dcno, boolean hd, boolean prevbal, String uname) {
        List<Map<String, String>> rows = rows(db, etype, dcno);
        if (rows.isEmpty()) return null;
        String vdate = rows.get(0).get("vdate");
        List<String> lines = new ArrayList<>();
        if (hd) lines.add(title(etype));
        lines.add("Voucher #" + dcno + "    Date: " + vdate);
        lines.add("");
        double total = 0, td = 0, tc = 0;
        int n = stride(etype);
        Set<String> parties = new LinkedHashSet<>();
        for (int i = 0; i < rows.size(); i += n) {
            Map<String, String> x = rows.get(i);
            parties.add(x.get("pid"));
            String line = (i / n + 1) + ". " + db.accountName(x.get("pid")) + " | " + x.get("description")
                    + (x.get("invoice").isEmpty() ? "" : " | Inv " + x.get("invoice"));
            if (etype.equals("jv")) {
                td += Db.num(x.get("debit"));
                tc += Db.num(x.get("credit"));
                lines.add(line + " | Dr " + x.get("debit") + " | Cr " + x.get("credit"));
                continue;
            }
            double a = amount(x);
            total += a;
            lines.add(line + " | " + Db.money(a));
            String detail = "    Account: " + db.accountName(x.get("pid_key"))
                    + (x.get("mop").isEmpty() ? "" : " | " + x.get("mop"))
                    + (x.get("instrument").isEmpty() ? "" : " | Instrument " + x.get("instrument"))
                    + (isBank(etype) ? " | Cheque date " + x.get("chqdate") : "")
                    + (etype.equals("expense") ? " | Tax " + x.get("taxp") + "% = " + Db.money(Db.num(x.get("taxa")))
                    + " | Incl. tax " + Db.money(Db.num(x.get("amount"))) : "");
            lines.add(detail);
        }
        lines.add("");
        lines.add(etype.equals("jv") ? "Total debit: " + Db.money(td) + "    Total credit: " + Db.money(tc)
                : "Total: " + Db.money(total));
        if (prevbal) {
            lines.add("");
            for (String pid : parties)
                lines.add("Previous balance of " + db.accountName(pid) + ": " + Db.money(balance(db, pid, vdate)));
        }
        lines.add("");
        lines.add("Printed by " + uname + " on " + Db.now());
        return Pdf.lines(hd ? Db.s(db.company(), "company_name") : title(etype), lines);
    }
}
