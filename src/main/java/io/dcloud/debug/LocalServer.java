/*
 * Connects the running app to a local debugging host through a bound WebSocketService, forwards
 * console log lines and memory-leak reports to it, and relaunches the process when the host asks
 * for a reload. start binds and starts the service with the ip and port. Once the binder connects,
 * the service reports back through success, fail and reload, and success installs the log callback
 * on the shared lazyLogWatcher. A fail of type 3 schedules reconnects five seconds apart by
 * calling start again, up to ten times. Static helpers, which need no instance, show a loading
 * toast, install LeakCanary, and compare the runtime version in assets with the app's compiled
 * version.
 */
package io.dcloud.debug;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.common.unix.util.AppConsoleLogUtil;
import io.dcloud.debug.leak.CustomActivityWatcher;
import io.dcloud.uniapp.appframe.AppConfig;
import io.dcloud.uniapp.appframe.IUniNativePage;
import io.dcloud.uniapp.appframe.IUniNativePageManager;
import io.dcloud.uniapp.appframe.UniAppManager;
import io.dcloud.uniapp.appframe.activity.UniActivityLifecycle;
import io.dcloud.uniapp.interfaces.ICallBack;
import io.dcloud.uniapp.interfaces.IServer;
import io.dcloud.uniapp.util.StringUtil;
import io.dcloud.uniapp.util.UniUtil;
import io.dcloud.uts.UTSAndroid;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import leakcanary.AppWatcher;
import leakcanary.EventListener;
import leakcanary.FragmentAndViewModelWatcher;
import leakcanary.InstallableWatcher;
import leakcanary.LeakCanary;
import leakcanary.ObjectWatcher;
import leakcanary.RootViewWatcher;
import leakcanary.ServiceWatcher;

import shark.ApplicationLeak;
import shark.HeapAnalysis;
import shark.HeapAnalysisSuccess;
import shark.SharkLog;

/**
 * 本地调试工具
 */
public class LocalServer implements IServer, WebSocketService.WSBinderListener {
    /**
     * Used to bind, start and stop the service, and as the package source for the relaunch intent
     * in reload.
     */
    private Activity context;
    private String ip;
    private String port;
    private WebSocketService.WSBinder binder;
    private ServiceConnection connection;
    /**
     * Read from the launching intent and passed to binder.connect; reload sets this same extra to
     * "restart" on the intent it relaunches with.
     */
    private String preRefreshType;
    /**
     * Pending reconnect delay created by fail; success cancels it so a late timer cannot restart
     * an established connection.
     */
    private CountDownTimer countDownTimer;
    /**
     * Reconnect budget, decremented each time a reconnect timer fires and reset to 10 by success.
     * Trace: 10 consecutive failures run timers that take it from 10 to 0, and the eleventh
     * failure only resets the binder, so there are at most ten retries per streak.
     */
    private int countOfReconnect = 10;//连接失败重连次数
    /**
     * Installed as the console watcher in start; its callback is set only in
     * setLogWatcherCallback, so log lines reach the binder only after a connection is reported.
     */
    private final LazyLogWatcher lazyLogWatcher = new LazyLogWatcher();
    /**
     * One intent reused for bind, start and stop so stopService targets the same component; reload
     * copies its ip and port extras into the relaunch intent.
     */
    private final Intent intent = new Intent();

    /**
     * Static, so it holds for the whole process; it is set only when the version check runs to the
     * end, so every early return leaves later calls free to retry.
     */
    private static boolean isVerified = false;

    /**
     * Only the pre_refresh_type extra is taken from the intent parameter; the intent field stays a
     * separate Intent filled in by start.
     */
    public LocalServer(Activity context, String ip, String port, Intent intent) {
        this.context = context;
        this.ip = ip;
        this.port = port;
        this.preRefreshType = intent.getStringExtra("pre_refresh_type");
    }

