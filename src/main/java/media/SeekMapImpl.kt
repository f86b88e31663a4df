package media

/** A seek map of [durationUs] that cannot seek. */
class SeekMapImpl(@JvmField val durationUs: Long)
