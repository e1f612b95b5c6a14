/*
 * Removes one synced file or folder under the app root and reports the result through
 * FileListener. NetUtil.download reports through the same callback, so a sync handles deletes and
 * downloads alike.
 */
package io.dcloud.debug;

import io.dcloud.debug.model.CMDModel;
import io.dcloud.uniapp.util.DHFile;

/**
 * File jobs of a sync.
 */
public class FileUtil {

    /**
     * Deletes rootPath + path + name (a directory with its content) and calls back 101, or 102
     * with the error, before it returns.
     */
    public static void delete(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, String rootPath, FileListener listener) {
        // Joined with no separator: path "pages/" and name "index.js" give "pages/index.js", which
        // is also the text a successful callback carries.
        String relative = fileModel.getPath() + fileModel.getName();
        if (DHFile.delete(rootPath + relative)) {
            listener.callback(project, fileModel, app, 101, relative);
        } else {
            listener.callback(project, fileModel, app, 102, "cannot delete " + relative);
        }
    }

    /**
     * The status of one file job: 101 done, 102 failed (errorStr tells why).
     */
    public interface FileListener {
        void callback(CMDModel.ContentsModel.ProjectModel project, CMDModel.ContentsModel.FileinfoModel fileModel, CMDModel.ContentsModel.app app, int code, String errorStr);
    }
}
