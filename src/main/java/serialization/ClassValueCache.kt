package serialization

import java.util.concurrent.ConcurrentHashMap

/** One [SoftHolder] per class, created on first use and then kept. */
class ClassValueCache<T> {

    private val holders = ConcurrentHashMap<Class<*>, SoftHolder<T>>()

    /**
     * Racing callers may build spare holders, but all get the one stored.
     */
    fun get(key: Class<*>): SoftHolder<T> = holders.getOrPut(key) { SoftHolder() }
}
