package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context

import calls.CancellableCall
import expressions.VariableController
import logs.CompositeLogId
import observers.ObserverList
import tags.DataTag
import variables.Variable
import views.InteractiveView

/**
 * The receiver is captured at construction and kind selects which action invoke runs.
 */
class ActionLambda(val receiver: Any, val kind: Int) : kotlin.jvm.internal.Lambda<Any>(1), (Any?) -> Any {

    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            p1 as Context
            // The manager comes from the captured receiver context, not from the argument, which
            // is only cast.
            val mgr = MeasurementManager.get(receiver as Context)
            PlatformMeasurementManager(mgr)
        }
        1 -> {
            (receiver as CancellableCall).cancel()
            Unit
        }
        2 -> (p1 as CompositeLogId).dataTag == (receiver as DataTag).id
        3 -> {
            (p1 as Boolean)
            (receiver as InteractiveView).setInteractive(p1)
            Unit
        }
        4 -> {
            (p1 as Boolean)
            Unit
        }
        else -> {
            val event = p1 as Variable
            val aVar = receiver as VariableController
            (aVar.dependents[event.name()] as Set<*>?)?.let { set -> set.toList().forEach { id -> aVar.cache.remove(id); (aVar.observers[id] as ObserverList?)?.let { list -> list.ObserverIterator().forEach { listener -> (listener as () -> Any?).invoke() } } } }
            Unit
        }
    }
}
