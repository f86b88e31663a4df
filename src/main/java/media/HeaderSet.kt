package media

/** Request headers; [target] is their ValueMap, made on the first header. */
class HeaderSet(kind: Int, frozen: Boolean) {
    @JvmField var target: Any? = null
}
