/*
 * Holds an image address, route and loop count, with empty and zero defaults.
 */
package zenmeto.com.slot

class ImageModuleSlideModeChildViewModel(var image: String = "", var route: String = "", var loops: Int = 0) {
}
