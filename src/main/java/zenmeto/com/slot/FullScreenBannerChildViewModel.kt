/*
 * One banner page: its image address and the route opened on tap.
 */
package zenmeto.com.slot

class FullScreenBannerChildViewModel(
        val image: String,
        val route: String
)
