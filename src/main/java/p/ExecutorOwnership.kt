/*
 * Records whether an executor is owned, read through isOwned.
 */
package p

class ExecutorOwnership(private val owned: Boolean) {
    fun isOwned() = owned
}
