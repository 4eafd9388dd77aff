/*
 * Sends every HTTP request through one shared static async client. Each call first clears the
 * client's headers, sets the form content type and refreshes the timeout. The relative path is
 * then joined to the base URL, or the host is redirected through the "erp.server" property. POST
 * also attaches the saved "token", plus "pkrs" for base-host calls.
 */
package Web;

import android.content.Context;

import app.AppController;
import app.DataSaving;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WebRequestHandlerInstance {

    private static final String BASE_URL = "https://app.example/index.php/";
    /**
     * 20 * 1000 = 20,000 milliseconds.
     */
    private static int DEFAULT_TIMEOUT = 20 * 1000;

    private static AsyncHttpClient client = new AsyncHttpClient();

    private static void setTimeOut(){
        client.setTimeout(DEFAULT_TIMEOUT);
    }

    /**
     * GET sends the params as given, with no token or "pkrs" added.
     */
    public static void get(String url, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        clearHeaders();
        addHeaders();
        setTimeOut();
        client.get(getAbsoluteUrl(url), requestParams, responseHandler);
    }

    public static void post(String url, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        clearHeaders();
        addHeaders();
        DataSaving dataSaving = AppController.getDataSaving();
        Context context = AppController.getInstance().getApplicationContext();
        // The login call sends an empty token because no saved token exists before signing in.
        if(url.equalsIgnoreCase("webapi/login"))
            requestParams.put("token", "");
        else
            requestParams.put("token", dataSaving.getPrefValue(context, "token"));

        // Requests to the master host are already absolute and go without token
        if(url.contains("https://master.erp-host.example")){
            requestParams.put("token", "");
            client.post(server(url), requestParams, responseHandler);
        }
        else{
            // Only requests to the base host carry the saved "pkrs" value.
            requestParams.put("pkrs", dataSaving.getPrefValue(context, "pkrs"));
            client.post(getAbsoluteUrl(url), requestParams, responseHandler);
        }
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        return server(BASE_URL) + relativeUrl;
    }

    // The setting "erp.server" (a system property) points the ERP hosts at another server
    private static String server(String url) {
        String server = System.getProperty("erp.server");
        // Only the scheme and host at the front are replaced, so the path is kept: a base of
        // scheme, host and "/index.php/" becomes the property value followed by "/index.php/".
        return server == null ? url : url.replaceFirst("^https://[^/]+", server);
    }

    private static void clearHeaders(){
        // The client is shared, so without this step headers added on earlier calls would build
        // up.
        client.removeAllHeaders();
    }

    public static void addHeaders(){
        client.addHeader("Content-Type","application/x-www-form-urlencoded");
    }
}
