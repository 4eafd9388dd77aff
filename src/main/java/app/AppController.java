/*
 * Holds the running Application and a lazily created DataSaving in static fields, reached through
 * synchronized static getters.
 */
package app;

import android.app.Application;

public class AppController extends Application {

    private static AppController mInstance;

    private static DataSaving dataSaving;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        // Gives null if called before onCreate has run.
        return mInstance;
    }

    public static synchronized DataSaving getDataSaving() {
        if (dataSaving == null)
            dataSaving = new DataSaving();
        return dataSaving;
    }
}
