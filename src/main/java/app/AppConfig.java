/*
 * Holds process-wide static settings: device screen size, a files directory name, financial-year
 * bounds as Date and millisecond fields, and two preference key names.
 */
package app;

import java.util.Date;

public class AppConfig {

    public static int DEVICE_WIDTH, DEVICE_HEIGHT;
    public static final String FILES_DIRECTORY = "AlHafiz";

    public static Date FINANCIAL_YEAR_START_DATE = new Date(),
            FINANCIAL_YEAR_END_DATE = new Date();

    public static long FINANCIAL_YEAR_START_DATE_MILLIES,
            FINANCIAL_YEAR_END_DATE_MILLIES;

    public static String IS_TAX_ENABLED = "isTaxEnabled";
    public static String IS_HR_ENABLED = "isHREnabled";
}
