package d4

// A list of consumers.
class h_2 : ArrayList<AutoCloseable>() {
    companion object {
        // Closes every consumer of l and empties it.
        fun b(l: h_2) = synchronized(l) {
            l.forEach { it.close() }
            l.clear()
        }
    }
}
