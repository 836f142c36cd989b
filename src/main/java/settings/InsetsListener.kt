/*
 * One class serves several roles, and the constructor that ran decides what the two untyped fields
 * hold and so which methods work. The roles are a serializer cache keyed by class and type
 * arguments, a store and settings pair, a window-insets listener for a layout, and string lookups
 * in a synchronized map. Calling a method meant for another constructor fails with a
 * ClassCastException.
 */
package settings

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import environment.Environment
import format.Serializer
import insets.ApplyInsetsListener
import insets.InsetsHelper
import insets.SystemInsets
import layout.InsetsLayout
import parsing.DefaultStore
import registry.Registry
import serialization.ClassValueCache
import serialization.ParametrizedCache
import serialization.SerializerMap
import serialization.SoftHolder
import serialization.TypeKey
import stores.Store
import templates.Settings
import templates.SettingsStore

import java.lang.ref.SoftReference
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass
import kotlin.reflect.KType

class InsetsListener : ApplyInsetsListener, ParametrizedCache, Environment {

    /**
     * storage and extra are set once in each constructor, and their types depend on which
     * constructor ran.
     */
    private val storage: Any
    private val extra: Any

    constructor() {
        storage = Collections.synchronizedMap(mutableMapOf<Any?, Any?>())
        extra = Collections.synchronizedMap(mutableMapOf<Any?, Any?>())
    }

    /**
     * The factory is called with the class and the list of type arguments and must return a
     * Serializer.
     */
    constructor(serializerFactory: Function2<*, *, *>) {
        extra = serializerFactory
        storage = ClassValueCache<Any?>()
    }

    constructor(settings: SettingsStore, store: DefaultStore) {
        extra = settings
        storage = store
    }

    constructor(layout: InsetsLayout) {
        storage = layout
        extra = Rect()
    }

    constructor(registry: Registry) {
        storage = Collections.synchronizedMap(HashMap<Any?, Any?>())
        extra = registry
    }

    /**
     * Looks up a soft-held map for the class, then a result keyed by the type-argument list; a
     * factory failure is stored as a failed Result too, so the same arguments are not retried.
     */
    override fun getOrCompute(c: KClass<*>, list: ArrayList<*>): Result<Any?> {
        // Under memory pressure the soft reference can be cleared, and a new empty map is then
        // built, dropping earlier entries.
        val holder = (storage as ClassValueCache<*>).get(c.java) as SoftHolder<Any?>
        var cached = holder.ref.get()
        if (cached == null) {
            // Double-checked creation of the per-class cache behind the soft reference.
            synchronized(holder) {
                cached = holder.ref.get()
                if (cached == null) {
                    cached = SerializerMap<Any?>()
                    holder.ref = SoftReference(cached)
                }
            }
        }
        val subCache = cached as SerializerMap<*>
        // The ArrayList of keys is compared element by element, so two lookups with equal type
        // arguments hit the same entry.
        val arguments = ArrayList<TypeKey>(list.size)
        for (type in list) {
            arguments.add(TypeKey(type as KType))
        }
        val serializedArguments = subCache.map as ConcurrentHashMap<Any?, Any?>
        var result = serializedArguments[arguments]
        if (result == null) {
            val computed = runCatching { (extra as (Any?, Any?) -> Any?).invoke(c, list) as Serializer }
            // When two threads compute at once, putIfAbsent keeps the first stored Result, and
            // both callers return it.
            result = serializedArguments.putIfAbsent(arguments, computed) ?: computed
        }
        return result as Result<Any?>
    }

    override fun getStore(): Store = storage as DefaultStore

    override fun getSettings(): Settings = extra as SettingsStore

    override fun onApplyWindowInsets(v: View, rawInsets: SystemInsets): SystemInsets {
        val initialInsets = InsetsHelper.applyInsets(v, rawInsets)
        // Consumed insets are returned as they are, and the children are not visited.
        if (initialInsets.impl.isConsumed()) return initialInsets

        // The same Rect is reused on every call to hold the running minimum of each side.
        val extra = extra as Rect
        extra.left = initialInsets.left()
        extra.top = initialInsets.top()
        extra.right = initialInsets.right()
        extra.bottom = initialInsets.bottom()

        val layout = storage as ViewGroup
        // Each child receives the parent's full insets, and each side keeps the smallest value
        // seen; a top of 24 with children returning 24 and 0 gives a top of 0.
        for (i in 0..<layout.childCount) {
            val childInsets = InsetsHelper.dispatchInsets(layout.getChildAt(i), initialInsets)
            extra.left = Math.min(childInsets.left(), extra.left)
            extra.top = Math.min(childInsets.top(), extra.top)
            extra.right = Math.min(childInsets.right(), extra.right)
            extra.bottom = Math.min(childInsets.bottom(), extra.bottom)
        }

        return initialInsets.replace(extra.left, extra.top, extra.right, extra.bottom)
    }

    /**
     * The key is the pair of both strings, so (a, b) and (b, a) are separate entries; a missing
     * pair gives null.
     */
    fun getValue(s: String?, s1: String?) = (storage as Map<*, *>)[Pair(s, s1)] as String?
}
