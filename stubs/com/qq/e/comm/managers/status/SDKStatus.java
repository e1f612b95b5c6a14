// Stand-in for the GDT SDK's version report.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
