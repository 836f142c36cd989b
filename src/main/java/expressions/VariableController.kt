package expressions

import observers.ObserverList

/**
 * Tracks which expressions depend on each variable, their cached values and their observers, so
 * a changed variable can drop the stale values and notify.
 */
class VariableController {

    /** Variable name to the ids of the expressions that read it. */
    val dependents: MutableMap<String, MutableSet<Any?>> = mutableMapOf()

    /** Expression id to its last evaluated value. */
    val cache: MutableMap<Any?, Any?> = mutableMapOf()

    /** Expression id to the observers of its value. */
    val observers: MutableMap<Any?, ObserverList> = mutableMapOf()
}
