/*
 * Declares what a host app must implement so the uts runtime can reach Android state: context and
 * activities, resource paths, lifecycle and permission events, device and app info, and theme and
 * layout metrics. Event hooks come in on/off pairs. Most off methods take the same callback
 * reference that was given to the matching on method. The two theme listeners are instead removed
 * by the Number id that their on method returns. getAppName is the only member with a body; the
 * host must supply every other member.
 */
package io.dcloud.uts

import android.view.View
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 描述 :
 * uts 运行时需要依赖android相关信息，需要宿主实现具体细节
 *
 */
public interface IUTSAndroid {

    // uts runtime
        public val appContext: android.content.Context?

        public val uniActivity: android.app.Activity?

        public val topPageActivity: android.app.Activity?

        public val topPageView: View?

    public fun getResourcePath(resourceName: String): String

    public fun convert2AbsFullPath(relativePath: String): String

    public val isUniMp: Boolean

    public fun quitApp()

    public fun onAppTrimMemory(callback: (option: Number) -> Unit)

    /**
     * The callback is nullable and defaults to null, so callers may omit it, unlike in
     * onAppTrimMemory.
     */
    public fun offAppTrimMemory(callback: ((option: Number) -> Unit)? = null)

    public fun onAppActivityDestroy(callback: () -> Unit)

    public fun offAppActivityDestroy(callback: (() -> Unit)? = null)

    public fun onAppConfigChange(callback: (option: UTSJSONObject) -> Unit)

    public fun offAppConfigChange(callback: ((option: UTSJSONObject) -> Unit)? = null)

    public fun onAppActivityPause(callback: () -> Unit)

    public fun offAppActivityPause(callback: (() -> Unit)? = null)

    public fun onAppActivityResume(callback: () -> Unit)

    public fun offAppActivityResume(callback: (() -> Unit)? = null)

    public fun onAppActivityStop(callback: () -> Unit)

    /**
     * Unlike the other activity off methods, this callback is non-null and has no default, so
     * callers must always pass it.
     */
    public fun offAppActivityStop(callback: () -> Unit)

    public fun onAppActivityResult(callback: (requestCode: Int, resultCode: Int, data: android.content.Intent?) -> Unit)

    public fun offAppActivityResult(callback: ((requestCode: Int, resultCode: Int, data: android.content.Intent?) -> Unit)? = null)

    public fun onPermissionRequest(listener: (permission: UTSArray<String>) -> Unit)

    public fun onPermissionConfirm(listener: (permission: UTSArray<String>) -> Unit)

    public fun onPermissionComplete(listener: (permission: UTSArray<String>) -> Unit)

    public fun offPermissionRequest(listener: (permission: UTSArray<String>) -> Unit)

    public fun offPermissionConfirm(listener: (permission: UTSArray<String>) -> Unit)

    public fun offPermissionComplete(listener: (permission: UTSArray<String>) -> Unit)

    /**
     * Permissions arrive as a UTSArray of String, the same type that the onPermission listeners
     * receive.
     */
    public fun execPermissionRequestListener(type: String, permissions: UTSArray<String>)

    public fun onAppActivityBack(callback: () -> Unit)

    public fun offAppActivityBack(callback: (() -> Unit)? = null)

    public fun onAppActivityRequestPermissionsResult(callback: (requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)

    public fun offAppActivityRequestPermissionsResult(callback: ((requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)? = null)

    public fun getLanguageInfo(context: android.content.Context): UTSJSONObject

    public fun getWebViewInfo(context: android.content.Context): UTSJSONObject

    public fun getDeviceID(context: android.content.Context): String

    public fun getOAID(): String

    public fun getInnerVersion(): String

    public fun getUniCompilerVersion(): String

    public fun getUniRuntimeVersion(): String

    public fun getAppId(): String;

    public fun getAppVersion(): UTSJSONObject


    public fun isUIThread(): Boolean

    /**
     * This default body returns an empty string, so a host that does not override it reports no
     * app name.
     */
    public fun getAppName(): String {
        return ""
    }

    public fun getOsTheme(): String

    public fun getAppTheme(): String

    /** 返回设备高宽相关 */
    public fun getScreenInfo(): UTSJSONObject

    public fun getStatusBarHeight(): Int;

    public fun isTitleNViewShow(): Boolean

    public fun isTabBarShow(): Boolean

    public fun getWindowHeight(): Int

    public fun getSafeAreaInsets(): UTSJSONObject

    public fun isUniAppX(): Boolean

    /**
     * Returns a kotlinx CoroutineDispatcher, so callers can hand it to launch or withContext to
     * run work on it.
     */
    public fun getDomCoroutineDispatcher(): CoroutineDispatcher

    /**
     * pageRoute defaults to null, so a callback can be registered without a page route. Pass the
     * same callback reference to unRegisterActivityCallback.
     */
    public fun registerActivityCallback(callback: IUniActivityCallback, pageRoute: String? = null)

    public fun unRegisterActivityCallback(callback: IUniActivityCallback)

    /**
     * Returns a Number id instead of relying on the callback reference; keep that id for
     * offOsThemeChanged.
     */
    public fun onOsThemeChanged(callback: (theme: UTSJSONObject) -> Unit): Number

    public fun offOsThemeChanged(unRegisterId: Number)

    /**
     * As with the OS theme, keep the returned id and pass it to offAppThemeChanged.
     */
    public fun onAppThemeChanged(callback: (theme: UTSJSONObject) -> Unit): Number

    public fun offAppThemeChanged(unRegisterId: Number)

    public fun setAppTheme(theme: String)

    public fun getAppScheme(): String

    /**
     * defaultColor has the same Int type as the result, so the host can return it when it needs a
     * fallback.
     */
    public fun convertToNativeColor(color: String, defaultColor: Int): Int

    public fun convertToNativePx(value: String, defaultPx: Int): Int

    public fun getNavigationMode(): String

}
