package com.zenledor.apps.alhafizanimalfeed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here (README): Robolectric is the host. It starts the stand-in ERP server,
 * launches SplashActivity from the manifest and prints the screen that follows the splash.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        System.out.println("Stand-in ERP server: " + server.url());
        Activity activity = launch();
        System.out.println("On screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped together with all their children.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead, so blank form fields still show what they
            // ask for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        // Children are printed depth first, in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
