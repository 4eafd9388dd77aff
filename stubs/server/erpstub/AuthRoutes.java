// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// the email check on the master host (SERVER.md §5.1) and the login that issues tokens (§5.2).
package erpstub;

import java.security.SecureRandom;
import java.util.Map;

public class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(ErpServer s) {
        // §5.1: look the email up, case-insensitively, in the directory.
        s.route("user/fetchloginAPI", r -> {
            for (Map<String, String> d : r.db.table("directory"))
                if (d.get("email").equalsIgnoreCase(r.get("uname"))) {
                    Map<String, String> pkrs = Db.row("dbname", d.get("dbname"));
                    Map<String, Object> out = new java.util.LinkedHashMap<>();
                    out.put("result", "true");
                    out.put("pkrs", pkrs);
                    out.put("tax", Db.s(d, "tax"));
                    out.put("hr", Db.s(d, "hr"));
                    return out;
                }
            return Db.row("result", "false");
        });

        // §5.2: user + password of the DB named by pkrs; a new token replaces the user's previous one.
        s.route("welcome/loginAPI", r -> {
            if (!r.get("pkrs").equals(r.db.pkrs())) return "Invalid user name or password";
            Map<String, String> u = null;
            for (Map<String, String> x : r.db.table("users"))
                if (x.get("uname").equalsIgnoreCase(r.get("uname"))) u = x;
            if (u == null || !u.get("pass").equals(r.p.get("pass"))) return "Invalid user name or password";
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder token = new StringBuilder();
            for (byte x : b) token.append(String.format("%02x", x));
            u.put("token", token.toString());
            Map<String, String> c = r.db.company();
            return Db.row("company_id", Db.s(c, "company_id"), "uid", u.get("uid"), "token", token.toString(),
                    "uname", u.get("uname"), "fstartdate", Db.s(c, "fstartdate"), "fenddate", Db.s(c, "fenddate"),
                    "fn_id", Db.s(c, "fn_id"), "desc", Db.s(u, "desc"));
        });
    }
}
