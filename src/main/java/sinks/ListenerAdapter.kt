/*
 * Passes each event unchanged to the wrapped receiver.
 */
package sinks

import channels.EventReceiver

class ListenerAdapter(private val sink: EventReceiver) : EventReceiver {
    override fun success(event: Any?) = sink.success(event)
}
