package serialization

import java.lang.ref.SoftReference

/** A replaceable soft reference; it starts out holding null. Callers lock on the holder to replace it. */
class SoftHolder<T> {

    /**
     * Volatile so readers see a replaced reference without taking the lock.
     */
    @Volatile
    var ref: SoftReference<T?> = SoftReference(null)
}
