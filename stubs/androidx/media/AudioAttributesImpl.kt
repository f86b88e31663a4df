// Stand-in for androidx.media's AudioAttributesImpl: the served AudioAttributesImplApi21 has a
// package-private constructor that the first commit can't call.
package androidx.media

interface AudioAttributesImpl {
    val audioAttributes: Any?
}
