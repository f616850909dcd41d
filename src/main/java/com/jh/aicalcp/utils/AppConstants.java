/*
 * Static app-wide values: a broadcast action name, a directory under external storage ending in a
 * separator, the file-server base URL and a version label.
 */
package com.jh.aicalcp.utils;

import android.os.Environment;

import java.io.File;

public class AppConstants {

    public static String actionQueryReceiver = "action.SERVICE_BROADCAST_QUERY_RECEIVER";
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static String infoDirectory = Environment.getExternalStorageDirectory().getPath() + "/aicalc/info" + File.separator;
    public static String fileServerUrl = "http://files.calc.example/";
    public static String versionName = "V1.0";
}
