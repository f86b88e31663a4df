/*
 * A ListenerHolder that adds nothing to the one sink it holds.
 */
package connection

import listeners.ListenerHolder

class ConnectionHolder : ListenerHolder()
