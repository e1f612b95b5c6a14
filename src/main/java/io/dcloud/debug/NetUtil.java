/*
 * Downloads one sync file with a blocking OkHttp call. It first writes the body to a temp file
 * beside the app root, then renames it into place, so the target changes only once the body is
 * fully written. A full package is instead unpacked into a second sibling folder that then
 * replaces the root. Every outcome, including HTTP and I/O errors, ends in one listener callback,
 * and the temp file is removed in every case.
 */
package io.dcloud.debug;

import io.dcloud.debug.model.CMDModel;
import io.dcloud.uniapp.util.DHFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads the files of a sync from the IDE's HTTP server.
 */
public class NetUtil {
    /**
     * Proxy.NO_PROXY sends requests straight to the server, ignoring any system proxy setting.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    /**
     * Fetches fileModel's url into rootPath + path + name, or, for a full package (a zip of the
     * whole app), replaces rootPath with its content. Calls back 101, or 102 with the error,
     * before it returns.
     */
    public void download(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, String rootPath, FileUtil.FileListener listener) {
        String relative = fileModel.getPath() + fileModel.getName();
        File target = new File(rootPath + relative);
        String base = new File(rootPath).getPath();
        // The temp file sits beside the root, not inside it, so deleting the root for a full
        // package leaves it intact. For example, root /x/unidebug/a/ gives /x/unidebug/a.download,
        // because getPath drops the trailing separator.
        File tmp = new File(base + ".download");
        try (Response response = client.newCall(new Request.Builder().url(fileModel.getUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + fileModel.getUrl());
            }
            tmp.getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                sink.writeAll(response.body().source());
            }
            if (fileModel.isFullPackage()) {
                File unpacked = new File(base + ".package");
                // Clears what an earlier package run may have left before unpacking.
                DHFile.delete(unpacked.getPath());
                unpacked.mkdirs();
                unzip(tmp, unpacked);
                // The old root is removed only after the archive has unpacked without error; the
                // unpacked folder then takes its name.
                DHFile.delete(rootPath);
                if (!unpacked.renameTo(new File(rootPath))) {
                    throw new IOException("cannot move the package to " + rootPath);
                }
            } else {
                target.getParentFile().mkdirs();
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
            }
            listener.callback(project, fileModel, app, 101, relative);
        } catch (IOException | RuntimeException e) {
            listener.callback(project, fileModel, app, 102, relative + ": " + e);
        } finally {
            // Also runs after a successful rename, when there is nothing left to delete.
            tmp.delete();
        }
    }

    /**
     * Writes each entry's bytes under dir and creates parent folders as needed. read returns -1 at
     * the end of each entry, which ends the inner loop.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
