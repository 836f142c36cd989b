package events

/** Something that tells listeners it changed; an [Event] delivers the change to one listener. */
interface Notifier {

    fun interface Listener {

        fun onChanged(notifier: Notifier)
    }

    fun interface Event {

        /** Tells the listener request that completer changed. */
        fun dispatch(request: Listener, completer: Notifier)
    }
}
