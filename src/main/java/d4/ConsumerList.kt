package d4

class ConsumerList : ArrayList<AutoCloseable>() {
    companion object {
        // Closes every consumer of list and empties it.
        fun closeAll(list: ConsumerList) = synchronized(list) {
            list.forEach { it.close() }
            list.clear()
        }
    }
}
