/*
 * Signs a user in with a user name and password and, on success, stores the session and permission
 * data in preferences. The button listener built in getViews checks the fields and calls
 * loginServerRequest. That method posts the credentials with the "pkrs" database name that
 * EmailConfirmActivity saved, tagged with code 41. handleServerResponse takes a reply with that
 * code and saves the account fields. It then parses the financial year dates into AppConfig,
 * flattens the report and voucher permissions into preference keys and opens MainActivity; any
 * exception along the way clears the login flag.
 */
package com.zenledor.apps.alhafizanimalfeed;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.AppConfig;
import app.DataSaving;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Context context;
    DataSaving dataSaving;
    ImageView ivLogo;
    TextView tvBack;
    EditText etUserName;
    EditText etPassword;
    Button btnLogin;

    /**
     * Overridden methods {@link AppCompatActivity}
     ***************************************************************************************************
     ***************************************************************************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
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
        tvBack = findViewById(R.id.tvBack);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.img_app_logo);
            options.error(R.drawable.img_app_logo);
            Glide.with(context).setDefaultRequestOptions(options).load(R.drawable.img_app_logo).into(ivLogo);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.hideKeyboard(LoginActivity.this, false, null);
                // Both fields are trimmed, so spaces at either end of the password are dropped
                // before sending, and a password of only spaces counts as empty.
                String usrName = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();


                if (usrName.isEmpty()) {
                    showToast("Plz enter user name", Toast.LENGTH_LONG, Gravity.CENTER);
                } else if (password.isEmpty()) {
                    showToast("Plz enter password", Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    loginServerRequest(usrName, password);
                }
            }
        });

        // Back only closes this screen and returns to whatever activity lies under it.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loginServerRequest(String usrName, String password) {
        // With no connection the user sees a toast and no request is made.
        if (!isNetworkAvailable()) {
            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        // A tap while any LoopJRequestHandler request is marked in process is ignored without
        // feedback.
        if (!LoopJRequestHandler.IS_REQUEST_IN_PROCESS) {
            RequestParams params = new RequestParams();
            params.put("uname", usrName);
            params.put("pass", password);
            // The query string carries the database name saved under "pkrs"; the 41 passed to the
            // handler is the code handleServerResponse looks for.
            WebRequestHandlerInstance.post("welcome/loginAPI?pkrs=" + dataSaving.getPrefValue(context, "pkrs"), params, new LoopJRequestHandler(context, 41, null, getString(R.string.logging_in)));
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
        if (code == 41) {
            try {
                // Each getString throws if its field is missing, which sends control to the outer
                // catch.
                dataSaving.setPrefValue(context, "company_id", jObj.getString("company_id"));
                dataSaving.setPrefValue(context, "uid", jObj.getString("uid"));
                dataSaving.setPrefValue(context, "token", jObj.getString("token"));
                dataSaving.setPrefValue(context, "uname", jObj.getString("uname"));
                dataSaving.setPrefValue(context, "fstartdate", jObj.getString("fstartdate"));
                dataSaving.setPrefValue(context, "fenddate", jObj.getString("fenddate"));
                dataSaving.setPrefValue(context, "fn_id", jObj.getString("fn_id"));
                // The flag is set before the date and permission parsing, and the outer catch
                // resets it to false, so it stays true only when every step below completes.
                dataSaving.setIsLogin(context, true);


                // The dates are read back from preferences in yyyy-MM-dd form; a value in any
                // other form throws ParseException, which is caught per date, so that date's
                // AppConfig fields keep their old values and the login still succeeds.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    AppConfig.FINANCIAL_YEAR_START_DATE = simpleDateFormat.parse(dataSaving.getPrefValue(context, "fstartdate"));
                    // The millisecond copy is updated only when parsing succeeds, keeping it in
                    // step with the Date.
                    AppConfig.FINANCIAL_YEAR_START_DATE_MILLIES = AppConfig.FINANCIAL_YEAR_START_DATE.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    AppConfig.FINANCIAL_YEAR_END_DATE = simpleDateFormat.parse(dataSaving.getPrefValue(context, "fenddate"));
                    AppConfig.FINANCIAL_YEAR_END_DATE_MILLIES = AppConfig.FINANCIAL_YEAR_END_DATE.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                /*Extract permissions Json and save in preferences*/
                JSONObject descObject = new JSONObject(jObj.getString("desc"));

                // "desc" holds the permissions as a JSON string, so it is parsed a second time; a
                // missing "vouchers" or "reports" object throws and aborts the login.
                JSONObject vouchersJSONObject = descObject.getJSONObject("vouchers");
                JSONObject reportsJSONObject = descObject.getJSONObject("reports");

                Iterator<String> reports = reportsJSONObject.keys();

                // Each report value is saved under its own key; because reportValue lives outside
                // the loop, a key whose getString throws gets the previous key's value (at first
                // "0") instead of a fresh default.
                String reportValue = "0";
                while (reports.hasNext()) {
                    String key = reports.next();

                    try {
                        reportValue = reportsJSONObject.getString(key);
                    } catch (JSONException e) {
                    }
                    dataSaving.setPrefValue(context, key, reportValue);
                }


                Iterator<String> vouchers = vouchersJSONObject.keys();
                while (vouchers.hasNext()) {
                    String voucherCode = vouchers.next();

                    // Each voucher code must map to an object of flags; any other value throws and
                    // aborts the login.
                    JSONObject voucherJSONObject = vouchersJSONObject.getJSONObject(voucherCode);

                    Iterator<String> voucherKeys = voucherJSONObject.keys();
                    // Reset to "0" for each voucher code, but as with reports it carries over
                    // between keys of the same voucher when getString throws.
                    String voucherValue = "0";
                    while (voucherKeys.hasNext()) {
                        // For voucher code "sv" and key "add", the value is saved under "svadd".
                        String key = voucherKeys.next();

                        try {
                            voucherValue = voucherJSONObject.getString(key);
                        } catch (JSONException e) {
                        }
                        // stored under the voucher code followed by the key
                        dataSaving.setPrefValue(context, voucherCode + key, voucherValue);
                    }
                }

                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                // Any failure above lands here, including errors while starting MainActivity;
                // values already saved stay in preferences, but the login flag is cleared and a
                // generic message is shown.
                ex.printStackTrace();
                dataSaving.setIsLogin(context, false);
                showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            }

        }

    }
}
