package measurement

import android.net.Uri
import android.view.InputEvent

/**
 * Attribution reporting calls shared by every measurement manager; each call suspends until the
 * platform answers and reports a failure by throwing.
 */
abstract class MeasurementManagerCommon {

    /** The measurement API status reported by the platform. */
    abstract suspend fun getStatus(): Int

    abstract suspend fun registerWebSource(request: WebSourceRegistrationRequest)

    /**
     * inputEvent may be null; the call still suspends until the platform answers or throws.
     */
    abstract suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?)

    abstract suspend fun registerTrigger(trigger: Uri)
}
