// Stand-in for the Sigmob SDK's error.
package com.sigmob.windad;

public class WindAdError {
    public static final int NO_AD = 600100, NOT_INIT = 600102, NOT_READY = 600103;
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
