// Stand-in for the Sigmob SDK's privacy switches; each allows by default.
package com.sigmob.windad;

public abstract class WindCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }
}
