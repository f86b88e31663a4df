package channels

/** An event stream's listen ([setCallback]) and cancel ([detach]). */
interface EventChannelHandler {
    fun setCallback(sink: EventReceiver)

    fun detach()
}
