/*
 * Common type of every camera state.
 */
package t

interface CameraState
