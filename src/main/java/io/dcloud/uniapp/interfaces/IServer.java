/*
 * Two-call service lifecycle: start, then stop, neither returning a value.
 */
package io.dcloud.uniapp.interfaces;

/**
 * A service of the app that is started and stopped with its owner.
 */
public interface IServer {
    void start();

    void stop();
}
