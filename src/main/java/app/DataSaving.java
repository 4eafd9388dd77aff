/*
 * Saves and reads login, account and app-state values in the SharedPreferences file "data", and
 * arbitrary string key/value pairs in a second file, "permissionsPref". Every accessor takes a
 * Context and reopens the file through it in private mode. Each call stores that Context, the
 * SharedPreferences and, for setters, the Editor in instance fields, overwriting the previous
 * call's values. Setters write one key and return the result of the synchronous commit(). Getters
 * return a fixed default when the key is absent, and md5 is a separate helper that hashes a string
 * to hex.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataSaving {

    /**
     * Reassigned at the start of every accessor, so no method relies on state left by an earlier
     * call; they only reflect the most recent call.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * Backing file for all the fixed keys below; setPrefValue and getPrefValue use
     * PREF_NAME_FOR_PERMISSIONS instead, so their keys live in a separate namespace and cannot
     * overwrite these.
     */
    private String PREF_NAME = "data";

    private String PREF_NAME_FOR_PERMISSIONS = "permissionsPref";

    private String USER_ID = "userID";

    private String COMPANY_ID = "companyID";

    private String IS_LOGIN = "isLogin";

    private String USER_MAC = "userMac";

    private String FB_TOKEN = "FBToken";

    private String IS_FIRST_RUN = "isFirstRun";

    private String IS_NOTIFICATIONS_ENABLED = "notificationsEnabled";

    private String IS_FB_TOKEN_UPLOADED = "fbTokenUploaded";

    private String IS_GIFT_REGISTERED = "isGiftRegister";

    private String UPDATED_VERSION = "updatedVersion";

    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE, so the
     * files are created private to this app.
     */
    int PRIVATE_MODE = 0;

    private String LAST_LOGGED_IN_EMAIL = "lastLoggedInEmail";


    /**
     * commit() writes synchronously on the calling thread and returns false if the write to
     * storage failed; every setter in this class follows the same open, edit, put, commit
     * sequence.
     */
    public boolean setCompanyID(Context context, String companyID)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(COMPANY_ID, companyID);
        return editor.commit();
    }

    public boolean setIsLogin(Context context, boolean isLogin)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_LOGIN, isLogin);
        return editor.commit();
    }

    public boolean setFirstRun(Context context, boolean isFirstRun)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_FIRST_RUN, isFirstRun);
        return editor.commit();
    }

    public boolean setIsGiftRegister(Context context, boolean isGiftReg)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_GIFT_REGISTERED, isGiftReg);
        return editor.commit();
    }

    public boolean setUserId(Context context, String userID)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(USER_ID, userID);
        return editor.commit();
    }

    public boolean setFBTOkenUploaded(Context context, boolean fbTokenUploaded)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_FB_TOKEN_UPLOADED, fbTokenUploaded);
        return editor.commit();
    }

    public boolean setNotificationsEnabled(Context context, boolean enabled)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(IS_NOTIFICATIONS_ENABLED, enabled);
        return editor.commit();
    }

    public boolean setUserMac(Context context, String user_mac)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(USER_MAC, user_mac);
        return editor.commit();
    }

    public boolean setFbToken(Context context, String fbToken)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(FB_TOKEN, fbToken);
        return editor.commit();
    }

    public boolean setUpdatedVersion(Context context, String version)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(UPDATED_VERSION, version);
        return editor.commit();
    }


    /**
     * An id that was never saved comes back as "-1" rather than null; getUserId, getUserMac,
     * getFbToken and getUpdatedVersion use the same "-1" default.
     */
    public String getCompanyID(Context context)
    {
        _context = context;
        String companyID;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        companyID = pref.getString(COMPANY_ID, "-1");
        return companyID;
    }

    public boolean getIsLogin(Context context)
    {
        _context = context;
        boolean isLogin;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        isLogin = pref.getBoolean(IS_LOGIN, false);
        return isLogin;
    }

    /**
     * Defaults to true, so a fresh install reports a first run until setFirstRun(context, false)
     * has been committed.
     */
    public boolean getFirstRun(Context context)
    {
        _context = context;
        boolean isFirstRun;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        isFirstRun = pref.getBoolean(IS_FIRST_RUN, true);
        return isFirstRun;
    }

    public boolean getIsGiftRegister(Context context)
    {
        _context = context;
        boolean isGiftReg;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        isGiftReg = pref.getBoolean(IS_GIFT_REGISTERED, false);
        return isGiftReg;
    }

    public boolean getIsFBTokenUploaded(Context context)
    {
        _context = context;
        boolean fbTokenUploaded;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        fbTokenUploaded = pref.getBoolean(IS_FB_TOKEN_UPLOADED, false);
        return fbTokenUploaded;
    }

    public String getUserId(Context context)
    {
        _context = context;
        String userID;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        userID = pref.getString(USER_ID, "-1");
        return userID;
    }

    /**
     * Defaults to true: notifications count as enabled until they are explicitly switched off with
     * setNotificationsEnabled(context, false).
     */
    public boolean getNotificationsEnabled(Context context)
    {
        _context = context;
        boolean notificationsEnabled;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        notificationsEnabled = pref.getBoolean(IS_NOTIFICATIONS_ENABLED, true);
        return notificationsEnabled;
    }

    public String getUserMac(Context context)
    {
        _context = context;
        String user_mac;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        user_mac = pref.getString(USER_MAC, "-1");
        return user_mac;
    }

    public String getFbToken(Context context)
    {
        _context = context;
        String fbToken;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        fbToken = pref.getString(FB_TOKEN, "-1");
        return fbToken;
    }

    public String getUpdatedVersion(Context context)
    {
        _context = context;
        String updatedVersion;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        updatedVersion = pref.getString(UPDATED_VERSION, "-1");
        return updatedVersion;
    }

    /**
     * Hashes the bytes of input in the platform default charset and renders each of the 16 digest
     * bytes as two lowercase hex digits, giving a 32-character string; a null input throws
     * NullPointerException from getBytes.
     */
    public final String md5(final String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF widens the signed byte to 0–255 before formatting; for example
                // byte -1 becomes 255 and prints "ff" instead of "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads values below 16 to two digits, e.g. byte 10 gives "a" and becomes "0a", so
                // every byte contributes exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // When the MD5 algorithm is unavailable, the stack trace is printed and the method
            // falls through to return an empty string instead of a hash.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults to an empty string rather than the "-1" used by the other string getters, so an
     * absent email reads as "".
     */
    public String getLAST_LOGGED_IN_EMAIL(Context context)
    {
        _context = context;
        String lastLoggedInEmail;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        lastLoggedInEmail = pref.getString(LAST_LOGGED_IN_EMAIL, "");
        return lastLoggedInEmail;
    }

    public boolean setLAST_LOGGED_IN_EMAIL(Context context, String lastLoggedInEmail)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(LAST_LOGGED_IN_EMAIL, lastLoggedInEmail);
        return editor.commit();
    }

    /**
     * Stores any caller-chosen key in the separate permissionsPref file; only string values are
     * supported, so callers must encode flags or numbers as text.
     */
    public boolean setPrefValue(Context context, String key, String value)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME_FOR_PERMISSIONS, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * An unknown key returns "0"; values written with setPrefValue are read back from the same
     * permissionsPref file, never from "data".
     */
    public String getPrefValue(Context context, String key)
    {
        _context = context;
        String value;
        pref = _context.getSharedPreferences(PREF_NAME_FOR_PERMISSIONS, PRIVATE_MODE);
        value = pref.getString(key, "0");
        return value;
    }
}
