package outcome

import android.os.OutcomeReceiver

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with the platform's result, or with its error as an exception. A
 * continuation already cancelled ignores the outcome.
 */
class ContinuationOutcomeReceiver<R>(private val continuation: CancellableContinuation<R>) : OutcomeReceiver<R, Exception> {

    /**
     * The platform must call exactly one of these, once; resuming an already resumed continuation
     * throws IllegalStateException.
     */
    override fun onResult(result: R) = continuation.resume(result)

    override fun onError(error: Exception) = continuation.resumeWithException(error)
}
