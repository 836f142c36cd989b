package events

/** Something that tells listeners it changed; an [Event] delivers the change to one listener. */
interface Notifier {

    fun interface Listener {

        fun onChanged(notifier: Notifier)
    }

    fun interface Event {

        /** Tells the listener that the notifier changed. */
        fun dispatch(listener: Listener, notifier: Notifier)
    }
}
