// Stand-in for the company's ERP server: dashboard voucher counts and the activity feed.
package erpstub;

public class DashboardRoutes {
    public static void register(ErpServer s) {}
}
