/*
 * Checks that UniApplication forwards Android trim-memory and configuration callbacks to listeners
 * registered through UTSAndroid, and that UniAppXBridge answers from UTSAndroid. Each listener is
 * registered, fired once, removed, then fired again, so the assertions prove both delivery and
 * removal.
 */
package io.dcloud.uniapp

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import org.robolectric.RuntimeEnvironment
import io.dcloud.support.UniAppXBridge
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UniApplicationTest {
    /**
     * The cast fails every test in the class if the Robolectric application is not a
     * UniApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as UniApplication

    @Test
    fun trimMemoryAndConfigChangeReachTheUTSAndroidCallbacks() {
        val levels = mutableListOf<Number>()
        val configs = mutableListOf<UTSJSONObject>()
        // Kept in a variable because offAppTrimMemory removes the listener by this same reference.
        // The trailing Unit gives the lambda type (Number) -> Unit instead of returning add's
        // Boolean.
        val onTrim = { level: Number -> levels.add(level); Unit }
        UTSAndroid.onAppTrimMemory(onTrim)
        UTSAndroid.onAppConfigChange { configs.add(it) }
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        // A copy of the current configuration with landscape orientation. The listener receives it
        // as a UTSJSONObject whose "orientation" is "landscape".
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        UTSAndroid.offAppTrimMemory(onTrim)
        // Called with no listener argument, yet it still stops delivery, because the second
        // configuration change below adds nothing to configs.
        UTSAndroid.offAppConfigChange()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        app.onConfigurationChanged(app.resources.configuration)
        assertEquals(listOf<Number>(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW), levels)
        assertEquals("landscape", configs.single().getString("orientation"))
    }

    @Test
    fun uniAppXBridgeAnswersFromUTSAndroid() {
        assertTrue(UniAppXBridge.isUniAppX())
        assertEquals("15055", UniAppXBridge.getInnerVersion())
        assertEquals(UTSAndroid.getAppId(), UniAppXBridge.getAppId())
        assertEquals(UTSAndroid.getDeviceID(app), UniAppXBridge.getDeviceId(app))
        // A null context yields an empty id rather than an exception.
        assertEquals("", UniAppXBridge.getDeviceId(null))
    }
}
