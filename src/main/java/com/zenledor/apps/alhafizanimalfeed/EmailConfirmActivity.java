/*
 * Collects an email address, checks it on the device and posts it to a server to find which
 * account database it belongs to. The button listener set in getViews validates the input and
 * calls emailVerificationServerRequest, which sends the request tagged with code 49.
 * handleServerResponse acts on a reply with that code: it stores the returned database name, the
 * tax and HR flags and the email in preferences, then opens LoginActivity, which reads that
 * database name to build its own request.
 */
package com.zenledor.apps.alhafizanimalfeed;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.AppConfig;
import app.DataSaving;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class EmailConfirmActivity extends AppCompatActivity {
    Context context;
    DataSaving dataSaving;
    ImageView ivLogo;
    EditText etEmail;
    Button btnConfirmEmail;

    /**
     * Overridden methods {@link AppCompatActivity}
     ***************************************************************************************************
     ***************************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_email_confirmation);
        context = this;
        dataSaving = new DataSaving();
        getViews();
    }

    /**
     * Activity methods
     ***************************************************************************************************
     ***************************************************************************************************
     */
    private void getViews() {
        ivLogo = findViewById(R.id.ivLogo);
        etEmail = findViewById(R.id.etEmail);
        btnConfirmEmail = findViewById(R.id.btnConfirmEmail);

        // Prefills the field with the address that handleServerResponse saves after a successful
        // verification, so a returning user need not type it again.
        etEmail.setText(dataSaving.getLAST_LOGGED_IN_EMAIL(context));

        // The logo is a bundled drawable that also serves as the placeholder and error image; an
        // exception while setting up the load is only logged, so the screen still works without
        // the logo.
        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.img_app_logo);
            options.error(R.drawable.img_app_logo);
            Glide.with(context).setDefaultRequestOptions(options).load(R.drawable.img_app_logo).into(ivLogo);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btnConfirmEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.hideKeyboard(EmailConfirmActivity.this, false, null);

                // Trimmed before both checks, so input of only spaces counts as empty and gets the
                // first message rather than the invalid-email one.
                String usrEmail = etEmail.getText().toString().trim();

                if (usrEmail.isEmpty()) {
                    showToast("Plz enter email", Toast.LENGTH_LONG, Gravity.CENTER);

                } else if (!isEmailValid(usrEmail)) {
                    showToast("Plz enter valid email", Toast.LENGTH_LONG, Gravity.CENTER);

                } else {
                    emailVerificationServerRequest(usrEmail);
                }
            }
        });
    }

    private void emailVerificationServerRequest(String email) {
        // Without an active connection the user gets a toast and nothing is sent.
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        // While a LoopJRequestHandler request is marked in process, the tap is ignored with no
        // message, so repeated taps send only one request.
        if (!LoopJRequestHandler.IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("uname", email);
            params.put("language_id", "2");
            // The 49 given to the handler is the same code that handleServerResponse tests for.
            WebRequestHandlerInstance.post("https://master.erp-host.example/index.php/user/fetchloginAPI", params, new LoopJRequestHandler(context, 49, null, getString(R.string.verifying_email)));
        }
    }
    /**
     * Common methods
     ***************************************************************************************************
     ***************************************************************************************************
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    Toast toast;
    public void showToast(String msg, int len, int gravity) {

        // Cancelling the previous toast makes a new message replace the one on screen instead of
        // queueing behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, len);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Server Response methods
     ***************************************************************************************************
     ***************************************************************************************************
     */
    public void handleServerResponse(int code, JSONObject jObj) {
        if (code == 49) {
            try {
                // Only a result of "true" in any letter case counts as verified; any other value
                // shows the failure toast, while a missing field or a non-object "pkrs" throws and
                // falls to the generic message below.
                if (jObj.getString("result").equalsIgnoreCase("true")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // The database name stored under "pkrs" is what LoginActivity appends to its
                    // login URL.
                    dataSaving.setPrefValue(context, "pkrs", jObj.getJSONObject("pkrs").getString("dbname"));
                    dataSaving.setPrefValue(context, AppConfig.IS_TAX_ENABLED, jObj.getString("tax"));
                    dataSaving.setPrefValue(context, AppConfig.IS_HR_ENABLED, jObj.getString("hr"));
                    // Saves the field text as typed, without the trim applied before validation.
                    dataSaving.setLAST_LOGGED_IN_EMAIL(context, etEmail.getText().toString());
                    startActivityForResult(intent, 1);
                    // Finishing right after starting LoginActivity takes this screen off the back
                    // stack.
                    finish();
                } else {
                    showToast("Email not verified!", Toast.LENGTH_LONG, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            if (dataSaving.getIsLogin(context)) {
                finish();
            }
        }
    }

    /**
     * Useful methods
     ***************************************************************************************************
     ***************************************************************************************************
     */

    boolean isEmailValid(CharSequence email) {
        // Uses Android's built-in email pattern; it is called only after the empty check.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
