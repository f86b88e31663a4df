package bytes

object ByteConstants {
    const val VALUE: Byte = 0
}
