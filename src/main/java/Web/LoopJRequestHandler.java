/*
 * Shows a non-cancelable progress dialog while an HTTP request runs and keeps a busy flag up to
 * date, both a static one and one on the calling fragment. It then hands the parsed reply, with
 * the request type, to the screen that made the request. onStart shows the dialog and raises the
 * flags, and onFinish clears them. Successful replies go to the login or email-confirm activity
 * when the context is one of those, and otherwise to the fragment. Failures show a toast, except a
 * "Not A Valid Token" text reply, which asks MainActivity to show its token-expired dialog.
 */
package Web;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zenledor.apps.alhafizanimalfeed.EmailConfirmActivity;
import com.zenledor.apps.alhafizanimalfeed.LoginActivity;
import com.zenledor.apps.alhafizanimalfeed.MainActivity;
import com.zenledor.apps.alhafizanimalfeed.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fragments.ParentFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoopJRequestHandler extends JsonHttpResponseHandler {

    private Context context;
    private ParentFragment parentFragment;
    /**
     * Passed back with every reply so that one screen can tell which of its calls the reply
     * answers; it stays -1 only if no constructor sets it.
     */
    public int REQUEST_TYPE = -1;
    private String dialogMessage = "";
    /**
     * Static, so one flag is shared by every handler instance: each onStart sets it and each
     * onFinish clears it, whatever other requests are still running.
     */
    public static boolean IS_REQUEST_IN_PROCESS = false;
    /**
     * When false, onFinish leaves the dialog up, so a dialog passed in by the caller can stay on
     * screen; the failure paths and empty replies still dismiss it.
     */
    private boolean shouldHideDialog = true;

    private Toast toast;
    private ProgressDialog dialog;

    /**
     * Builds its own dialog, made non-cancelable so the back button cannot close it while the
     * request runs.
     */
    public LoopJRequestHandler(Context context, int REQUEST_TYPE, ParentFragment parentFragment, String dialogMessage){
        this.context = context;
        this.parentFragment = parentFragment;
        this. REQUEST_TYPE = REQUEST_TYPE;
        this.dialogMessage = dialogMessage;
        dialog = new ProgressDialog(this.context);
        dialog.setCancelable(false);
    }

    /**
     * Reuses the caller's dialog; if it is null, showDialog and hideDialog do nothing.
     */
    public LoopJRequestHandler(Context context, int REQUEST_TYPE, ParentFragment parentFragment, String dialogMessage,
                               boolean shouldHideDialog, ProgressDialog dialog){
        this.context = context;
        this.parentFragment = parentFragment;
        this. REQUEST_TYPE = REQUEST_TYPE;
        this.dialogMessage = dialogMessage;
        this.shouldHideDialog = shouldHideDialog;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog(dialogMessage);
        IS_REQUEST_IN_PROCESS = true;
        if(parentFragment != null)
            parentFragment.IS_REQUEST_IN_PROCESS = true;
    }

    /**
     * Runs after success or failure; the dialog is hidden here only when shouldHideDialog allows
     * it.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if(shouldHideDialog)
            hideDialog();
        IS_REQUEST_IN_PROCESS = false;
        if(parentFragment == null)
            return;
        parentFragment.IS_REQUEST_IN_PROCESS = false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
        super.onFailure(statusCode, headers, res, throwable);
        // The text must match exactly, ignoring case; if the context is not MainActivity, this
        // reply shows nothing at all.
        if(res.equalsIgnoreCase("Not A Valid Token")){
            if(context != null && context instanceof MainActivity)
                ((MainActivity) context).showTokenExpiredDialog();
        }
        else
            showToast(res, Toast.LENGTH_LONG, Gravity.CENTER);
        hideDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The JSON error body is ignored, and the user always sees the generic message.
        showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
        super.onFailure(statusCode, headers, throwable, errorResponse);
        hideDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
        hideDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        // the reply can be handled before this request's finish, and may start the next request
        if(parentFragment != null)
            parentFragment.IS_REQUEST_IN_PROCESS = false;
        super.onSuccess(statusCode, headers, jsonObject);
        // A null object counts as a failed reply: the generic toast is shown and the dialog is
        // dismissed, even when shouldHideDialog is false.
        if(jsonObject != null) {
            // The activity types are checked first; the fragment receives the reply only when the
            // context is neither of them.
            if(context instanceof LoginActivity) {
                ((LoginActivity) context).handleServerResponse(REQUEST_TYPE, jsonObject);
            }else if(context instanceof EmailConfirmActivity) {
                ((EmailConfirmActivity) context).handleServerResponse(REQUEST_TYPE, jsonObject);
            }
            else {
                parentFragment.handleServerResponse(REQUEST_TYPE, jsonObject);
            }
        }else {
            showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            hideDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String res) {
        // As with the JSON-object reply, the flag is cleared before the handler runs; text replies
        // go only to the fragment and never to an activity.
        parentFragment.IS_REQUEST_IN_PROCESS = false;
        super.onSuccess(statusCode, headers, res);
        if(res != null) {
            parentFragment.handleServerResponse(REQUEST_TYPE, res);
        }else {
            showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            hideDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        // Array replies, like text replies, go only to the fragment.
        parentFragment.IS_REQUEST_IN_PROCESS = false;
        super.onSuccess(statusCode, headers, jsonArray);
        if(jsonArray != null) {
            parentFragment.handleServerResponse(REQUEST_TYPE, jsonArray);
        }else {
            showToast(context.getString(R.string.something_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
            hideDialog();
        }
    }

    private void showToast(String message, int toastLength, int gravity) {
        // Cancels this handler's previous toast so that a new message replaces it instead of
        // queuing behind it.
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, toastLength);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    private void showDialog(String dialogMessage) {
        // A dialog that is already showing is left alone and keeps its old message.
        if(dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.setMessage(dialogMessage);
            dialog.show();
        }
    }

    private void hideDialog() {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
