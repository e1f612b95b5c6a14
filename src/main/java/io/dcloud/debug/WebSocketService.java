/*
 * A bound service whose binder owns at most one PullManager, the live link to the IDE. onBind
 * picks which app root the link syncs into. connect then reuses a live link or replaces a dead
 * one, and onDestroy closes it. Every binder method except getContext synchronizes on the binder,
 * so connect, the send methods and reset never interleave.
 */
package io.dcloud.debug;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.dcloud.uniapp.util.SPUtil;
import io.dcloud.uniapp.util.UniUtil;
import io.dcloud.uts.UTSAndroid;

/**
 * Keeps the WebSocket link to the IDE's debug server for PullDebugActivity and LocalServer. It runs
 * in the app's process: they cast the binder.
 */
public class WebSocketService extends Service {
    private final WSBinder binder = new WSBinder();
    /**
     * Set on each onBind and handed to every new PullManager. A later bind with another app id
     * affects only links opened after it.
     */
    private String rootPath;

    /**
     * The files of the app id that the intent names (else the running app's, else the one last
     * stored) sync into its DexSwap root path.
     */
    @Override
    public IBinder onBind(Intent intent) {
        String appid = intent.getStringExtra("appid");
        if (UniUtil.INSTANCE.isEmpty(appid)) {
            appid = UTSAndroid.INSTANCE.getAppId();
        }
        if (UniUtil.INSTANCE.isEmpty(appid)) {
            // Last fallback: the app id kept in shared preferences.
            appid = SPUtil.get("appid", "dcloud_sp");
        }
        rootPath = DexSwap.getRootPath(this, appid);
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open link when the system destroys the service.
        binder.reset();
    }

    public class WSBinder extends Binder {
        private PullManager pullManager;

        /**
         * A live link is kept and only gets the new listener; otherwise a new one is opened.
         */
        public synchronized void connect(String ip, String port, String preRefreshType, WSBinderListener listener) {
            if (isConnection()) {
                pullManager.setListener(listener);
                return;
            }
            // Drops a dead manager before creating the new one, so only one manager exists at a
            // time.
            reset();
            pullManager = new PullManager(WebSocketService.this, ip, port, rootPath, preRefreshType, listener);
            pullManager.execute();
        }

        public synchronized boolean isConnection() {
            // False both before the first connect and after reset.
            return pullManager != null && pullManager.isConnection();
        }

        public synchronized void sendLeakInformation(String title, String detail) {
            // With no manager, the message is silently dropped; the other send methods behave the
            // same way.
            if (pullManager != null) {
                pullManager.sendLeakInformation(title, detail);
            }
        }

        public synchronized void sendLog(String msg) {
            if (pullManager != null) {
                pullManager.sendLog(msg);
            }
        }

        public synchronized void sendStructMessage(int code, String msg) {
            if (pullManager != null) {
                pullManager.sendStructMessage(code, msg);
            }
        }

        /**
         * Closes the link; the next connect() opens a new one.
         */
        public synchronized void reset() {
            if (pullManager != null) {
                pullManager.reset();
                pullManager = null;
            }
        }

        public Context getContext() {
            return WebSocketService.this;
        }
    }

    /**
     * The link's events. failType: 2 no ip or port, 3 the socket closed or failed, 4 a file job
     * failed.
     */
    public interface WSBinderListener {
        void success(String msg);

        void fail(int failType, String msg);

        void reload(String reloadType, String projectType, String msg);
    }
}
