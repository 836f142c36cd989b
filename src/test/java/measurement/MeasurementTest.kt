/*
 * Runs two tests against a fake platform measurement manager. The fake records each URI it is
 * asked to register and answers on the caller's executor, either with a result or with a preset
 * error. The first test drives the coroutine wrapper: status and both register calls resume with
 * the fake's answer, an error set on the fake comes back as the thrown exception, and four other
 * request calls are expected to throw NullPointerException. The second test runs ActionLambda with
 * kind numbers 0 to 5, each against a matching receiver, and checks the effect of each.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.content.ContextWrapper
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import calls.CancellableCall
import expressions.VariableController
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import logs.CompositeLogId
import observers.ObserverList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tags.DataTag
import variables.Variable
import views.InteractiveView

@RunWith(RobolectricTestRunner::class)
class MeasurementTest {

    /** The platform's manager: answers through the given executor, with error if set. */
    private class Platform : MeasurementManager(RuntimeEnvironment.getApplication()) {
        /**
         * Every URI passed to either register call is appended here, so tests can count how many
         * calls reached the platform.
         */
        val calls = ArrayList<Uri>()
        var error: Exception? = null

        override fun getMeasurementApiStatus(executor: Executor, callback: OutcomeReceiver<Int, Exception>) =
            executor.execute { callback.onResult(MEASUREMENT_API_STATE_DISABLED) }

        /**
         * Source registration is routed into the trigger path, so both kinds are counted in calls
         * and share the error behaviour.
         */
        override fun registerSource(uri: Uri, event: InputEvent?, executor: Executor?, callback: OutcomeReceiver<Any, Exception>?) =
            registerTrigger(uri, executor, callback)

        override fun registerTrigger(uri: Uri, executor: Executor?, callback: OutcomeReceiver<Any, Exception>?) {
            calls += uri
            // When error is set, the callback gets onError. Otherwise it gets onResult with the
            // URI. The caller's executor decides which thread runs the callback.
            executor!!.execute { error?.let { callback!!.onError(it) } ?: callback!!.onResult(uri) }
        }
    }

    @Test
    fun implResumesWithThePlatformAnswerAndThrowsForUnsupportedCalls() {
        val platform = Platform()
        val impl = MeasurementManagerImpl(platform)
        runBlocking {
            assertEquals(MeasurementManager.MEASUREMENT_API_STATE_DISABLED, impl.getStatus())
            impl.registerSource(Uri.EMPTY, null)
            impl.registerTrigger(Uri.EMPTY)
        }
        // One source and one trigger registration both reached the fake.
        assertEquals(2, platform.calls.size)
        platform.error = IllegalStateException()
        // The fake's error reaches the caller as the exception thrown from the suspended call.
        assertThrows(IllegalStateException::class.java) { runBlocking { impl.registerTrigger(Uri.EMPTY) } }
        for (call in listOf<suspend () -> Unit>({ impl.registerWebSource(WebSourceRegistrationRequest()) },
                { impl.deleteRegistrations(DeletionRequest()) }, { impl.insertAttributionData(AttributionDataRequest()) },
                { impl.requestDebugKeys(DebugKeysRequest()) })) {
            assertThrows(NullPointerException::class.java) { runBlocking { call() } }
        }
    }

    @Test
    fun actionLambdaKinds() {
        val platform = Platform()
        // This context returns the fake for any service name, and maps every service class to the
        // measurement service name, so class-based and name-based lookups both end at the fake.
        val receiver = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getSystemServiceName(serviceClass: Class<*>) = MeasurementManager.MEASUREMENT_SERVICE
            override fun getSystemService(name: String) = platform
        }
        // The argument here is the plain base context, yet the call below reaches the fake. So
        // kind 0 gets its manager from the context it was constructed with.
        val manager = ActionLambda(receiver, 0).invoke(receiver.baseContext) as PlatformMeasurementManager
        runBlocking { manager.registerTrigger(Uri.EMPTY) }
        assertEquals(listOf(Uri.EMPTY), platform.calls)

        val seen = ArrayList<Any>()
        // Kinds 1 and 3 forward to cancel and to setInteractive with the argument, and seen
        // records the order of those calls.
        ActionLambda(object : CancellableCall { override fun cancel() { seen += "cancel" } }, 1).invoke(null)
        ActionLambda(object : InteractiveView { override fun setInteractive(interactive: Boolean) { seen += interactive } }, 3).invoke(false)
        assertEquals(listOf("cancel", false), seen)
        // Kind 2 returns true for the log id built from the same string as the tag, and false for
        // the id built from another string.
        assertEquals(listOf(true, false), listOf("t", "u").map { ActionLambda(DataTag("t"), 2).invoke(CompositeLogId(it)) })
        // Kind 4 with a plain object and a boolean argument returns Unit.
        assertEquals(Unit, ActionLambda(Any(), 4).invoke(true))

        val controller = VariableController()
        controller.dependents["x"] = mutableSetOf(1, 2)
        controller.cache.putAll(mapOf(1 to "a", 2 to "b", 3 to "c"))
        var notified = 0
        controller.observers[1] = ObserverList().apply { addObserver { notified++ } }
        // Kind 5 with variable x removes the cache entries of x's dependents 1 and 2 and keeps
        // entry 3. It also notifies the observer list registered under dependent 1 once.
        ActionLambda(controller, 5).invoke(object : Variable { override fun name() = "x" })
        assertEquals(mapOf(3 to "c"), controller.cache)
        assertEquals(1, notified)
    }
}
