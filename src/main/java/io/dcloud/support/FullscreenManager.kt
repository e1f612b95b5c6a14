/*
 * Moves an element's host view into a black wrapper on the activity's content root and back again.
 * Along the way it saves and restores the fullscreen window flag, system UI visibility, requested
 * orientation and the element's width, height and transform. requestFullscreen and exitFullscreen
 * check preconditions on the calling thread and report failures through the options callbacks,
 * then run enterFullscreen or performExitFullscreen on the UI thread. The private fields carry the
 * saved state from entry to exit and are cleared after a successful exit or by reset. A content
 * root with more than one child counts as already holding a fullscreen element.
 */
package io.dcloud.support

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.widget.RelativeLayout
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.dom.flexbox.FlexNode
import io.dcloud.uniapp.runtime.ExitFullscreenOptions
import io.dcloud.uniapp.runtime.FullscreenError
import io.dcloud.uniapp.runtime.RequestFullscreenOptions
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPageImpl
import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

class FullscreenManager {
    /**
     * Set true at the end of entry and false on exit or reset.
     */
    private var fullscreen = false
    /**
     * The activity's requested orientation before entry, restored on exit only when non-null; null
     * while no entry has replaced the orientation.
     */
    private var savedOrientation: Number? = null
    /**
     * Styles reapplied on exit: the pre-entry transform, plus width and height added at exit time.
     * Replaced by a new empty map after each exit, so a map obtained earlier from getSavedStyle
     * stops tracking later changes.
     */
    private var savedStyle: Map<String, Any?> = utsMapOf()
    /**
     * The content root's system UI visibility from before entry hid the navigation; null when
     * entry left it alone.
     */
    private var savedUiVisibility: Number? = null
    /**
     * Set to 1 only when entry added FLAG_FULLSCREEN itself, so exit clears the flag only if it
     * was not already set.
     */
    private var addedWindowFlag: Number? = null
    /**
     * The parent the host view is detached from at entry and re-added to, with
     * originalLayoutParams, at exit.
     */
    private var originalParent: ViewGroup? = null
    private var originalLayoutParams: LayoutParams? = null
    /**
     * Raw width and height style values from before entry, as strings; null when the style had
     * none.
     */
    private var savedWidth: String? = null
    private var savedHeight: String? = null
    private var orientationListener: FullscreenOrientationListener? = null
    /**
     * The content root that received the wrapper; exit prefers it over looking up the activity's
     * content view again.
     */
    private var fullscreenContainer: ViewGroup? = null
    /**
     * Maps error codes to the messages passed in FullscreenError. Every lookup casts the result to
     * String, so each code used must be present here.
     */
    private var errorMessages = utsMapOf(
        106600 to "Page already contains a fullscreen element",
        106601 to "Element is not allowed to use the fullscreen feature",
        106602 to "Page does not contain a fullscreen element",
        106603 to "Page is not ready or page is destroyed",
        106604 to "Element is not ready or element is destroyed"
    )

    fun isFullscreen(): Boolean = fullscreen
    fun getSavedStyle(): Map<String, Any?> = savedStyle

