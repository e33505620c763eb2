package zenmeto.com.xhbizlib.model

/**
 * The web pages to load ahead of use.
 */
class PreloadUrlsPojo : BasePojo() {
    var lists: List<PreloadUrlsItemPojo>? = null
}
