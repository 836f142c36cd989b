/*
 * Adapts the platform MeasurementManager's callback methods to suspend functions. Each supported
 * call suspends the coroutine and gives the platform a direct executor plus a receiver that
 * resumes that continuation with the outcome. Status, source registration and trigger registration
 * reach the platform, while the remaining operations throw instead.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.net.Uri
import android.view.InputEvent

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import outcome.ContinuationOutcomeReceiver

/**
 * With NewApi suppressed, lint does not flag the platform calls below, so callers must make sure
 * the device's API level provides MeasurementManager.
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class MeasurementManagerImpl(private val mMeasurementManager: MeasurementManager) : MeasurementManagerCommon() {

    override suspend fun getStatus(): Int {
        // No cancellation handler is registered, so cancelling the caller ends the wait without
        // telling the platform.
        return suspendCancellableCoroutine { continuation ->
            mMeasurementManager.getMeasurementApiStatus(
                DirectExecutor(0),
                ContinuationOutcomeReceiver(continuation)
            )
        }
    }

    // Not supported: always throws.
    override suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        coroutineScope<Unit> {
            throw NullPointerException()
        }
    }

    /**
     * Call adservices#registerSource.
     *
     * @param attributionSource The source Uri.
     * @param inputEvent The input event.
     */
    override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        // The resumed value is discarded; the function returns only after the receiver resumes the
        // continuation.
        suspendCancellableCoroutine<Any?> { continuation ->
            mMeasurementManager.registerSource(
                attributionSource,
                inputEvent,
                DirectExecutor(
                    0
                ),
                ContinuationOutcomeReceiver(
                    continuation
                )
            )
        }
    }

    /**
     * Call adservices#registerTrigger.
     *
     * @param trigger The trigger Uri.
     */
    override suspend fun registerTrigger(trigger: Uri) {
        // Follows the same pattern as registerSource, but with no input event.
        suspendCancellableCoroutine<Any?> { continuation ->
            mMeasurementManager.registerTrigger(
                trigger,
                DirectExecutor(
                    0
                ),
                ContinuationOutcomeReceiver(
                    continuation
                )
            )
        }
    }

    // Not supported: always throws.
    open suspend fun deleteRegistrations(deleteRegistrationsRequest: DeletionRequest) {
        // The block throws before the continuation is handed anywhere, so the suspension ends at
        // once with that exception.
        suspendCancellableCoroutine<Any?> {
            throw NullPointerException()
        }
    }

    // Not supported: always throws.
    open suspend fun insertAttributionData(insertAttributionRequest: AttributionDataRequest) {
        suspendCancellableCoroutine<Any?> {
            throw NullPointerException()
        }
    }

    // Not supported: always throws.
    open suspend fun requestDebugKeys(requestDebugKeysRequest: DebugKeysRequest) {
        suspendCancellableCoroutine<Any?> {
            throw NullPointerException()
        }
    }
}
