/*
 * One banner slide: its image address and its tap route, both empty by default.
 */
package zenmeto.com.slot

class BannerChildViewModel(var image:String="",var route:String="")
