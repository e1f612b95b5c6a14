/*
 * Plain beans that fastjson converts to and from the JSON of each debug frame. A frame carries the
 * device, its contents and a status, and each part is optional. Property names come from the
 * getters, so renaming a getter changes the JSON key the other side must match, including its
 * spelling. The nested types that implement Parcelable can also travel between Android components
 * in a Bundle or Intent, and each writes and reads its fields in one fixed order.
 */
package io.dcloud.debug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * A frame between the device and the IDE's debug server, as JSON (fastjson: keys from the getter
 * names, nulls left out; Parcelable's getStability() is no key).
 */
public class CMDModel {
    private MobileModel mobile;
    private ContentsModel contents;
    private ReturnValueModel returnValue;

    public MobileModel getMobile() {
        return mobile;
    }

    public void setMobile(MobileModel mobile) {
        this.mobile = mobile;
    }

    public ContentsModel getContents() {
        return contents;
    }

    public void setContents(ContentsModel contents) {
        this.contents = contents;
    }

    public ReturnValueModel getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(ReturnValueModel returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * The device that sends the frame.
     */
    public static class MobileModel {
        /**
         * Each field maps to a key of the same name; for example, getClientID gives the key
         * "clientID".
         */
        private String name;
        private String clientID;
        private String platform;
        private String version;
        private String udid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClientID() {
            return clientID;
        }

        public void setClientID(String clientID) {
            this.clientID = clientID;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }
    }

    /**
     * The status a frame reports: a code (101, 103-108) and its text.
     */
    public static class ReturnValueModel {
        /**
         * Integer rather than int, so an unset code stays null and its key is left out instead of
         * sending 0.
         */
        private Integer code;
        private String str;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }
    }

    /**
     * Every field is optional. The sync jobs in FileUtil and NetUtil each take this model's
     * project and app together with a single fileinfo entry.
     */
    public static class ContentsModel {
        private String logStr;
        private List<HyperLink> hyperlinks;
        private ProjectModel project;
        private app app;
        private List<FileinfoModel> fileinfo;
        /**
         * The spelling is the key on the wire; correcting it here and in the getter would change
         * the JSON key.
         */
        private String refreashType;
        private String debugPath;

        public String getLogStr() {
            return logStr;
        }

        public void setLogStr(String logStr) {
            this.logStr = logStr;
        }

        public List<HyperLink> getHyperlinks() {
            return hyperlinks;
        }

        public void setHyperlinks(List<HyperLink> hyperlinks) {
            this.hyperlinks = hyperlinks;
        }

        public ProjectModel getProject() {
            return project;
        }

        public void setProject(ProjectModel project) {
            this.project = project;
        }

        public app getApp() {
            return app;
        }

        public void setApp(app app) {
            this.app = app;
        }

        public List<FileinfoModel> getFileinfo() {
            return fileinfo;
        }

        public void setFileinfo(List<FileinfoModel> fileinfo) {
            this.fileinfo = fileinfo;
        }

        /**
         * reload, restart, current or debug.
         */
        public String getRefreashType() {
            return refreashType;
        }

        public void setRefreashType(String refreashType) {
            this.refreashType = refreashType;
        }

        public String getDebugPath() {
            return debugPath;
        }

        public void setDebugPath(String debugPath) {
            this.debugPath = debugPath;
        }

        /**
         * A link the IDE shows in its console, e.g. a leak report.
         */
        public static class HyperLink {
            private String type;
            private String title;
            private String url;
            private String detail;

            /**
             * fastjson uses the no-argument constructor to create the object while parsing; the
             * other constructor fills all four fields at once.
             */
            public HyperLink() {
            }

            public HyperLink(String type, String title, String url, String detail) {
                this.type = type;
                this.title = title;
                this.url = url;
                this.detail = detail;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }
        }

        /**
         * The ignores entry names the "stability" property that Parcelable's getStability() would
         * otherwise add. The parcel holds only the type string.
         */
        @JSONType(ignores = "stability")
        public static class ProjectModel implements Parcelable {
            private String type;

            public ProjectModel() {
            }

            /**
             * Reads in the same order that writeToParcel writes. With one field this is trivial,
             * but any added field must be kept in step in both methods.
             */
            protected ProjectModel(Parcel in) {
                type = in.readString();
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(type);
            }

            /**
             * CREATOR is the static field the platform looks up to rebuild the object from a
             * Parcel.
             */
            public static final Creator<ProjectModel> CREATOR = new Creator<ProjectModel>() {
                @Override
                public ProjectModel createFromParcel(Parcel in) {
                    return new ProjectModel(in);
                }

                @Override
                public ProjectModel[] newArray(int size) {
                    return new ProjectModel[size];
                }
            };
        }

        /**
         * A file to sync: "deleteFile" deletes rootPath + path + name, any other action downloads
         * url there. A fullPackage is an archive of the whole app that replaces rootPath.
         */
        @JSONType(ignores = "stability")
        public static class FileinfoModel implements Parcelable {
            private String action;
            private String path;
            /**
             * path plus name gives the file's place under the app root; for example, "static/" and
             * "a.png" give "static/a.png".
             */
            private String name;
            /**
             * Where NetUtil fetches the file from; a delete does not read it.
             */
            private String url;
            /**
             * Both flags stay false when the JSON leaves them out.
             */
            private boolean fullPackage;
            private boolean firstInstall;

            public FileinfoModel() {
            }

            /**
             * Must read in exactly the order writeToParcel writes: four strings, then the two
             * flags as ints.
             */
            protected FileinfoModel(Parcel in) {
                action = in.readString();
                path = in.readString();
                name = in.readString();
                url = in.readString();
                // Any nonzero int reads as true, matching the 1 or 0 written below.
                fullPackage = in.readInt() != 0;
                firstInstall = in.readInt() != 0;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isFullPackage() {
                return fullPackage;
            }

            public void setFullPackage(boolean fullPackage) {
                this.fullPackage = fullPackage;
            }

            public boolean isFirstInstall() {
                return firstInstall;
            }

            public void setFirstInstall(boolean firstInstall) {
                this.firstInstall = firstInstall;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(action);
                dest.writeString(path);
                dest.writeString(name);
                dest.writeString(url);
                // Booleans are written as 1 or 0 because Parcel has no writeBoolean before API 29.
                dest.writeInt(fullPackage ? 1 : 0);
                dest.writeInt(firstInstall ? 1 : 0);
            }

            public static final Creator<FileinfoModel> CREATOR = new Creator<FileinfoModel>() {
                @Override
                public FileinfoModel createFromParcel(Parcel in) {
                    return new FileinfoModel(in);
                }

                @Override
                public FileinfoModel[] newArray(int size) {
                    return new FileinfoModel[size];
                }
            };
        }

        /**
         * The app the synced files belong to; echoed back with each file's status.
         */
        @JSONType(ignores = "stability")
        public static class app implements Parcelable {
            private String appid;

            public app() {
            }

            /**
             * Parcelled as the appid string alone, in the same order that writeToParcel writes it.
             */
            protected app(Parcel in) {
                appid = in.readString();
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(appid);
            }

            public static final Creator<app> CREATOR = new Creator<app>() {
                @Override
                public app createFromParcel(Parcel in) {
                    return new app(in);
                }

                @Override
                public app[] newArray(int size) {
                    return new app[size];
                }
            };
        }
    }
}
