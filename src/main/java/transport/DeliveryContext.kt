package transport

import priorities.Priority

/** Where and how events are delivered: the backend name, the priority and optional extras. */
class DeliveryContext(val name: String?, val priority: Priority, val extras: ByteArray?) {

    class Builder {

        /**
         * Set only through setName, which returns the builder for chaining.
         */
        private var name: String? = null
        var priority: Priority = Priority.DEFAULT
        var extras: ByteArray? = null

        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        /**
         * Unset fields give a null name, DEFAULT priority and null extras.
         */
        fun build(): DeliveryContext = DeliveryContext(name, priority, extras)
    }

    companion object {

        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
