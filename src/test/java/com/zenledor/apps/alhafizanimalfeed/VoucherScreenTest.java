package com.zenledor.apps.alhafizanimalfeed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's hands on a voucher screen: its lists, dialogs, toolbar menu and print */
public abstract class VoucherScreenTest extends AppHarness {

    static final String DENIED = "Sorry! You don't have permission for this feature.";

    /** Sets the seed user's permission keys of one voucher code, e.g. {"insert":"1"} */
    void permissions(String code, String keys) {
        // The seed user is the first row of the users table, and the change is made to that row in
        // place.
        Map<String, String> user = server.db.table("users").get(0);
        // The pattern matches from the code's opening brace to the first closing brace, so the
        // keys must hold no nested object. Only the first match is replaced, and a code that is
        // absent leaves desc unchanged.
        user.put("desc", user.get("desc").replaceFirst("\"" + code + "\":\\{[^}]*\\}", "\"" + code + "\":" + keys));
    }

    static TextView view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** The text in the voucher's list of rows, if shown */
    static TextView row(MainActivity main, String text) {
        frame();
        return find(main.findViewById(R.id.rlItems), text);
    }

    /** Taps a row of the voucher's list and one of its options (Edit or Delete) */
    static void option(MainActivity main, String row, String option) {
        frame();
        tap(main.findViewById(R.id.rlItems), row);
        choose(option);
    }

    static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a shown item of the toolbar's menu */
    static void menu(MainActivity main, int id) {
        // A user can only tap a shown item, so a hidden item fails the test here. An id that is
        // not in the menu gives null and fails with an exception.
        assertTrue(menu(main).findItem(id).isVisible());
        menu(main).performIdentifierAction(id, 0);
        settle();
    }

    static void load(MainActivity main, String vrnoa) {
        type(main, R.id.etVRNOA, vrnoa);
        click(main, R.id.tvGO);
        settle();
    }

    static void delete(MainActivity main) {
        menu(main, R.id.actionDelete);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Print with the header: grants the storage permission and returns the PDF the download was queued for */
    static String print(MainActivity main) throws Exception {
        askToPrint(main);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first download queued in this test, so it assumes no earlier download.
        return http(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString(), null);
    }

    /** Print with the header, granting the storage permission, and waits for the server's reply */
    static void askToPrint(MainActivity main) {
        menu(main, R.id.actionPrint);
        click(dialog().findViewById(R.id.btnDone));
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the Dexter activity is set up, so its check finds it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();
    }
}
