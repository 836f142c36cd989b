package observers

/** Observers notified in the order they were added; each observer is a `() -> Any?` function. */
class ObserverList {

    /**
     * addObserver checks this list by equality, so the same function instance is stored once.
     */
    private val observers = ArrayList<() -> Any?>()

    /** Adds the observer unless it is already in the list; returns whether it was added. */
    fun addObserver(observer: () -> Any?): Boolean = if (observer in observers) false else observers.add(observer)

    /**
     * Iterates over the observers present when it was created, so observers added while iterating
     * are not visited.
     */
    inner class ObserverIterator : Iterator<Any?> {

        // Copied at construction, so adding observers while iterating neither shows up nor throws
        // ConcurrentModificationException.
        private val snapshot = observers.toList()
        private var index = 0

        override fun hasNext(): Boolean = index < snapshot.size

        override fun next(): Any? {
            // Past the end throws, as Iterator requires.
            if (!hasNext()) throw NoSuchElementException()
            return snapshot[index++]
        }
    }
}
