/*
 * The state each new Camera starts in.
 */
package t

data object CameraStateUnopened : CameraState
