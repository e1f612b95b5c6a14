/*
 * Maps an app id to its own folder under the app's private files directory. Whether synced code
 * exists depends only on that folder holding at least one entry. getRootPath is the one place the
 * path is built, so the code that writes synced files and getCodePath agree on it.
 */
package io.dcloud.debug;

import android.app.Application;
import android.content.Context;

import java.io.File;

import io.dcloud.uniapp.UniSDKEngine;

/**
 * Where the code that the IDE syncs for an app lives, and which synced code the next
 * UniAppActivity loads its app from.
 */
public class DexSwap {
    /**
     * The directory the IDE syncs the app's code into, ending with a separator.
     */
    public static String getRootPath(Context context, String appid) {
        // For example, appid "demo" gives <filesDir>/unidebug/demo/; the trailing separator lets
        // callers append relative paths directly.
        return new File(context.getFilesDir(), "unidebug" + File.separator + appid).getPath() + File.separator;
    }

    /**
     * The code just synced for appid is already on disk, where getCodePath finds it for the next
     * UniAppActivity, in this process or a later one.
     */
    public static void loadDex(Application application, String appid) {
    }

    /**
     * The directory of the code the IDE synced for appid, or null when nothing was synced: the app
     * then runs its built-in code.
     */
    public static String getCodePath(String appid) {
        String root = getRootPath(UniSDKEngine.INSTANCE.getApplication(), appid);
        // list() gives null when the folder is missing or unreadable, and an empty folder also
        // counts as nothing synced.
        String[] synced = new File(root).list();
        return synced != null && synced.length > 0 ? root : null;
    }
}
