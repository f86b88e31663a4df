// Stand-in for the Flutter Android embedding's r_2 interface, which no registry serves.
package io.flutter.view

interface r_2 {
    fun onNoop()
}
