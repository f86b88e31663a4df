/*
 * A closed camera state, with its cause if any.
 */
package t

class CameraStateClosed(@JvmField val cause: Throwable?) : CameraState
