package serialization

import java.util.concurrent.ConcurrentHashMap

/** The serializers of one class, keyed by the list of its type arguments. */
class SerializerMap<T> {

    /**
     * Holds Result values, so failures can be kept alongside successes.
     */
    val map = ConcurrentHashMap<List<TypeKey>, Result<T>>()
}
