/*
 * Single-method callback; the code pType selects how pArgs is handled.
 */
package io.dcloud.uniapp.interfaces;

/**
 * A callback that takes a type and an argument and may answer with a value.
 */
public interface ICallBack {
    Object onCallBack(int pType, Object pArgs);
}
