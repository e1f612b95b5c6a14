package io.dcloud.debug;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.debug.model.CMDModel;
import io.dcloud.uniapp.util.APKConfig;
import io.dcloud.uniapp.util.DHFile;
import io.dcloud.uniapp.util.UniUtil;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PullManager {
    private static final String prefix = "ws://";
    private String ip;
    private String port;
    private String rootPath;
    /**
     * Only checked for null in onOpen: when set, an extra 104 notice is sent right after the
     * handshake.
     */
    private String preRefreshType;
    /**
     * Set true in onOpen and false on close or failure; together with a non-null webSocket it
     * defines isConnection.
     */
    private boolean wsConnection;//WebScoket是否连接成功
    private WebSocket webSocket;
    /**
     * Cleared by reset, so the socket and worker callbacks check it for null before use.
     */
    private WebSocketService.WSBinderListener listener;
    private OperationHandler operationHandler;
    private HandlerThread processOperation;
    /**
     * Built lazily by getFirstCMDModel on the first successful open and attached to every outgoing
     * command; it is null until then.
     */
    private CMDModel.MobileModel mobileModel;
    private Context context;
    // 心跳断开后的重连次数
    private int reConnect = 0;

    /**
     * Only stores the values; no thread or connection exists until execute is called.
     */
    public PullManager(Context context, @NonNull String ip, @NonNull String port, @NonNull String rootPath, String preRefreshType, @NonNull WebSocketService.WSBinderListener listener) {
        this.context = context;
        this.ip = ip;
        this.port = port;
        this.rootPath = rootPath;
        this.preRefreshType = preRefreshType;
        this.listener = listener;
    }

    public void setListener(WebSocketService.WSBinderListener listener) {
        this.listener = listener;
    }

    /**
     * @desc 任务开始执行，异常退出或者手动退出
     */
    public void execute() {
        if (UniUtil.INSTANCE.isEmpty(ip) || UniUtil.INSTANCE.isEmpty(port)) {
            // Code 2 reports missing connection data; nothing is started.
            listener.fail(2, "ip或port为空");
            return;
        }
        // Closing first keeps a repeated execute from leaving an old socket and worker thread
        // running. The worker thread must exist before the socket, because process drops messages
        // while operationHandler is null.
        close();
        initProcessThread();
        initWebSocket();
    }

    /**
     * @desc 任务结束，清空连接信息并关闭
     */
    public void reset() {
        // The listener is cleared before close, so the onClosed or onFailure callbacks that close
        // triggers later report nothing.
        ip = null;
        port = null;
        rootPath = null;
        listener = null;
        close();
    }


    public boolean isConnection() {
        return webSocket != null && wsConnection;
    }

    /**
     * @desc 发送消息
     */
    public void send(String msg) {
        // Messages are silently dropped while not connected.
        if (isConnection()) {
            webSocket.send(msg);
        }
    }

    /**
     * @desc 信息交互
     */
    public void sendStructMessage(int code, String msg) {
        // Project, file and app are null, but the fileinfo list still holds one null entry (see
        // boxCMDModel).
        send(boxCMDModel(null, null, null, code, msg));
    }

    /**
     * @desc 打印log
     */
    public void sendLog(String msg) {
        if (webSocket != null && wsConnection) {
            // The payload carries only the device info and the log text, with no return value.
            CMDModel cmdModel = new CMDModel();
            cmdModel.setMobile(mobileModel);
            CMDModel.ContentsModel contentsModel = new CMDModel.ContentsModel();
            contentsModel.setLogStr(msg);
            cmdModel.setContents(contentsModel);
            webSocket.send(JSON.toJSONString(cmdModel));
        }
    }

    /**
     * @desc 向服务端发送内存泄漏信息
     */
    public void sendLeakInformation(String className, String leakHtml) {
        if (webSocket != null && wsConnection) {
            CMDModel cmdModel = new CMDModel();
            cmdModel.setMobile(mobileModel);
            CMDModel.ContentsModel contentsModel = new CMDModel.ContentsModel();
            ArrayList<CMDModel.ContentsModel.HyperLink> hyperlinks = new ArrayList<>();
            // The leak report is sent as a single hyperlink entry inside the contents.
            hyperlinks.add(new CMDModel.ContentsModel.HyperLink("LEAK", className, null, leakHtml));
            contentsModel.setHyperlinks(hyperlinks);
            cmdModel.setContents(contentsModel);
            webSocket.send(JSON.toJSONString(cmdModel));
        }
    }


    private void close() {
        // A connected socket gets a normal closure with code 1000; any other socket, such as one
        // still handshaking, is cancelled at once. The flag is cleared here because onClosed may
        // arrive later.
        if (isConnection()) {
            webSocket.close(1000, null);
            wsConnection = false;
        } else if (webSocket != null) {
            webSocket.cancel();
        }
        if (isProcessOperationAlive()) {
            // quitSafely lets messages that are already due finish and discards delayed ones, so a
            // file operation in progress is not cut off.
            processOperation.quitSafely();
        }
    }

    private boolean isProcessOperationAlive() {
        return processOperation != null && processOperation.isAlive();
    }

    private void initProcessThread() {
        // A new thread and handler are created on every execute, replacing the previous
        // operationHandler.
        processOperation = new HandlerThread("process_operation");
        processOperation.start();
        operationHandler = new OperationHandler(processOperation.getLooper(), new OperationListener() {

            // Shared by callback and reload: a failed full-package file sets it false, and reload
            // does nothing until a later full package succeeds.
            private boolean isFullPackageDownloadSuccess = true;

            @Override
            public String getRootPath() {
                return rootPath;
            }

            @Override
            public void callback(CMDModel.ContentsModel.ProjectModel projectModel, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, int code, String msg) {
                // 101 is handled as success and 102 as failure; other codes are ignored.
                switch (code) {
                    case 101:
                        // A full package finishing sends 106 and tells the UI. A discrete file is
                        // echoed to the host with its details, and its path and name, joined
                        // without a separator, are kept for a "current" refresh.
                        if (fileModel.isFullPackage()) {
                            isFullPackageDownloadSuccess = true;
                            send(boxCMDModel(null, null, null, 106, "HX_Device_Log_SyncResource_Completed"));
                            if (listener != null) {
                                listener.success(context.getResources().getString(R.string.dcloud_debug_desc_sync_resource_success));
                            }
                        } else {
                            send(boxCMDModel(projectModel, fileModel, app, code, msg));
                            cacheFinishFile.add(fileModel.getPath() + fileModel.getName());
                        }
                        break;
                    case 102:
                        if (fileModel.isFullPackage()) {
                            isFullPackageDownloadSuccess = false;
                        }
                        if (listener != null) {
                            listener.fail(4, msg);
                            // The raw message string is forwarded to the host as plain text.
                            send(msg);
                        }
                        break;
                }
            }

            @Override
            public void reload(CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.ProjectModel projectModel, String refreshType, String debugPath) {
                // An early return here also skips the clear below, so finished-file entries carry
                // over to the next refresh.
                if (!isFullPackageDownloadSuccess) {
                    return;
                }
                switch (refreshType) {
                    case "restart":
                        if (listener != null) {
                            listener.reload(refreshType, projectModel.getType(), null);
                        }
                        send(boxCMDModel(null, null, null, 104, "重启成功"));
                        break;
                    case "reload":
                        // A full package on first install chooses a base-type message, a missing
                        // file model on a UniApp project chooses the sync-complete message, and
                        // every other case sends an empty description.
                        String desc = "";
                        if (fileModel != null) {
                            if (fileModel.isFullPackage() && fileModel.isFirstInstall()) {
                                desc = APKConfig.INSTANCE.isBase(context) ? "HX_Device_Log_StandarBase_Starting" : "HX_Device_Log_CustomBase_Starting";
                            }
                        } else {
                            if ("UniApp".equals(projectModel.getType())) {
                                desc = "HX_Device_Log_SyncResource_Completed";
                            }
                        }
                        // The 103 reply is batched by sendDelay, and the UI reload runs only when
                        // the batch is flushed about a second later.
                        sendDelay(boxCMDModel(null, null, null, 103, desc), new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.reload(refreshType, projectModel.getType(), null);
                                }
                            }
                        });
                        break;
                    case "current":
                        if (listener != null) {
                            // The finished files are passed joined with "|" so the UI can refresh
                            // just those files.
                            listener.reload(refreshType, projectModel.getType(), boxFileItem(cacheFinishFile));
                        }
                        send(boxCMDModel(null, null, null, 105, "当前文件刷新成功"));
                        break;
                    case "debug":
                        if (listener != null) {
                            listener.reload(refreshType, projectModel.getType(), debugPath);
                        }
                        send(boxCMDModel(null, null, null, 107, "调试开启成功"));
                        break;
                }
                // Clearing after every handled refresh means the next "current" refresh sees only
                // files finished since this one.
                cacheFinishFile.clear();
            }
        });
    }

    private void initWebSocket() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 不走系统代理
                .proxy(Proxy.NO_PROXY)
                .pingInterval(30, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(prefix + ip + ":" + port)
                .build();
        Log.d("aaa", "initWebSocket() : " + prefix + ip + ":" + port);
        // Each call builds a new client and overwrites webSocket, so reconnects replace the old
        // socket but keep the same worker thread.
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // Must be set before the sends below, because send checks isConnection and would
                // otherwise drop the handshake messages.
                wsConnection = true;
                // The first message only identifies the device; the optional restart notice
                // follows.
                send(getFirstCMDModel());
                if (preRefreshType != null) {
                    send(boxCMDModel(null, null, null, 104, "HX_Device_Log_Restart_Completed"));
                }
                writeDebugInfo();

                // A successful open resets the counter, so the retry limit counts only consecutive
                // heartbeat failures.
                reConnect = 0;

                if (listener != null) {
                    listener.success(context.getResources().getString(R.string.dcloud_debug_desc_hx_connection_success));
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.d("aaa", "onMessage()" + text);
                // OkHttp calls this on its own background thread; process queues the work onto the
                // worker thread.
                process(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are ignored.
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Log.d("aaa", "onClosed()" + reason);
                if (listener != null) {
                    listener.fail(3, reason);
                }
                wsConnection = false;
                // The cached ip/port file exists only while connected.
                removeDebugInfo();

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                Log.d("aaa", "onFailure()" + t.getMessage());
                Log.d("aaa", "onFailure()  断连的地址 :" + webSocket.request().url());
                if (listener != null) {
                    listener.fail(3, t.getMessage());
                }
                wsConnection = false;

                removeDebugInfo();

                // Only ping/pong failures retry. Traced: the first failure sets reConnect to 1 and
                // retries, the second sets it to 2 and retries, and the third sets it to 3 and
                // stops, so at most two automatic retries happen.
                if (t.getMessage() != null && t.getMessage().contains("ping") && t.getMessage().contains("pong")) {
                    reConnect += 1;
                    if (reConnect < 3) {
                        Log.d("aaa","onFailure() : 心跳没了,开始重连");
                        initWebSocket();
                    }
                }
            }
        });
    }

    /**
     * @desc 把连接的ip和port写入缓存目录，断开时删除
     */
    private void writeDebugInfo() {
        // Writes {"ip":...,"port":...} to uni-debug-info in the external cache directory; deleting
        // first leaves only the current session's data.
        if (context == null || UniUtil.INSTANCE.isEmpty(ip) || UniUtil.INSTANCE.isEmpty(port)) {
            return;
        }
        String cacheDir = context.getExternalCacheDir().getPath();
        String debugInfoPath = cacheDir + File.separator + "uni-debug-info";
        JSONObject debugInfo = new JSONObject();
        debugInfo.put("ip", ip);
        debugInfo.put("port", port);

        DHFile.delete(debugInfoPath);
        DHFile.writeFile(debugInfo.toString().getBytes(), 0, debugInfoPath);
    }

    private void removeDebugInfo() {
        String cacheDir = context.getExternalCacheDir().getPath();
        String debugInfoPath = cacheDir + File.separator + "uni-debug-info";
        DHFile.delete(debugInfoPath);
    }


    /**
     * A null command is ignored; otherwise it is serialized with fastjson and sent only while
     * connected.
     */
    private void send(CMDModel cmdModel) {
        if (cmdModel == null) {
            return;
        }
        if (isConnection()) {
            webSocket.send(JSON.toJSONString(cmdModel));
        }
    }

    /**
     * Commands collected by sendDelay during the current one-second window.
     */
    private final List<CMDModel> cmdModels = Collections.synchronizedList(new ArrayList<CMDModel>());

    /**
     * True while a flush is scheduled, so only one delayed post exists per batch.
     */
    private volatile boolean isWaiting = false;

    /**
     * Batches commands for 1000 ms. Example: two reloads within a second, where the first call
     * posts the flush and the second only appends. At flush, the first command with code 103 is
     * sent (otherwise the last one), and only the first call's runnable runs.
     */
    private void sendDelay(CMDModel cmdModel, final Runnable runnable) {
        // The list's lock keeps the worker thread from adding a command while the main thread
        // sends and clears a batch; a command added after that starts the next batch.
        synchronized (cmdModels) {
            cmdModels.add(cmdModel);
            if (!isWaiting) {
                isWaiting = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (cmdModels) {
                            if (cmdModels.size() == 0) {
                                return;
                            }
                            CMDModel showCmd = null;
                            for (CMDModel cmd : cmdModels) {
                                // Every command queued here must have a return value and code set,
                                // as boxCMDModel always does.
                                if (103 == cmd.getReturnValue().getCode().intValue()) {
                                    showCmd = cmd;
                                    break;
                                }
                            }
                            if (showCmd == null) {
                                showCmd = cmdModels.get(cmdModels.size() - 1);
                            }
                            send(showCmd);
                            if (runnable != null) {
                                runnable.run();
                            }
                            // Clearing and resetting the flag inside the lock lets the next
                            // sendDelay start a fresh batch.
                            cmdModels.clear();
                            isWaiting = false;
                        }
                    }
                }, 1000);
            }
        }
    }


    /**
     * Synchronized so that commands from successive frames are queued whole, never interleaved.
     */
    private synchronized void process(String msg) {
        if (UniUtil.INSTANCE.isEmpty(msg) || operationHandler == null) {
            return;
        }
        CMDModel cmdModel = JSON.parseObject(msg, CMDModel.class);
        List<CMDModel.ContentsModel.FileinfoModel> fileinfoList = cmdModel.getContents().getFileinfo();
        CMDModel.ContentsModel.ProjectModel project = cmdModel.getContents().getProject();
        CMDModel.ContentsModel.app app = cmdModel.getContents().getApp();
        // Each file entry becomes a message with the default what of 0, which handleMessage treats
        // as a file operation.
        for (int i = 0; i < fileinfoList.size(); i++) {
            CMDModel.ContentsModel.FileinfoModel fileinfo = fileinfoList.get(i);
            Message fileMessage = Message.obtain();

            Bundle fileBundle = new Bundle();
            fileBundle.putParcelable("project", project);
            fileBundle.putParcelable("file_info", fileinfo);
            fileBundle.putParcelable("app", app);
            fileMessage.setData(fileBundle);
            operationHandler.sendMessage(fileMessage);
        }

        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putParcelable("project", project);
        bundle.putString("refresh_type", cmdModel.getContents().getRefreashType());
        if (!UniUtil.INSTANCE.isEmpty(cmdModel.getContents().getDebugPath())) {
            bundle.putString("debugPath", cmdModel.getContents().getDebugPath());
        }

        // 只有一个整包文件时先提示正在同步资源
        if (fileinfoList.size() == 1) {
            CMDModel.ContentsModel.FileinfoModel fileinfo = fileinfoList.get(0);
            if (fileinfo.isFullPackage()) {
                bundle.putParcelable("file_model", fileinfo);
                if (listener != null) {
                    listener.success(context.getResources().getString(R.string.dcloud_debug_desc_sync_resource));
                }
            }
        }

        // what == 1 marks the refresh message, queued after every file message of the same
        // command.
        message.what = 1;
        message.setData(bundle);
        operationHandler.sendMessage(message);
    }

    /**
     * @desc 获取第一次交互的CMDModel
     */
    private CMDModel getFirstCMDModel() {
        // The device name and clientID both use Build.MODEL, and udid is sent empty.
        CMDModel cmdModel = new CMDModel();
        if (mobileModel == null) {
            mobileModel = new CMDModel.MobileModel();
            mobileModel.setName(Build.MODEL);
            mobileModel.setClientID(Build.MODEL);
            mobileModel.setPlatform("Android");
            mobileModel.setVersion(Build.VERSION.RELEASE);
            mobileModel.setUdid("");
        }
        cmdModel.setMobile(mobileModel);
        return cmdModel;
    }

    /**
     * A null or empty msg becomes "" so the return value always carries a string.
     */
    private CMDModel boxCMDModel(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileinfoModel, CMDModel.ContentsModel.app app, int code, String msg) {
        CMDModel cmdModel = new CMDModel();
        cmdModel.setMobile(mobileModel);
        CMDModel.ContentsModel contentModel = new CMDModel.ContentsModel();
        contentModel.setProject(project);
        contentModel.setApp(app);
        List<CMDModel.ContentsModel.FileinfoModel> infoModels = new ArrayList<>();
        // The list always has exactly one element, even when fileinfoModel is null.
        infoModels.add(fileinfoModel);
        contentModel.setFileinfo(infoModels);
        cmdModel.setContents(contentModel);
        CMDModel.ReturnValueModel returnValueModel = new CMDModel.ReturnValueModel();
        returnValueModel.setCode(code);
        returnValueModel.setStr(TextUtils.isEmpty(msg) ? "" : msg);
        cmdModel.setReturnValue(returnValueModel);
        return cmdModel;
    }


    // 记录已下载完成的离散文件
    private final List<String> cacheFinishFile = new ArrayList<>();

    /**
     * Joins the entries with "|": ["a.js", "b.js"] gives "a.js|b.js", and an empty list gives "".
     */
    private String boxFileItem(List<String> finishFiles) {
        StringBuilder allFileText = new StringBuilder();
        for (int i = 0; i < finishFiles.size(); i++) {
            String filePath = finishFiles.get(i);
            allFileText.append(filePath);
            if (i != finishFiles.size() - 1) {
                allFileText.append("|");
            }
        }
        return allFileText.toString();
    }


    /**
     * @desc 文件下载完成回调
     */
    public interface OperationListener {

        /**
         * Called on the worker thread for the what == 1 message, after all file messages queued
         * before it.
         */
        void reload(CMDModel.ContentsModel.FileinfoModel fileinfoModel, CMDModel.ContentsModel.ProjectModel project, String refreshType, String debugPath);

        /**
         * Base directory that file deletes and downloads resolve against; it reads the current
         * rootPath, which reset sets to null.
         */
        String getRootPath();

        /**
         * Receives the result code for each file operation, which PullManager maps to replies for
         * the host.
         */
        void callback(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileinfoModel, CMDModel.ContentsModel.app app, int code, String errorStr);
    }


    /**
     * @desc 处理子线程
     */
    static class OperationHandler extends Handler {
        /**
         * Bridges file-operation results from FileUtil and NetUtil back to PullManager.
         */
        private OperationListener listener;
        private NetUtil netUtil;

        public OperationHandler(@NonNull Looper looper, @NonNull OperationListener listener) {
            super(looper);
            // One NetUtil per handler, used for every download on this thread.
            netUtil = new NetUtil();
            this.listener = listener;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // what == 1 carries the refresh request; every other message carries a single file
            // operation.
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String refreshType = bundle.getString("refresh_type");
                final CMDModel.ContentsModel.ProjectModel project = bundle.getParcelable("project");
                final CMDModel.ContentsModel.FileinfoModel fileinfoModel = bundle.getParcelable("file_model");
                final String debugPath = bundle.getString("debugPath");
                listener.reload(fileinfoModel, project, refreshType, debugPath);
            } else {
                Bundle bundle = msg.getData();
                final CMDModel.ContentsModel.ProjectModel project = bundle.getParcelable("project");
                final CMDModel.ContentsModel.FileinfoModel fileinfoModel = bundle.getParcelable("file_info");
                final CMDModel.ContentsModel.app app = bundle.getParcelable("app");

                // The action "deleteFile" removes the file, and any other action downloads it;
                // both report through the same listener callback.
                if (fileinfoModel.getAction().equals("deleteFile")) {
                    FileUtil.delete(project, fileinfoModel, app, listener.getRootPath(), new FileUtil.FileListener() {
                        @Override
                        public void callback(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, int code, String errorStr) {
                            listener.callback(project, fileModel, app, code, errorStr);
                        }
                    });
                } else {
                    netUtil.download(project, fileinfoModel, app, listener.getRootPath(), new FileUtil.FileListener() {
                        @Override
                        public void callback(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, int code, String errorStr) {
                            listener.callback(project, fileModel, app, code, errorStr);
                        }
                    });
                }
            }
        }
    }
}
