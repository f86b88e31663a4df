/*
 * Pairs a camera with the threads that run its work.
 */
package t

class CameraHandle(@JvmField val camera: Camera, @JvmField val threads: CameraThreads)
