/*
 * Makes an AtomicState holding the given initial value.
 */
package atomics

import atomic.AtomicState

object AtomicStates {
    fun create(initial: Any?) = AtomicState(initial)
}
