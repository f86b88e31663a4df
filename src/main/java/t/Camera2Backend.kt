package t

// workThreads.cameraScope runs its camera work.
class Camera2Backend(@JvmField val threads: CameraThreads, @JvmField val workThreads: CameraThreads, @JvmField val cameras: List<Camera>)
