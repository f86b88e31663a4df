// Stand-in for androidx.media's AudioAttributesImplApi21, keeping the attributes it is built from.
package androidx.media

import android.media.AudioAttributes

class AudioAttributesImplApi21(override val audioAttributes: AudioAttributes) : AudioAttributesImpl