    /**
     * Checks in order that the element has a component, that the component has a host view, and
     * that an activity and its content root exist. It then checks that the content root holds a
     * single child and that the host view has a ViewGroup parent. The first failing check fires
     * fullscreenerror, then fail and complete with the same FullscreenError.
     */
    fun requestFullscreen(options: RequestFullscreenOptions?, impl: UniElementImpl) {
        if (impl.component == null) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106604] as String
            val res = FullscreenError(106604, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        val component = impl.component!!
        val rootView = component.getHostView()
        if (rootView == null) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106604] as String
            val res = FullscreenError(106604, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        val activity: Activity? = impl.androidActivity
        if (activity == null) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106603] as String
            val res = FullscreenError(106603, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        val contentRoot: ViewGroup? = rootView.rootView.findViewById(android.R.id.content)
        if (contentRoot == null) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106603] as String
            val res = FullscreenError(106603, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        // The wrapper added at entry is a second child of the content root, so more than one child
        // means a fullscreen element is already shown, by this manager or by another.
        if (contentRoot.childCount > 1) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106600] as String
            val res = FullscreenError(106600, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        // Captured before the view is detached: entry reuses these params to place the view in the
        // wrapper, and exit uses them to put it back.
        originalLayoutParams = rootView.layoutParams
        val parentView = rootView.parent as? ViewGroup
        if (parentView == null) {
            dispatchFullscreenEvent("fullscreenerror", impl)
            val msg = errorMessages[106604] as String
            val res = FullscreenError(106604, msg)
            options?.fail?.invoke(res)
            options?.complete?.invoke(res)
            return
        }

        // View changes must happen on the UI thread. From any other thread the entry is queued and
        // this call returns first, so the callbacks fire later.
        if (UniSDKEngine.queueManager.isOnUIThread()) {
            enterFullscreen(this, parentView, contentRoot, rootView, activity, options, impl)
        } else {
            UniSDKEngine.queueManager.runOnUIQueue {
                enterFullscreenOnUiThread(this, parentView, contentRoot, rootView, activity, options, impl)
            }
        }
    }

    /**
     * Reports 106603 through fail and complete when there is no activity or content root. When the
     * content root has one child or fewer there is no wrapper to remove, and it returns without
     * invoking any callback.
     */
    fun exitFullscreen(options: ExitFullscreenOptions?, impl: UniElementImpl) {
        val activity: Activity? = impl.androidActivity
        if (activity == null) {
            val msg = errorMessages[106603] as String
            options?.fail?.invoke(FullscreenError(106603, msg))
            options?.complete?.invoke(FullscreenError(106603, msg))
            return
        }

        // fullscreenContainer is the exact content root used at entry. It is null after an exit or
        // reset, and then the activity's content view is looked up instead.
        val contentRoot: ViewGroup? = fullscreenContainer ?: activity.findViewById(android.R.id.content)
        if (contentRoot == null) {
            val msg = errorMessages[106603] as String
            options?.fail?.invoke(FullscreenError(106603, msg))
            options?.complete?.invoke(FullscreenError(106603, msg))
            return
        }

        if (contentRoot.childCount <= 1) return

        if (UniSDKEngine.queueManager.isOnUIThread()) {
            performExitFullscreen(contentRoot, this, impl, options, activity)
        } else {
            UniSDKEngine.queueManager.runOnUIQueue {
                exitFullscreenOnUiThread(contentRoot, this, impl, options, activity)
            }
        }
    }

    /**
     * Exits with null options, so no callbacks fire. It runs on the UI thread, so the exit has
     * restored the view before the fields are cleared, whether or not a wrapper was found.
     */
    fun reset(impl: UniElementImpl) {
        if (!UniSDKEngine.queueManager.isOnUIThread()) {
            UniSDKEngine.queueManager.runOnUIQueue { reset(impl) }
            return
        }
        exitFullscreen(null, impl)
        fullscreen = false
        savedOrientation = null
        savedUiVisibility = null
        addedWindowFlag = null
        originalParent = null
        originalLayoutParams = null
        savedWidth = null
        savedHeight = null
        fullscreenContainer = null
        savedStyle = utsMapOf()
        orientationListener?.disable()
        orientationListener = null
    }

    /**
     * Fires the event on the element unless it is destroyed, so callers need no destroyed check of
     * their own.
     */
    fun dispatchFullscreenEvent(type: String, impl: UniElementImpl) {
        if (!impl.isDestroy()) {
            val evt = UniEvent(type)
            impl.dispatchEvent(type, evt)
        }
    }

