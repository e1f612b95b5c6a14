// Stand-in for the ad core's table of error messages.
package io.dcloud.openapi.core.util;

public class AOLErrorUtil {
    public static String getErrorMsg(int code) {
        switch (code) {
            case -5005:
                return "no ad from the other networks to offer";
            case -5008:
                return "ad not loaded or expired";
            case -5014:
                return "activity or container is null";
            case -5100:
                return "ad failed to show";
            case 200000:
                return "no fill";
            case 200002:
                return "this slot supports template (express) ads only";
            default:
                return "unknown error " + code;
        }
    }
}
