package storage

/** Persistent store of events. */
interface EventStore {

    /** Turns what a store query produced, such as a Cursor, into a result. */
    fun interface Function {

        fun apply(value: Any?): Any
    }
}
