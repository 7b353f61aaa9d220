/*
 * Shared constants: three integer upload status codes, plus string constants for ad settings,
 * Imgur client credentials and a database name.
 */
package com.zalnevik.photouploader.utils;

public class Constants {
    /**
     * Upload states stored as plain ints. Compare them for equality against these constants, not
     * by order, since the error value does not follow the others.
     */
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 69;

    public static final String TOTAL_UPLOAD_COMPLETE_BEFORE_SHOWING_ADS = "nuda";
    public static final String FIRST_UPLOAD_COMPLETE_ADS = "fuda";
    public static final String IMGUR_CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";
    public static final String IMGUR_CLIENT_SECRET = "YOUR_IMGUR_CLIENT_SECRET";

    public static final String ADMOB_INTER_ID = "aiid";
    public static final String ADMOB_APP_ID = "aid";
    public static final String ADMOB_BANNER_ID = "abid";
    public static final String ADMOB_FULL_ADS_ID = "fid";
    public static final String ADMOB_ENABLE = "admenable";

    public static final String FAN_INTER_ID = "faninterid";
    public static final String FAN_BANNER_ID = "fanbid";
    public static final String FAN_ENABLE = "fanenable";

    public static final String BACKFILL_ENABLE = "backfill_enable";

    public static final String DATABASE_NAME = "cfg";
}
