/*
 * Base fragment holding the shared context, preferences helper, toast and network check that
 * subclasses use, plus a flow that downloads a voucher report as a PDF and opens it. The flow runs
 * in order: showHDPreviousBalanceDialog collects header and previous-balance choices,
 * fetchVouchersPDFUrl asks for storage permission and posts the voucher details, and
 * handleServerResponse(int, JSONObject) with request code 54 turns the returned url into a
 * DownloadManager request saved to a file named after the action bar title. Two broadcast
 * receivers then watch for completion and loss of connectivity; unregisterDownloadReceivers
 * removes both. The empty handleServerResponse and populateFieldsForEdit overloads are hooks for
 * subclasses.
 */
package fragments;

import Web.LoopJRequestHandler;
import Web.WebRequestHandlerInstance;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.AppConfig;
import app.DataSaving;

import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.loopj.android.http.RequestParams;

import helper.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.BrandModel;
import model.CategoryModel;
import model.ItemModel;
import model.PartyModel;
import model.SalesManModel;
import model.SubCategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentFragment extends Fragment {
    /**
     * Assigned by subclasses, as NotificationsFragment does in onCreate; most helpers here
     * dereference it, so it must be set before they run.
     */
    Context context;
    DataSaving dataSaving;
    Toast toast;
    Bundle extras;
    /**
     * Read before each post in this flow and in subclasses; while true, those calls return without
     * sending.
     */
    public boolean IS_REQUEST_IN_PROCESS = false;
    View returnView;
    DownloadManager manager;
    BroadcastReceiver onComplete = null, networkChangeReceiver;
    ProgressDialog pbDownloading;
    /**
     * Subfolder under the external storage root where generateDummyFile places the downloaded
     * report.
     */
    String REPORT_DIRECTORY = "/AlHafiz";
    String drivePdfViewerPackageName = "com.google.android.apps.pdfviewer";
    File dummyReportFile = null;
    /**
     * Id returned by DownloadManager.enqueue; -1 until a download is queued, then compared with
     * the id carried by each completion broadcast.
     */
    long downloadID = -1;
    /**
     * Voucher type remembered from the dialog and passed to generateDummyFile once the server
     * reply arrives.
     */
    String printVoucherType = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSaving = new DataSaving();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns true for zero and for any text that fails to parse, so "0.00" and "abc" both give
     * true while "2.5" gives false.
     */
    public boolean isZeroOrNotANumber(String number) {
        try {
            return Double.parseDouble(number) == 0d;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void showToast(String message, int duration, int gravity) {
        // Cancelling the previous toast first means rapid calls replace the message instead of
        // stacking several.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void showHDPreviousBalanceDialog(final String pType, final String vrnoa, final String eType) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hd_prv_balance_selection);
        // Kept in a field because handleServerResponse runs later and only receives the server's
        // JSON.
        printVoucherType = eType;

        final CheckBox cbHeader, cbPreviousBalance;
        cbHeader = (CheckBox) dialog.findViewById(R.id.cbHeader);
        cbPreviousBalance = (CheckBox) dialog.findViewById(R.id.cbPreviousBalance);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hd, prevbal;
                // Each box becomes "1" when checked and "0" otherwise, sent as the hd and prevbal
                // parameters.
                hd = (cbHeader.isChecked() ? "1" : "0");
                prevbal = (cbPreviousBalance.isChecked() ? "1" : "0");
                fetchVouchersPDFUrl(pType, vrnoa, eType, hd, prevbal);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void fetchVouchersPDFUrl(final String pType, final String vrnoa, final String eType, final String hd, final String prevbal) {
        // Dexter requests WRITE_EXTERNAL_STORAGE; the request is only built and sent inside
        // onPermissionGranted, so a denial ends the flow with no message.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The progress dialog is built here but not shown; handleServerResponse
                        // shows it once the url comes back.
                        pbDownloading = new ProgressDialog(context);
                        pbDownloading.setCancelable(false);
                        pbDownloading.setMessage("Preparing Report View");
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("user", dataSaving.getPrefValue(context, "uname"));
                        requestParams.put("company_id", dataSaving.getPrefValue(context, "company_id"));
                        // The range and filter fields go out empty; only the voucher fields and
                        // the print options carry values.
                        requestParams.put("from", "");
                        requestParams.put("to", "");
                        requestParams.put("what", "");
                        requestParams.put("crit", "");
                        requestParams.put("prnt", "lg");
                        requestParams.put("ptype", pType);
                        requestParams.put("vrnoa", vrnoa);
                        requestParams.put("etype", eType);
                        requestParams.put("hd", hd);
                        requestParams.put("prevbal", prevbal);
                        requestParams.put("type", "");
                        requestParams.put("srate", "");
                        requestParams.put("valuetype", "");

                        // Offline, the user sees a toast and no request is made.
                        if (!isNetworkAvailable()) {
                            showToast("No Internet Available!", Toast.LENGTH_LONG, Gravity.CENTER);
                            return;
                        }
                        // Request code 54 routes the reply to handleServerResponse(int,
                        // JSONObject) in this class or an override of it.
                        if (!IS_REQUEST_IN_PROCESS)
                            WebRequestHandlerInstance.post(
                                    "webapi/preparepdfurl",
                                    requestParams,
                                    new LoopJRequestHandler(
                                            context,
                                            54,
                                            ParentFragment.this,
                                            getString(R.string.fetching_report_data)));
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Lets the system permission prompt appear again without a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }
                })
                .check();
    }

    public void handleServerResponse(int requestCode, JSONObject response) {
        if (requestCode == 54) {
            try {
                manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                pbDownloading.show();
                // Picks the destination file, deleting any older file of the same name so the
                // download can write there.
                dummyReportFile = generateDummyFile(printVoucherType);

                String url = WebRequestHandlerInstance.getAbsoluteUrl(response.getString("url")).replaceAll(" ", "%20");
                // Spaces were percent-encoded, then token and pkrs from preferences are appended
                // with & when the url already has a query and with ? otherwise; for example "r/a
                // b.pdf" becomes "r/a%20b.pdf?token=T&pkrs=P".
                if (url.contains("?"))
                    url = url + "&token=" + dataSaving.getPrefValue(context, "token") +
                            "&pkrs=" + dataSaving.getPrefValue(context, "pkrs");
                else
                    url = url + "?token=" + dataSaving.getPrefValue(context, "token") +
                            "&pkrs=" + dataSaving.getPrefValue(context, "pkrs");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("downloading...");
                request.setTitle("Report Download");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                }
                request.setDestinationUri(Uri.fromFile(dummyReportFile));

                // Receivers from an earlier download are removed before new ones are made, so at
                // most one pair is registered at a time.
                unregisterDownloadReceivers();
                // When connectivity drops while the progress dialog is up, the queued download is
                // removed, the dialog hidden and both receivers dropped.
                networkChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int status = NetworkUtil.getConnectivityStatus(context);
                        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                                if (pbDownloading.isShowing()) {
                                    manager.remove(downloadID);
                                    pbDownloading.hide();
                                    unregisterDownloadReceivers();
                                }
                            }
                        }
                    }
                };

                onComplete = new BroadcastReceiver() {
                    public void onReceive(Context ctxt, Intent intent) {
                        long referenceId = intent.getLongExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        // The status check runs for every completion broadcast, but the PDF opens
                        // only when the broadcast id matches downloadID.
                        checkDownloadStatus(manager, downloadID);
                        if (downloadID == referenceId) {
                            openPDFInDrivePDFViewer(dummyReportFile);
                        }
                    }
                };

                // Both receivers are registered before enqueue, so the completion broadcast for
                // the new id arrives after they are in place.
                context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                context.registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                downloadID = manager.enqueue(request);

            } catch (JSONException e) {
                e.printStackTrace();
                pbDownloading.hide();
                showToast("Something wrong happened. Try again", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Reads the download's status row and turns a paused or failed state into a toast naming the
     * DownloadManager reason constant; pending and running change nothing.
     */
    public void checkDownloadStatus(DownloadManager downloadManager, long downloadId) {
        String reason = "";
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    pbDownloading.hide();
                    // A reason code outside the listed constants leaves reason empty, so an empty
                    // toast is shown.
                    reason = "";
                    unregisterDownloadReceivers();
                    switch (reasonCode) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            reason = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            reason = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            reason = "PAUSED_WAITING_TO_RETRY";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            reason = "PAUSED_UNKNOWN";
                            break;
                    }
                    showToast(reason, Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_FAILED:
                    pbDownloading.hide();
                    unregisterDownloadReceivers();
                    switch (reasonCode) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            reason = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            reason = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            reason = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            reason = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            reason = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            reason = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            reason = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            reason = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            reason = "ERROR_UNKNOWN";
                            break;
                    }
                    showToast(reason, Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                // Success only hides the dialog and drops the receivers; the onComplete receiver
                // opens the file after this check returns.
                case DownloadManager.STATUS_SUCCESSFUL:
                    pbDownloading.hide();
                    unregisterDownloadReceivers();
                    break;
            }
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }

    /**
     * Both fields are nulled after unregistering, so a second call skips them instead of
     * unregistering a receiver twice.
     */
    public void unregisterDownloadReceivers() {
        if (onComplete != null)
            context.unregisterReceiver(onComplete);
        if (networkChangeReceiver != null)
            context.unregisterReceiver(networkChangeReceiver);
        onComplete = networkChangeReceiver = null;
    }

    @Override
    public void onDestroy() {
        // Receivers still registered when the fragment is destroyed are removed here before the
        // framework tears it down.
        unregisterDownloadReceivers();
        super.onDestroy();
    }

    public File generateDummyFile(String printVoucherType) {
        // The file name is the action bar title plus .pdf, so the host must be MainActivity with a
        // titled action bar; a title "Sale Invoice" gives Sale Invoice.pdf.
        String name = ((MainActivity) getActivity()).getSupportActionBar().getTitle().toString() +".pdf";
        File reportDirectory = new File(
                Environment.getExternalStorageDirectory() + REPORT_DIRECTORY);
        File reportFile = new File(reportDirectory, name);
        if (reportFile.exists())
            reportFile.delete();
        return reportFile;
    }

    /**
     * Builds a new PDF path in the public downloads folder under AppConfig.FILES_DIRECTORY, named
     * from the current time in yyyyMMdd_HHmmss form, creating the directories as needed; returns
     * null only when they cannot be made.
     */
    public static File getPDFFilePath() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), AppConfig.FILES_DIRECTORY);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".pdf");
        if (mediaFile.exists())
            mediaFile.delete();
        // A createNewFile failure is only logged, so the returned File may not exist on disk.
        try {
            mediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    public void openPDFInDrivePDFViewer(File pFile) {
        try {
            if (isPackageInstalled(drivePdfViewerPackageName, context.getPackageManager())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Above API 23 a FileProvider content uri with read permission is passed, since
                // plain file uris can't be handed to other apps there; older versions use the file
                // uri directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.zenledor.apps.alhafizanimalfeed.provider", pFile), "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent.setDataAndType(Uri.fromFile(pFile), "application/pdf");
                }
                intent.setPackage(drivePdfViewerPackageName);
                // Request code 11 brings the viewer's return to onActivityResult, which deletes
                // the report file.
                startActivityForResult(intent, 11);
            } else
                startActivity(new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse("market://details?id=" + drivePdfViewerPackageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, which
     * becomes false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the viewer returns, the downloaded report is removed from storage.
        if (requestCode == 11) {
            if (dummyReportFile != null && dummyReportFile.exists())
                dummyReportFile.delete();
        }
    }

    /**
     * Default no-op handlers for other reply shapes; each subclass overrides the one matching its
     * request, as NotificationsFragment does for arrays.
     */
    public void handleServerResponse(int requestCode, JSONArray response) {
    }

    public void handleServerResponse(int requestCode, String response) {
    }

    /**
     * No-op edit hooks, one per model type, for subclasses that edit that model to override.
     */
    public void populateFieldsForEdit(PartyModel dataModelForEdit) {
    }

    public void populateFieldsForEdit(SalesManModel model) {
    }

    public void populateFieldsForEdit(BrandModel brandModel) {
    }

    public void populateFieldsForEdit(SubCategoryModel subCategoryModel) {
    }

    public void populateFieldsForEdit(CategoryModel categoryModel) {
    }

    public void populateFieldsForEdit(ItemModel itemModel) {

    }
}
