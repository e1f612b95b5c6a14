/*
 * Keeps console lines in arrival order while no callback is set, replays them once one arrives,
 * then forwards each line directly. Both methods lock the same monitor, so a line that arrives
 * during replay waits and keeps its place.
 */
package io.dcloud.debug;

import io.dcloud.uniapp.interfaces.ICallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The console watcher of the debug link: keeps the lines until a callback is set, then hands each
 * on as (type, line).
 */
public class LazyLogWatcher implements ICallBack {
    private final List<Object[]> pending = new ArrayList<>();
    private ICallBack callBack;

    public synchronized void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            for (Object[] line : pending) {
                callBack.onCallBack((Integer) line[0], line[1]);
            }
            // The buffer is cleared only after the replay. Setting the callback to null later
            // starts buffering again.
            pending.clear();
        }
    }

    @Override
    public synchronized Object onCallBack(int pType, Object pArgs) {
        if (callBack == null) {
            pending.add(new Object[]{pType, pArgs});
        } else {
            callBack.onCallBack(pType, pArgs);
        }
        return null;
    }
}
