package futures

interface ResultCallback {
    fun onSuccess(o: Any?)

    fun onError(e1: Throwable)
}
