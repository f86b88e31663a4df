package t

// The camera and code 2 opened, or the error and code 1 failed.
class OpenResult(@JvmField val camera: Camera?, @JvmField val error: Throwable?, @JvmField val code: Int)
