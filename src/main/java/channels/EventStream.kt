/*
 * Names an event stream on a message bus, with its codec.
 */
package channels

import codecs.MessageCodecs

class EventStream(
    @JvmField val bus: MessageBus,
    @JvmField val name: String,
    @JvmField val codec: MessageCodecs,
)
