/*
 * Collects every seek map it is given, in arrival order, in seekMaps.
 */
package matroska

import media.SeekMapImpl

class ExtractorOutput {
    @JvmField val seekMaps = ArrayList<SeekMapImpl>()

    fun seekMap(seekMap: SeekMapImpl) {
        seekMaps.add(seekMap)
    }
}
