/*
 * Describes the sending app and device for each request message: the package and its version code
 * are read once when built, the other values each time they are asked for.
 */
package com.jh.aicalcp.data.head;

import android.content.Context;
import android.os.Build;

import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.CommonUtils;

/**
 * The "head" part of a request message: which app and device sends it. JsonUtils.toJSON writes
 * it through its getters.
 */
public class RequestHead {

    private final String packageName;
    private final int versionCode;

    public RequestHead(Context context) {
        packageName = context.getPackageName();
        // 0 when the package manager does not know the package; toJSON still writes it, as an int
        // is never null.
        versionCode = CommonUtils.getVersionCode(context);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return AppConstants.versionName;
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
