/*
 * Test support for code that may end the process and that talks to a debug server. ExitTrapRunner
 * instruments io.dcloud.debug so that its Runtime.exit calls throw ProcessExit, which a test can
 * catch. pump drives Robolectric's main looper until a value appears. next and nextCode build on
 * pump to read the device's frames from IdeDebugServer in order.
 */
package io.dcloud.debug

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import ide.IdeDebugServer
import java.lang.invoke.MethodHandle
import java.time.Duration
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.util.concurrent.TimeUnit
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptor
import org.robolectric.internal.bytecode.MethodRef
import org.robolectric.internal.bytecode.MethodSignature
import org.robolectric.util.Function

/** What Runtime.exit does in io.dcloud.debug under ExitTrapRunner: it ends the running code, not the JVM. */
class ProcessExit(val status: Int) : RuntimeException("Runtime.exit($status)")

/**
 * Robolectric with the debug package instrumented and its Runtime.exit calls routed to a throw of
 * ProcessExit, so a path that ends the process ends there and the test goes on.
 */
class ExitTrapRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun findInterceptors(): Collection<Interceptor> = super.findInterceptors() + ExitInterceptor()

    /**
     * Keeps ProcessExit out of the sandbox loader, so the class that the interceptor throws is the
     * same one that test code catches.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .addInstrumentedPackage("io.dcloud.debug")
            .doNotAcquireClass(ProcessExit::class.java)
            .build()

    class ExitInterceptor : Interceptor(MethodRef(Runtime::class.java, "exit")) {
        // On this path params holds the call's arguments, so params[0] is the exit status.
        override fun handle(signature: MethodSignature) = Function<Any?, Any?> { _, _, params -> exit(null, params[0] as Int) }

        // exit below takes the receiver first and the status second, which is the type of an
        // intercepted instance call to Runtime.exit.
        override fun getMethodHandle(methodName: String, type: MethodType): MethodHandle =
            MethodHandles.lookup().findStatic(ExitInterceptor::class.java, "exit", type)

        companion object {
            @JvmStatic
            fun exit(runtime: Runtime?, status: Int): Unit = throw ProcessExit(status)
        }
    }
}

/** Runs the main looper, 50 ms of its clock per 10 ms of real time, until value() answers (10 s at most). */
fun <T : Any> pump(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Advancing before the first check means even a ready value costs one 50 ms step; after 10
        // s, check throws IllegalStateException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** The next frame the device sent, as JSON. */
fun IdeDebugServer.next(): JSONObject = pump { frames.poll(10, TimeUnit.MILLISECONDS) }.let { JSON.parseObject(it) }

/** The code of the next status frame, skipping log frames. */
fun IdeDebugServer.nextCode(): Int {
    while (true) {
        // Frames without returnValue are consumed and skipped; a returnValue without a code reads
        // as 0.
        next().getJSONObject("returnValue")?.let { return it.getIntValue("code") }
    }
}
