package serialization

import kotlin.reflect.KType

/** Wraps a type so a list of types can be a map key; keys are equal when their types are. */
data class TypeKey(val type: KType)
