package serialization

import kotlin.reflect.KClass

/** Cache of serializers for generic classes, keyed by the class and its type arguments. */
interface ParametrizedCache {

    /** The cached result for c with the type arguments in list, computing it on first use. */
    fun getOrCompute(c: KClass<*>, list: ArrayList<*>): Result<Any?>
}
