package io.dcloud.debug;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the code that the IDE syncs for an app lives, and which synced code the next
 * UniAppActivity loads its app from.
 */
public class DexSwap {
    private static final Map<String, String> loaded = new HashMap<>();

    /**
     * The directory the IDE syncs the app's code into, ending with a separator.
     */
    public static String getRootPath(Context context, String appid) {
        return new File(context.getFilesDir(), "unidebug" + File.separator + appid).getPath() + File.separator;
    }

    /**
     * Makes the code just synced for appid what the next UniAppActivity loads its app from.
     */
    public static synchronized void loadDex(Application application, String appid) {
        loaded.put(appid, getRootPath(application, appid));
    }

    /**
     * The code directory that loadDex set for appid, or null: the app then runs its built-in code.
     */
    public static synchronized String getCodePath(String appid) {
        return loaded.get(appid);
    }
}
