/*
 * Seeds stock vouchers and activity-log messages into server.db, logs in, opens the Summary
 * Dashboard or Notifications from the drawer, and checks what those screens show. The summary test
 * reads the figure TextViews and the two line-chart data sets. The notification tests walk the
 * RecyclerView page by page and compare the rows against the newest-first list that feed() should
 * produce. They cover plain paging, a refresh after the end, a failed fetch while offline, and
 * scrolling while a fetch is still pending.
 */
package com.zenledor.apps.alhafizanimalfeed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import Web.LoopJRequestHandler;
import erpstub.Db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Summary dashboard (job 16) and notifications (job 17); the dashboard tiles are in DrawerMenuTest. */
public class DashboardTest extends AppHarness {

    /**
     * Last voucher id handed out. JUnit builds a new instance for each test, so ids start at 1 in
     * every test, and one number serves as stid, vrnoa and stdid.
     */
    private int stid;

    /** A stock voucher of this type and date with one line of qty x rate, as the voucher screens store it */
    private void voucher(String etype, Calendar date, String qty, String rate) {
        String id = "" + ++stid;
        server.db.table("stockmain").add(Db.row("stid", id, "vrnoa", id, "etype", etype, "uid", "1",
                "vrdate", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime())));
        server.db.table("stockdetail").add(Db.row("stdid", id, "stid", id, "item_id", "1", "qty", qty, "rate", rate, "seq", "0"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsTodaysFiguresAndTheMonthlyLines() {
        Calendar today = Calendar.getInstance(), other = (Calendar) today.clone();
        // In January (MONTH 0) this moves forward to February instead of back to December, so both
        // dates fall in the same calendar year.
        other.add(Calendar.MONTH, today.get(Calendar.MONTH) == 0 ? 1 : -1); // another month of this financial year
        voucher("sale", today, "-5", "100");
        voucher("sale", today, "-2", "50");
        voucher("sale", other, "-1", "700");
        voucher("purchase", today, "3", "40");
        voucher("purchase", other, "10", "30");
        voucher("salereturn", today, "1", "100");
        voucher("purchasereturn", other, "-1", "40");
        // A navigation voucher counts in none of the four figures: its 9 x 9 appears in no
        // assertion.
        voucher("navigation", today, "9", "9");

        MainActivity main = login();
        openMenu(main, "Home", "Summary Dashboard");

        // Only today's vouchers count here. Sales are 5 x 100 + 2 x 50 = 600 from two vouchers,
        // and the other month's 700 stays out. The only purchase return is dated in the other
        // month, so its figure is 0.00 with a count of 0.
        assertEquals("600.00 2", text(main, R.id.tvSalesAmount) + " " + text(main, R.id.tvSalesCounter));
        assertEquals("120.00 1", text(main, R.id.tvPurchaseAmount) + " " + text(main, R.id.tvPurchaseCounter));
        assertEquals("100.00 1", text(main, R.id.tvSaleReturnAmount) + " " + text(main, R.id.tvSaleReturnCounter));
        assertEquals("0.00 0", text(main, R.id.tvPurchaseReturnAmount) + " " + text(main, R.id.tvPurchaseReturnCounter));

        // a leading empty point, then one point per month of the year, labelled by the x axis
        LineChart chart = main.findViewById(R.id.lcBanks);
        List<ILineDataSet> sets = chart.getData().getDataSets();
        assertEquals("Purchases Sales", sets.get(0).getLabel() + " " + sets.get(1).getLabel());
        // With 13 entries, month m (1 to 12) sits at index m with x equal to m, and index 0 is the
        // empty point.
        assertEquals(13, sets.get(0).getEntryCount());
        assertEquals(13, sets.get(1).getEntryCount());
        // Calendar months are zero-based, hence the + 1 to get the chart index.
        int now = today.get(Calendar.MONTH) + 1, then = other.get(Calendar.MONTH) + 1;
        assertEquals(new SimpleDateFormat("MMM").format(today.getTime()), chart.getXAxis().getFormattedLabel(now));
        // Each row is {month index, purchases, sales}. This month has 3 x 40 = 120 and 600; the
        // other month has 10 x 30 = 300 and 700; index 0 is all zero. Returns are not netted into
        // either line.
        float[][] expected = {{now, 120, 600}, {then, 300, 700}, {0, 0, 0}};
        for (float[] e : expected) {
            assertEquals(e[0], sets.get(0).getEntryForIndex((int) e[0]).getX(), 0);
            assertEquals(e[1], sets.get(0).getEntryForIndex((int) e[0]).getY(), 0.001);
            assertEquals(e[2], sets.get(1).getEntryForIndex((int) e[0]).getY(), 0.001);
        }
    }

    /**
     * Messages from..to inclusive. The day digit is i % 9 + 1, so it always stays between 1 and 9;
     * message 25 gets day 8.
     */
    private void feed(int from, int to) {
        for (int i = from; i <= to; i++)
            server.db.log("CRV #" + i + " saved by admin: Walk-in Customer " + i + "00.00", "2024-03-0" + (i % 9 + 1), "admin");
    }

    /**
     * Highest number first, down to 1, which is the order the list must show.
     */
    private static List<String> expected(int newest) {
        List<String> rows = new ArrayList<>();
        for (int i = newest; i >= 1; i--)
            rows.add("CRV #" + i + " saved by admin: Walk-in Customer " + i + "00.00");
        return rows;
    }

    /**
     * Reads only the rows the RecyclerView has laid out, one screenful rather than the whole list.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        return rows;
    }

    /** From the top, scrolls down half a screen at a time until the list ends, waiting for each page; returns the rows seen, in order */
    private static List<String> scrollToEnd(RecyclerView list) {
        List<String> seen = new ArrayList<>();
        list.scrollToPosition(0);
        frame();
        for (int i = 0; i < 100; i++) {
            // Each row is kept once, in first-seen order, because half-height steps show most rows
            // in two captures.
            for (String row : shown(list))
                if (!seen.contains(row))
                    seen.add(row);
            if (!list.canScrollVertically(1))
                return seen;
            // Scrolling half a height leaves an overlap between reads, so no row can pass unseen
            // between two captures.
            list.scrollBy(0, list.getHeight() / 2);
            // Frame, settle, frame: the rows of any page this scroll asks for are laid out before
            // the next read.
            frame();
            settle();
            frame();
        }
        // If 100 steps never reach the bottom, the test fails instead of looping forever.
        throw new AssertionError("the list never ends");
    }

    private static RecyclerView openNotifications(MainActivity main) {
        openMenu(main, "Home", "Notifications");
        frame();
        return main.findViewById(R.id.rvNotifications);
    }

    @Test
    public void notificationsLoadPageByPageOnScrollingToTheEnd() {
        feed(1, 25);
        MainActivity main = login();
        RecyclerView list = openNotifications(main);
        // All 25 messages exist, but the first page holds 10.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(expected(25).get(0), shown(list).get(0));
        // Message 25 has day digit 25 % 9 + 1 = 8.
        assertEquals("2024-03-08", ((TextView) list.getChildAt(0).findViewById(R.id.tvDateTime)).getText().toString());

        // Pages of 10, 10 and 5 must give all 25, newest first, with none missing.
        assertEquals(expected(25), scrollToEnd(list));

        // past the last page nothing more is asked for
        feed(26, 26);
        scrollToEnd(list);
        // Message 26 is on the server, yet the count stays at 25.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshStartsAgainAfterTheEnd() throws Exception {
        // 15 messages make a full page of 10 and a short page of 5, which ends the list.
        feed(1, 15);
        MainActivity main = login();
        RecyclerView list = openNotifications(main);
        assertEquals(expected(15), scrollToEnd(list));

        feed(16, 22);
        list.scrollToPosition(0);
        frame();
        // Seven messages arrived after the end was reached. Refreshing from the top starts again
        // at one page of 10, headed by message 22.
        pullToRefresh(main, (SwipeRefreshLayout) main.findViewById(R.id.srlNotifications));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(expected(22).get(0), shown(list).get(0));
        // All 22 now load, so the earlier end no longer stops paging.
        assertEquals(expected(22), scrollToEnd(list));
    }

    @Test
    public void noPageIsSkippedWhenTheFetchCannotGo() throws Exception {
        feed(1, 25);
        MainActivity main = login();
        RecyclerView list = openNotifications(main);

        // offline at the end of the first page: told so, and the page comes once back online
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original NetworkInfo is kept so it can be restored after the offline scroll.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        frame();
        settle();
        assertEquals("No Internet Available!", toast());
        // Still 10 rows: the failed attempt added nothing.
        assertEquals(10, list.getAdapter().getItemCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, all 25 arrive in order, so the page that failed was asked for again and not
        // skipped.
        assertEquals(expected(25), scrollToEnd(list));

        // the server is slow with the second page: the user scrolls back up and down to the end meanwhile
        list.scrollToPosition(0);
        frame();
        pullToRefresh(main, (SwipeRefreshLayout) main.findViewById(R.id.srlNotifications));
        // This thread holds server.db's monitor while the scrolls run. waitFor confirms the
        // second-page fetch has started before the user scrolls up and back down to the end.
        synchronized (server.db) {
            list.scrollBy(0, 100000);
            waitFor(() -> LoopJRequestHandler.IS_REQUEST_IN_PROCESS);
            list.scrollBy(0, -100000);
            frame();
            list.scrollBy(0, 100000);
            frame();
        }
        // Once the monitor is released, settle and a frame let the pending fetch finish and lay
        // out its rows.
        settle();
        frame();
        // No page is missing and the order holds despite the scrolls made during the pending
        // fetch.
        assertEquals(expected(25), scrollToEnd(list));
    }
}
