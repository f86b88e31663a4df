/*
 * Holds Camera2 backends keyed by string.
 */
package x

import t.Camera2Backend

class CameraBackends(@JvmField val backends: Map<String, Camera2Backend>)
