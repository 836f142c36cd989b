package views

/** A view whose response to user input can be switched on and off. */
interface InteractiveView {

    /**
     * false turns off the view's response to user input; true turns it back on.
     */
    fun setInteractive(interactive: Boolean)
}