    /**
     * Created only for orientation "auto". It maps each rotation reading to a coarse mode and
     * reorders the element's style width and height to suit that mode.
     */
    class FullscreenOrientationListener(
        context: Context,
        val view: View,
        val element: UniElementImpl
    ) : OrientationEventListener(context) {
        /**
         * -1 until the first known rotation reading, then portraitMode or landscapeMode.
         */
        private var currentMode = -1
        private val portraitMode = 1
        private val landscapeMode = 0

        /**
         * ORIENTATION_UNKNOWN (device flat) is ignored. For example, rotation 90 gives portraitMode
         * and rotation 180 gives landscapeMode.
         */
        override fun onOrientationChanged(rotation: Int) {
            if (rotation == OrientationEventListener.ORIENTATION_UNKNOWN) return
            when {
                rotation in 45..134 -> currentMode = portraitMode
                rotation in 135..224 -> currentMode = landscapeMode
                rotation in 225..314 -> currentMode = portraitMode
                else -> currentMode = landscapeMode
            }
            // updateLayoutSize changes the element's style, so it runs on the UI thread.
            if (UniSDKEngine.queueManager.isOnUIThread()) {
                updateLayoutSize(this)
            } else {
                UniSDKEngine.queueManager.runOnUIQueue { scheduleLayoutUpdate(this) }
            }
        }

        companion object {
            /**
             * Reads the element's current size and writes it back as its style size, with the
             * sides ordered for currentMode. In portraitMode the larger side becomes the width,
             * otherwise the smaller side does. For example, a 400 by 800 element in portraitMode
             * gets width 800 and height 400, and equal sides are written unchanged. The cast
             * requires the element to be a FlexNode.
             */
            private fun updateLayoutSize(listener: FullscreenOrientationListener) {
                val h = listener.element.getHeight().toFloat()
                val w = listener.element.getWidth().toFloat()
                val flex = listener.element as FlexNode
                if (listener.currentMode == listener.portraitMode) {
                    if (w < h) {
                        flex.setStyleWidth(h)
                        flex.setStyleHeight(w)
                    } else {
                        flex.setStyleWidth(w)
                        flex.setStyleHeight(h)
                    }
                } else {
                    if (w > h) {
                        flex.setStyleWidth(h)
                        flex.setStyleHeight(w)
                    } else {
                        flex.setStyleWidth(w)
                        flex.setStyleHeight(h)
                    }
                }
            }

            private fun scheduleLayoutUpdate(listener: FullscreenOrientationListener) {
                updateLayoutSize(listener)
            }
        }
    }

