package t

import java.util.concurrent.Semaphore

// closeSignal is released once the camera is closed.
class ClosingCamera(@JvmField val camera: Camera, @JvmField val closeSignal: Semaphore)
