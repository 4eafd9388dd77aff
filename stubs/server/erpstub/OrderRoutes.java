// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// the pending orders of the sale and purchase voucher screen (SalePurchaseVouchersFragment). Orders are the
// stockmain/stockdetail rows of etype "saleorder"/"purchaseorder" (seeded: the app has no screen that creates
// them), read through the same joined lines as the pending-order reports.
package erpstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OrderRoutes {

    public static void register(ErpServer s) {
        // One row per line of the pending orders of the etype, for the lookup.
        s.route("webapi/fetchPendingOrders", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> j : lines(r))
                out.add(Db.row("vrnoa", j.get("vrnoa"), "vrdate", j.get("date"), "party_name", j.get("party"),
                        "item_name", j.get("item_des"), "s_qty", Db.money(Math.abs(Db.num(j.get("qty")))), "s_rate", Db.money(Db.num(j.get("rate")))));
            return out;
        });

        // The lines of one pending order with their amounts; s_damount is the discount per unit.
        s.route("webapi/fetchPendingOrdersByVrnoa", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> j : lines(r)) {
                if (!j.get("vrnoa").equals(r.get("vrnoa"))) continue;
                double[] a = ReportRoutes.amounts(j);
                double qty = Math.abs(Db.num(j.get("qty")));
                out.add(Db.row("item_name", j.get("item_des"),
                        "item_barcode", Db.s(r.db.find("items", "item_id", j.get("item_id")), "item_barcode"),
                        "s_qty", Db.money(qty), "s_rate", Db.money(Db.num(j.get("rate"))), "s_amount", Db.money(a[0]),
                        "s_discount", Db.money(Db.num(j.get("discount"))), "s_damount", Db.money(qty == 0 ? 0 : a[1] / qty),
                        "s_net", Db.money(a[2]), "taxpercent", Db.money(Db.num(j.get("taxrate"))), "taxamount", Db.money(a[3]),
                        "nettaxamount", Db.money(a[4])));
            }
            return out.isEmpty() ? "Order not found" : out;
        });
    }

    private static List<Map<String, String>> lines(Req r) {
        return new ReportRoutes.Ctx(r.db).lines(Collections.singleton(r.get("etype")));
    }
}
