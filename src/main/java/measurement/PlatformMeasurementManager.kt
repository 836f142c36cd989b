package measurement

import android.adservices.measurement.MeasurementManager

/** The measurement manager backed by the device's own MeasurementManager. */
class PlatformMeasurementManager(mMeasurementManager: MeasurementManager) : MeasurementManagerImpl(mMeasurementManager)
