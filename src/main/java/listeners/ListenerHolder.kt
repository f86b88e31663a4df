/*
 * Open base holding one mutable, nullable event sink for subclasses.
 */
package listeners

import channels.EventReceiver

open class ListenerHolder {
    @JvmField var sink: EventReceiver? = null
}
