/*
 * Groups printers into two nullable lists, both typed as PublicPrinterBean.
 */
package zenmeto.cn.xiaohui.bean.print

class PrinterBean {
    var sharedPrinter: List<PublicPrinterBean>? = null
    var publicPrinter: List<PublicPrinterBean>? = null
}
