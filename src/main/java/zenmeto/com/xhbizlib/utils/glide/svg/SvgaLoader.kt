/*
 * Plays an SVGA animation from a URL inside an SVGAImageView. isSvga checks only the URL suffix,
 * while load sets looping, decodes the file with SVGAParser and starts playback from the
 * completion callback.
 */
package zenmeto.com.xhbizlib.utils.glide.svg

import android.content.Context
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

/**
 * Function:svga文件加载器
 */
class SvgaLoader {
    companion object {
        @JvmStatic
        fun isSvga(url: String): Boolean {
            // The check is case-sensitive on the very end of the string, so a URL with a query
            // string after the extension returns false.
            return url.endsWith("svg")
        }

        @JvmStatic
        @Throws(MalformedURLException::class)
         fun load(context: Context, imageView: SVGAImageView,  loops: Int,  url: String) {
            imageView.loops = loops
            // Keeps the last frame on screen when playback stops instead of clearing the view.
            imageView.clearsAfterStop = false
            val parser = SVGAParser(context)
            // URL(url) throws MalformedURLException before decoding starts, after loops and
            // clearsAfterStop have already been set.
            parser.decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // An empty dynamic entity replaces no images or text in the animation.
                    val dynamicEntity = SVGADynamicEntity()

                    imageView.setVideoItem(videoItem, dynamicEntity)
                    imageView.startAnimation()
                }

                override fun onError() {

                }

            })
        }
    }
}
