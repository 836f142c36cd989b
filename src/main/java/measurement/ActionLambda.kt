/*
 * A one-argument lambda whose action is picked by kind, with receiver as the captured object and
 * p1 as the call argument. Branches with no value return Unit explicitly, so every branch yields
 * Any.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context

import calls.CancellableCall
import expressions.VariableController
import logs.CompositeLogId
import tags.DataTag
import variables.Variable
import views.InteractiveView

class ActionLambda(val receiver: Any, val kind: Int) : kotlin.jvm.internal.Lambda<Any>(1), (Any?) -> Any {

    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            p1 as Context
            // The wrapper is built from the receiver's context; p1 is only cast and is not used.
            PlatformMeasurementManager(MeasurementManager.get(receiver as Context))
        }
        1 -> {
            (receiver as CancellableCall).cancel()
            Unit
        }
        // Yields true when the log id's tag equals the receiver tag's id.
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
            val variable = p1 as Variable
            val controller = receiver as VariableController
            // toList takes a snapshot of the dependent ids, so the set may change while listeners
            // run; each id loses its cached value before its observers are called.
            controller.dependents[variable.name()]?.let { set -> set.toList().forEach { id -> controller.cache.remove(id); controller.observers[id]?.let { list -> list.ObserverIterator().forEach { listener -> (listener as () -> Any?).invoke() } } } }
            Unit
        }
    }
}
