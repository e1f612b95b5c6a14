/*
 * Looks up a class whose name is stored as bytes, reads a public static field of it to get a
 * singleton, and calls methods on that singleton by reflection. Any failure becomes a default of
 * false or an empty string. Every lookup repeats the same steps: take the thread's context class
 * loader, or this class's own loader, load and initialise the class, read the field, and give up
 * if it holds null. Only the result of checkUniAppX is cached, once, at class initialisation; the
 * other getters reflect again on each call.
 */
package io.dcloud.support;

import android.content.Context;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Reflective access to a runtime singleton; class, field and method names are held as ASCII bytes.
 */
public abstract class UniAppXBridge {
    /**
     * Each array is decoded with decodeAscii at the moment of use, so a lookup uses whatever bytes
     * the array holds at call time.
     */
    public static final byte[] utsClassName = new byte[] {105, 111, 46, 100, 99, 108, 111, 117, 100, 46, 117, 116, 115, 46, 85, 84, 83, 65, 110, 100, 114, 111, 105, 100};
    public static final byte[] instanceFieldName = new byte[] {73, 78, 83, 84, 65, 78, 67, 69};
    public static final byte[] uniAppXMethodName = new byte[] {105, 115, 85, 110, 105, 65, 112, 112, 88};
    public static final byte[] appIdMethodName = new byte[] {103, 101, 116, 65, 112, 112, 73, 100};
    public static final byte[] innerVersionMethodName = new byte[] {103, 101, 116, 73, 110, 110, 101, 114, 86, 101, 114, 115, 105, 111, 110};
    public static final byte[] privacyMethodName = new byte[] {105, 115, 80, 114, 105, 118, 97, 99, 121, 65, 103, 114, 101, 101};
    public static final byte[] deviceIdMethodName = new byte[] {103, 101, 116, 68, 101, 118, 105, 99, 101, 73, 68};

    /**
     * Evaluated once while this class initialises. If the lookup fails then, the value stays false
     * for as long as this class stays loaded, even if the target becomes reachable later.
     */
    public static final boolean uniAppXEnabled = checkUniAppX();

    /**
     * Returns the cached flag and does no reflection.
     */
    public static boolean isUniAppX() {
        return uniAppXEnabled;
    }

    /**
     * Gives an empty string when the class, field, instance or method is missing, or when the
     * method returns null.
     */
    public static String getAppId() {
        return callStringMethod(appIdMethodName);
    }

    public static String getInnerVersion() {
        return callStringMethod(innerVersionMethodName);
    }

    /**
     * Reflects on every call, unlike isUniAppX, so it reads the singleton's current answer. Only a
     * Boolean TRUE result counts; null, any other object or any exception gives false.
     */
    public static boolean isPrivacyAgree() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // A thread may have no context class loader, so this class's own loader is used
            // instead.
            if (loader == null) {
                loader = UniAppXBridge.class.getClassLoader();
            }
            // Passing true makes the class initialise here, running its static initialisers if
            // they have not run yet.
            Class<?> clazz = Class.forName(decodeAscii(utsClassName), true, loader);
            Object instance = clazz.getField(decodeAscii(instanceFieldName)).get(null);
            if (instance == null) {
                return false;
            }
            Method method = clazz.getMethod(decodeAscii(privacyMethodName));
            return Boolean.TRUE.equals(method.invoke(instance));
        } catch (Exception | LinkageError ignored) {
            return false;
        }
    }

    /**
     * A null context returns an empty string before any reflection is done.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = UniAppXBridge.class.getClassLoader();
            }
            Class<?> clazz = Class.forName(decodeAscii(utsClassName), true, loader);
            Object instance = clazz.getField(decodeAscii(instanceFieldName)).get(null);
            if (instance == null) {
                return "";
            }
            // getMethod matches exact parameter types, so the target must declare exactly one
            // parameter of type Context.
            Method method = clazz.getMethod(decodeAscii(deviceIdMethodName), Context.class);
            Object value = method.invoke(instance, context);
            if (value == null) {
                return "";
            }
            // String.valueOf turns a non-String result into its toString form.
            return String.valueOf(value);
        } catch (Exception | LinkageError ignored) {
            return "";
        }
    }

    /**
     * Shared by getAppId and getInnerVersion. The named method must be public and take no
     * arguments, because getMethod is given no parameter types.
     */
    public static String callStringMethod(byte[] methodName) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = UniAppXBridge.class.getClassLoader();
            }
            Class<?> clazz = Class.forName(decodeAscii(utsClassName), true, loader);
            Object instance = clazz.getField(decodeAscii(instanceFieldName)).get(null);
            if (instance == null) {
                return "";
            }
            Method method = clazz.getMethod(decodeAscii(methodName));
            Object value = method.invoke(instance);
            if (value == null) {
                return "";
            }
            return String.valueOf(value);
        } catch (Exception | LinkageError ignored) {
            return "";
        }
    }

    public static boolean checkUniAppX() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = UniAppXBridge.class.getClassLoader();
            }
            Class<?> clazz = Class.forName(decodeAscii(utsClassName), true, loader);
            Object instance = clazz.getField(decodeAscii(instanceFieldName)).get(null);
            if (instance == null) {
                return false;
            }
            Method method = clazz.getMethod(decodeAscii(uniAppXMethodName));
            return Boolean.TRUE.equals(method.invoke(instance));
        } catch (Exception | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Each byte becomes one char; the US_ASCII decoder puts a replacement character in place of
     * any byte outside 0 to 127.
     */
    public static String decodeAscii(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