    /**
     * Finds the running-process entry with this pid and compares its name with the package name,
     * so secondary processes (named with a suffix) and a pid missing from the list both give
     * false.
     */
    private static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName
                        .equals(context.getPackageName());
            }
        }
        return false;
    }

    public static void showDebugInformation(@NonNull final Application context) {
        if (!isMainProcess(context)) {
            return;
        }
        // A private HandlerThread supplies a Looper so the toast can be made off the main thread;
        // quitSafely after 10 * 1000 ms ends the thread once the toast has had time to show.
        HandlerThread handlerThread = new HandlerThread("dc_debug");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(R.string.dcloud_debug_loading_debugging_framework), Toast.LENGTH_SHORT).show();
                new Handler(looper).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handlerThread.quitSafely();
                    }
                }, 10 * 1000);
            }
        });

    }

    /**
     * Silences Shark logging, installs the watchers by hand, hides the leak launcher icon and
     * turns off notifications, so results reach the host only through the appended event listener.
     * Exceptions from manualInstall are swallowed, and configuration continues regardless.
     */
    public static void initializeLeakCanary(Application application, ICallBack fetchServerCallback) {
        SharkLog.INSTANCE.setLogger(new SharkLog.Logger() {
            @Override
            public void d(@NonNull String message) {
                // do nothing
            }

            @Override
            public void d(@NonNull Throwable throwable, @NonNull String message) {
                // do nothing
            }
        });
        ObjectWatcher objectWatcher = AppWatcher.INSTANCE.getObjectWatcher();
        // CustomActivityWatcher takes the place of the stock activity watcher; the fragment,
        // root-view and service watchers share the same ObjectWatcher.
        List<InstallableWatcher> watchersToInstall = Arrays.asList(new CustomActivityWatcher(application, objectWatcher), new FragmentAndViewModelWatcher(application, objectWatcher), new RootViewWatcher(objectWatcher), new ServiceWatcher(objectWatcher));
        try {
            // 5000L is the delay in milliseconds before a watched object still in memory counts as
            // retained.
            AppWatcher.INSTANCE.manualInstall(application, 5000L, watchersToInstall);
        } catch (Exception exception) {
            // do nothing
        }
        LeakCanary.INSTANCE.showLeakDisplayActivityLauncherIcon(false);
        // Copies the existing listeners so the default ones keep running, with the forwarding
        // listener added after them.
        List<EventListener> listeners = new ArrayList<>(LeakCanary.getConfig().getEventListeners());
        listeners.add(new EventListener() {
            @Override
            public void onEvent(@NonNull Event event) {
                if (event instanceof Event.HeapAnalysisDone) {
                    HeapAnalysis heapAnalysis = ((Event.HeapAnalysisDone) event).getHeapAnalysis();
                    LocalServer localServer = null;
                    // The callback is asked with (0, null) for the current server on every
                    // finished analysis; any result that is not a LocalServer, null included,
                    // drops the analysis.
                    Object object = fetchServerCallback.onCallBack(0, null);
                    if (object instanceof LocalServer) {
                        localServer = (LocalServer) object;
                    }
                    if (heapAnalysis instanceof HeapAnalysisSuccess && localServer != null) {
                        for (ApplicationLeak applicationLeak : ((HeapAnalysisSuccess) heapAnalysis).getApplicationLeaks()) {
                            try {
                                // Leaks whose first trace points at an object in io.dcloud.debug
                                // are skipped; if reading the trace throws, the exception is
                                // swallowed and the leak is still reported.
                                String leakingClassName = applicationLeak.getLeakTraces().get(0).getLeakingObject().getClassName();
                                if (leakingClassName.startsWith("io.dcloud.debug")) {
                                    continue;
                                }
                            } catch (Exception e) {
                                // do nothing
                            }
                            // Title reads like "2048 bytes retained by leaking objects"; the
                            // detail is the text of the first leak trace only.
                            String title = applicationLeak.getTotalRetainedHeapByteSize() + " bytes retained by leaking objects";
                            String detail = applicationLeak.getLeakTraces().get(0).toString();
                            localServer.sendLeakInformation(title, detail);
                        }
                    }
                }
            }
        });
        LeakCanary.Config config = LeakCanary.getConfig().newBuilder()
                .showNotifications(false)
                .eventListeners(listeners)
                .build();
        LeakCanary.setConfig(config);
    }

    /**
     * Drops the report when no service is bound.
     */
    public void sendLeakInformation(String title, String detail) {
        if (binder == null) {
            return;
        }
        binder.sendLeakInformation(title, detail);
    }

    @Override
    public void start() {
        // Returns early when already connected, and also while the app is in the background, so no
        // connection is attempted then.
        if ((binder != null && binder.isConnection()) || UniActivityLifecycle.INSTANCE.isBackground()) {
            return;
        }
        AppConsoleLogUtil.setWatcher(lazyLogWatcher);
        intent.setClassName(context, "io.dcloud.debug.WebSocketService");
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        // Unbinds the earlier connection first so repeated calls, such as those from the reconnect
        // timer, leave only one binding open.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                LocalServer.this.binder = (WebSocketService.WSBinder) binder;
                // Passes this object as listener so the service calls success, fail and reload; if
                // connect reports a connection at once, the log callback is set here rather than
                // waiting for success.
                LocalServer.this.binder.connect(ip, port, preRefreshType, LocalServer.this);
                if (LocalServer.this.binder.isConnection()) {
                    setLogWatcherCallback();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the binder and callback stops log forwarding to a service that is gone.
                LocalServer.this.binder = null;
                lazyLogWatcher.setCallBack(null);
            }
        };
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Starting as well as binding keeps the service running after an unbind until stop calls
        // stopService.
        context.startService(intent);
    }

    /**
     * isVerified is checked only when posting; the real check runs one second later on the main
     * thread, where a dialog can be created.
     */
    public static void verifySDKVersion(@NonNull final Application context, final String appId) {
        if (isVerified) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                __verifySDKVersion(context, appId);
            }
        }, 1000);
    }

    @Override
    public void stop() {
        // The service is unbound and stopped only if a connection exists; the console watcher is
        // removed in every case.
        if (connection != null) {
            context.unbindService(connection);
            context.stopService(intent);
            connection = null;
        }
        AppConsoleLogUtil.setWatcher(null);
    }

    /**
     * Instantiates the app's generated "<package>.UniAppConfig" class by reflection to read the
     * compiled version, then compares it with "uniRuntimeVersion" from assets, trimmed and
     * ignoring case. Example: "4.0" and " 4.0 " match, so no dialog is shown and isVerified
     * becomes true. A mismatch shows a dialog on the top activity.
     */
    private static void __verifySDKVersion(@NonNull final Application context, final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String baseCompilerVersion;
        String uniCompilerVersion;
        String className = UniUtil.INSTANCE.getUniAppPackage(appId) + ".UniAppConfig";
        try {
            Class<?> cls = Class.forName(className);
            AppConfig appConfig = (AppConfig) cls.newInstance();
            uniCompilerVersion = appConfig.getUniCompilerVersion();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException exception) {
            return;
        }
        String content = readVersionJson(context);
        JSONObject versionJsonMap = JSON.parseObject(content);
        // A null parse result ends the check without marking it done.
        if (versionJsonMap == null) {
            return;
        }
        baseCompilerVersion = versionJsonMap.getString("uniRuntimeVersion");
        if (TextUtils.isEmpty(baseCompilerVersion) || TextUtils.isEmpty(uniCompilerVersion)) {
            return;
        }
        if (!baseCompilerVersion.trim().equalsIgnoreCase(uniCompilerVersion.trim())) {
            // The format arguments are the compiled version first, then the runtime version.
            String message = StringUtil.format(context.getString(R.string.dcloud_common_app_tips1), uniCompilerVersion, baseCompilerVersion);
            final Activity topPageActivity = UTSAndroid.INSTANCE.getTopPageActivity();
            // With no activity to host the dialog, it returns before isVerified is set, so a later
            // call checks again.
            if (topPageActivity == null) {
                return;
            }
            AlertDialog  checkUNIDialog = new AlertDialog.Builder(topPageActivity, R.style.featureLossDialog)
                    .setTitle("uni-app x runtime")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(message)
                    .setPositiveButton(topPageActivity.getString(R.string.dcloud_common_view_details), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://docs.example/native/debug/android.html#version"));
                            topPageActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(topPageActivity.getString(R.string.dcloud_common_ignore), null)
                    .create();
            // Outside touches do not dismiss it, so the user must pick one of the two buttons.
            checkUNIDialog.setCanceledOnTouchOutside(false);
            checkUNIDialog.show();
        }
        isVerified = true;
    }

    /**
     * Sizes the buffer from available() and reads the asset in a single call; returns null when
     * the asset cannot be opened or read.
     */
    private static String readVersionJson(Context context) {
        try {
            InputStream is = context.getAssets().open("uni-app-x/version.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // do nothing
        }
        return null;
    }

    public void setLogWatcherCallback() {
        // binder is read on each log line, so after a disconnect lines are dropped; only String
        // arguments are forwarded.
        lazyLogWatcher.setCallBack(new ICallBack() {
            @Nullable
            @Override
            public Object onCallBack(int pType, @Nullable Object pArgs) {
                if (binder != null) {
                    if (pArgs != null && pArgs instanceof String) {
                        binder.sendLog(pArgs.toString());
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void success(String msg) {
        Log.d("aaa", "success()连接成功");
        // A connection ends any pending retry and restores the full budget of ten.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countOfReconnect = 10;
        setLogWatcherCallback();
    }

    @Override
    public void fail(int failType, String msg) {
        // Type 3 schedules a reconnect, types 2 and 4 show the message as a toast, and all other
        // types are ignored.
        switch (failType) {
            case 3: {
                Log.d("aaa", "fail() 连接失败");
                if (countOfReconnect == 0) {
                    binder.reset();
                    return;
                }
                // Posted to the main looper so the CountDownTimer is created there and delivers
                // onFinish on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Interval equals duration, so the timer only matters for its onFinish
                        // five seconds later.
                        countDownTimer = new CountDownTimer(5000, 5000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // The budget is spent before the retry, and the retry runs only
                                // when both ip and port are known.
                                countOfReconnect--;
                                binder.reset();
                                if (ip != null && port != null) {
                                    LocalServer.this.start();
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                });
                break;
            }
            case 4:
            case 2: {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                Log.d("aaa", "fail()" + msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the app's own launch intent carrying the ip and port extras, flagged to clear the top
     * of a new task. For "restart" it also adds pre_refresh_type and the current page URL; other
     * types relaunch without page information.
     */
    @Override
    public void reload(String reloadType, String projectType, String msg) {
        if (binder == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        final Intent jumpIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (jumpIntent == null) {
            return;
        }
        jumpIntent.putExtras(intent);
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (reloadType) {
            case "restart": {
                jumpIntent.putExtra("pre_refresh_type", "restart");
                IUniNativePageManager iPageManager = UniAppManager.INSTANCE.getCurrentApp().getPageManager();
                IUniNativePage currentPage = null;
                if (iPageManager != null) {
                    currentPage = iPageManager.getTopPage(false);
                }
                if (currentPage != null) {
                    // When the top page hosts tabs, the selected tab's page is used instead, so
                    // the relaunch reopens the visible tab.
                    if (currentPage.getTabsNode() != null) {
                        String currentId = currentPage.getTabsNode().getCurrentItemId();
                        if (currentId != null) {
                            IUniNativePage currentItemPage = UniAppManager.INSTANCE.getCurrentApp().getPageManager().findPageById(currentId);
                            if (currentItemPage != null) {
                                currentPage = currentItemPage;
                            }
                        }
                    }
                    String url = currentPage.getPageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        jumpIntent.putExtra("load_dex_direct_info", url);
                    }
                }
                break;
            }
            case "current":
            case "reload":
            default:
                break;
        }
        // In the background no activity is started; message 108 is sent to the host and the
        // process exits 200 ms later rather than at once, leaving the message time to go out.
        if (UniActivityLifecycle.INSTANCE.isBackground()) {
            binder.sendStructMessage(108, "HX_Device_Log_CustomBase_Need_HX_Process");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Runtime.getRuntime().exit(0);
                }
            }, 200L);
        } else {
            // Launches through the service's context and then ends the process at once, so the
            // system starts the activity in a new process.
            binder.getContext().startActivity(jumpIntent);
            Runtime.getRuntime().exit(0);
        }
    }
}
