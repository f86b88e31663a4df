/*
 * A closing camera state, with its cause if any.
 */
package t

class CameraStateClosing(@JvmField val cause: Throwable?) : CameraState
