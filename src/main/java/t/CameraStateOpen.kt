/*
 * The single state object of an open camera.
 */
package t

data object CameraStateOpen : CameraState