    companion object {
        /**
         * Same as enterFullscreen; used as the queued entry point when requestFullscreen was
         * called off the UI thread.
         */
        fun enterFullscreenOnUiThread(
            manager: FullscreenManager,
            parent: ViewGroup,
            container: ViewGroup,
            rootView: View,
            activity: Activity,
            options: RequestFullscreenOptions?,
            impl: UniElementImpl
        ) {
            enterFullscreen(manager, parent, container, rootView, activity, options, impl)
        }

        /**
         * Must run on the UI thread. Records the parent and content root, detaches the host view,
         * and applies the window, system UI, orientation and style changes. It then attaches the
         * view inside a new black wrapper on the content root. It ends by tagging the wrapper and
         * registering the element with its page, then fires fullscreenchange before calling
         * success and complete.
         */
        fun enterFullscreen(
            manager: FullscreenManager,
            parent: ViewGroup,
            container: ViewGroup,
            rootView: View,
            activity: Activity,
            options: RequestFullscreenOptions?,
            impl: UniElementImpl
        ) {
            manager.originalParent = parent
            manager.fullscreenContainer = container

            parent.removeView(rootView)

            val windowAttrs = activity.window.getAttributes()
            // Adds the flag only when it is missing, and records that it did, so exit leaves in
            // place a flag the app already had.
            if (windowAttrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0) {
                manager.addedWindowFlag = 1
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            val uiVisibility = container.systemUiVisibility
            // Hides the navigation bar unless it is already hidden or navigationUI is "show". The
            // previous value is saved only when changed, so exit restores only what entry altered.
            if (uiVisibility != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                val navigationUi = options?.navigationUI
                if (navigationUi == null || navigationUi != "show") {
                    manager.savedUiVisibility = uiVisibility
                    container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                }
            }

            // Saved as strings before the style is overwritten below; exit writes them back.
            manager.savedWidth = impl.style.styleMap["width"]?.toString()
            manager.savedHeight = impl.style.styleMap["height"]?.toString()

            val orientation = options?.orientation
            val currentOrientation = activity.requestedOrientation
            var targetWidth = container.width.toFloat()
            var targetHeight = container.height.toFloat()
            // Based on the content root's current pixel size. The orientation cases below swap
            // width and height when the container's shape does not match the requested
            // orientation.
            val isPortrait = targetWidth < targetHeight

            // Skips the orientation change only when savedOrientation still holds the exact value
            // the option would request. savedOrientation is null after an exit or reset, so a
            // fresh entry never skips.
            val shouldSkipOrientationRequest = when (orientation) {
                "auto" -> manager.savedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER
                "landscape" -> manager.savedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "portrait" -> manager.savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> false
            }

            if (!shouldSkipOrientationRequest) {
                // Keeps the orientation to restore on exit before a new one is requested.
                manager.savedOrientation = currentOrientation

                // For example, a 1080 by 2340 px portrait container with "landscape" gets a 2340
                // by 1080 target and SENSOR_LANDSCAPE. "auto" keeps the current size and requests
                // USER. Any other value, including null and "portrait", requests PORTRAIT and
                // swaps a landscape size.
                val targetOrientation = when (orientation) {
                    "landscape-primary" -> {
                        if (isPortrait) {
                            targetWidth = container.height.toFloat()
                            targetHeight = container.width.toFloat()
                        }
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    "landscape" -> {
                        if (isPortrait) {
                            targetWidth = container.height.toFloat()
                            targetHeight = container.width.toFloat()
                        }
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    "landscape-secondary" -> {
                        if (isPortrait) {
                            targetWidth = container.height.toFloat()
                            targetHeight = container.width.toFloat()
                        }
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                    "auto" -> {
                        ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                    else -> {
                        if (!isPortrait) {
                            targetWidth = container.height.toFloat()
                            targetHeight = container.width.toFloat()
                        }
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                activity.setRequestedOrientation(targetOrientation)
            }

            // The new style sets width and height to the target pixel size converted by
            // UniUtil.px2dip and written with a px unit.
            val styleMap = utsMapOf<String, Any?>()
            // A transform set before entry is saved for exit and replaced by an identity
            // transform, so the element is not scaled, moved or rotated while filling the screen.
            if (impl.style.get("transform") != null) {
                (manager.savedStyle as MutableMap<String, Any?>)["transform"] = impl.style.get("transform")
                (styleMap as MutableMap<String, Any?>)["transform"] = "scale(1) translate(0, 0) rotate(0deg)"
            }
            (styleMap as MutableMap<String, Any?>)["width"] = "${UniUtil.px2dip(targetWidth)}px"
            (styleMap as MutableMap<String, Any?>)["height"] = "${UniUtil.px2dip(targetHeight)}px"
            impl.updateStyle(styleMap)

            // The wrapper is the content root's extra child that the childCount checks detect;
            // inside it the host view keeps its original layout params.
            val wrapper = RelativeLayout(activity)
            wrapper.setBackgroundColor(Color.BLACK)
            wrapper.addView(rootView, manager.originalLayoutParams)

            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            container.addView(wrapper, layoutParams)
            rootView.bringToFront()

            // Any earlier listener is disabled first; a new one is created only when orientation
            // is "auto".
            manager.orientationListener?.disable()
            if (options?.orientation == "auto") {
                manager.orientationListener = FullscreenOrientationListener(activity, wrapper, impl)
            }
            manager.orientationListener?.enable()

            manager.fullscreen = true
            // Marks the wrapper so that exiting can find it again among the content root's children
            FullscreenTagHelper.setTag(wrapper, manager.hashCode(), "UNI_FULL_SCREEN_TAG")

            // Registers the element as the page's fullscreen element; performExitFullscreen clears
            // it again.
            val page = impl.getUniPage()
            if (page is UniPageImpl) {
                page.setTempFullscreenElement(impl)
            }

            manager.dispatchFullscreenEvent("fullscreenchange", impl)
            options?.success?.invoke()
            options?.complete?.invoke(null)
        }

        fun exitFullscreenOnUiThread(
            container: ViewGroup,
            manager: FullscreenManager,
            impl: UniElementImpl,
            options: ExitFullscreenOptions?,
            activity: Activity
        ) {
            performExitFullscreen(container, manager, impl, options, activity)
        }

        /**
         * Must run on the UI thread. Finds the first content root child tagged for this manager
         * and moves the host view from that wrapper back to its original parent. It then restores
         * orientation, system UI visibility, window flag and style, and clears the saved state. On
         * success it calls success and complete before firing fullscreenchange. When no child
         * carries the tag it reports 106602.
         */
        fun performExitFullscreen(
            container: ViewGroup,
            manager: FullscreenManager,
            impl: UniElementImpl,
            options: ExitFullscreenOptions?,
            activity: Activity
        ) {
            val childCount = container.childCount
            for (index in 0..childCount - 1) {
                val child = container.getChildAt(index)
                // Untagged children, and children tagged by another manager, are skipped because
                // the tag is keyed by this manager's hash code.
                val tag = FullscreenTagHelper.getTag(child, manager.hashCode())
                if (tag != "UNI_FULL_SCREEN_TAG") {
                    continue
                }

                val wrapper = child as ViewGroup
                // The wrapper holds only the host view added to it at entry.
                val rootView = wrapper.getChildAt(0)
                wrapper.removeView(rootView)
                container.removeView(child)
                manager.originalParent?.addView(rootView, manager.originalLayoutParams)

                // Each value is restored only when entry saved it; the others are left as they
                // are.
                manager.savedOrientation?.let { activity.setRequestedOrientation(it.toInt()) }
                manager.savedUiVisibility?.let { container.setSystemUiVisibility(it.toInt()) }
                if (manager.addedWindowFlag != null) {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }

                manager.fullscreen = false

                // Width and height are added only when savedStyle lacks them. Each uses the string
                // saved at entry, or an empty string when the element had no such style.
                if (!manager.savedStyle.containsKey("width")) {
                    (manager.savedStyle as MutableMap<String, Any?>)["width"] = manager.savedWidth ?: ""
                }
                if (!manager.savedStyle.containsKey("height")) {
                    (manager.savedStyle as MutableMap<String, Any?>)["height"] = manager.savedHeight ?: ""
                }

                impl.updateStyle(manager.savedStyle)
                // A new map replaces the applied one, so the next entry starts with no saved
                // transform.
                manager.savedStyle = utsMapOf()

                manager.savedOrientation = null
                manager.savedUiVisibility = null
                manager.addedWindowFlag = null
                manager.originalParent = null
                manager.originalLayoutParams = null
                manager.savedWidth = null
                manager.savedHeight = null
                manager.fullscreenContainer = null

                val page = impl.getUniPage()
                if (page is UniPageImpl) {
                    page.setTempFullscreenElement(null)
                }

                // The listener is stopped so it no longer resizes the element after exit.
                manager.orientationListener?.disable()
                manager.orientationListener = null

                options?.success?.invoke()
                options?.complete?.invoke(null)
                manager.dispatchFullscreenEvent("fullscreenchange", impl)
                return
            }

            val msg = manager.errorMessages[106602] as String
            options?.fail?.invoke(FullscreenError(106602, msg))
            options?.complete?.invoke(FullscreenError(106602, msg))
        }
    }
}
