// Stand-in for the company's ERP server: summary dashboard (fetchDailyVoucherCount) and the notifications feed (getFeed).
package erpstub;

import java.util.*;

import static erpstub.ReportRoutes.*;

public class DashboardRoutes {
    static final int PAGE_SIZE = 10;

    public static void register(ErpServer s) {
        s.route("webapi/fetchDailyVoucherCount", DashboardRoutes::dailyVoucherCount);
        s.route("webapi/getFeed", DashboardRoutes::feed);
    }

    /** Today's count and net amount per stock voucher type, and monthly purchase and sale sums over the financial year. */
    static Object dailyVoucherCount(Req r) {
        Ctx c = new Ctx(r.db);
        String today = day(r.p.get("startDate"));
        if (today.isEmpty()) today = day(Db.now());
        List<Map<String, String>> lines = c.lines(new HashSet<>(Arrays.asList("purchase", "sale", "salereturn", "purchasereturn")));
        Map<String, Object> o = new LinkedHashMap<>();
        for (String et : new String[]{"purchase", "sale", "salereturn", "purchasereturn"}) {
            int count = 0;
            for (Map<String, String> mn : c.mains.values())
                if (s(mn, "etype").equals(et) && day(s(mn, "vrdate")).equals(today)) count++;
            double sum = 0;
            for (Map<String, String> j : lines) if (s(j, "etype").equals(et) && s(j, "date").equals(today)) sum += amounts(j)[4];
            Map<String, String> row = new LinkedHashMap<>();
            row.put("namount", m(sum));
            row.put("voucher", "" + count);
            o.put(et, Collections.singletonList(row));
        }
        String start = day(s(r.db.company(), "fstartdate")), end = day(s(r.db.company(), "fenddate"));
        if (start.length() < 10 || end.length() < 10 || end.compareTo(start) < 0) { start = today.substring(0, 4) + "-01-01"; end = today.substring(0, 4) + "-12-31"; }
        List<Map<String, String>> graph = new ArrayList<>();
        int y = Integer.parseInt(start.substring(0, 4)), mo = Integer.parseInt(start.substring(5, 7));
        for (String ym = start.substring(0, 7); ym.compareTo(end.substring(0, 7)) <= 0 && graph.size() < 24; ym = String.format("%04d-%02d", y, mo)) {
            double pur = 0, sale = 0;
            for (Map<String, String> j : lines)
                if (s(j, "date").startsWith(ym)) {
                    if (s(j, "etype").equals("purchase")) pur += amounts(j)[4];
                    if (s(j, "etype").equals("sale")) sale += amounts(j)[4];
                }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Month", MONTHS[Integer.parseInt(ym.substring(5, 7)) - 1]);
            row.put("spurchase", m(pur));
            row.put("ssale", m(sale));
            graph.add(row);
            if (++mo > 12) { mo = 1; y++; }
        }
        o.put("salepurchsae", graph);
        return o;
    }

    /** Activity log narrations, newest first, PAGE_SIZE per page; an empty page ends the app's paging. */
    static Object feed(Req r) {
        List<Map<String, String>> log = new ArrayList<>(r.db.table("activitylog"));
        log.sort(Comparator.comparing((Map<String, String> x) -> s(x, "created_at")).thenComparingDouble(x -> num(s(x, "id"))).reversed());
        int page = Math.max(1, (int) num(s(r.p, "page")));
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(log.size(), page * PAGE_SIZE); i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("narration", s(log.get(i), "narration"));
            row.put("vrdate", s(log.get(i), "vrdate").isEmpty() ? s(log.get(i), "created_at") : s(log.get(i), "vrdate"));
            out.add(row);
        }
        return out;
    }
}
