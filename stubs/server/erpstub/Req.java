// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// one request as a route sees it.
package erpstub;

import java.util.Map;

public class Req {
    public String path;              // the part after the last "index.php/"
    public Map<String, String> p;    // query + form body merged, body wins
    public Db db;
    public Map<String, String> user; // users row of the session; null for the two auth routes
    public ErpServer server;

    /** The param, trimmed, or "" when absent. */
    public String get(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** The acting user's login name ("" without a session). */
    public String uname() {
        return user == null ? "" : user.get("uname");
    }
}
