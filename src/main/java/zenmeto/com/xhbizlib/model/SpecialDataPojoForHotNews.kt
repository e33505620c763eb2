/*
 * Holds a response whose success is shown by a string return code, and converts it into
 * BaseDataPojo by turning that code into a number and copying the error text and payload across.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class SpecialDataPojoForHotNews<T: Any?> : Serializable {
    var returnCode = "00000"

    var errorInfo: String? = null
    var dataSet: T? = null

    companion object {
        ///转成BaseDataPojo<T> 对象
        @JvmStatic
        fun< T> transformToBaseDataPojo(rawPojo: SpecialDataPojoForHotNews<T>): BaseDataPojo<T> {
            val pojo=BaseDataPojo<T>()
            // Both the five-zero and six-zero codes give 0; any other code, such as "10001", gives
            // 901, and a null errorInfo becomes an empty message.
            when (rawPojo.returnCode) {
                "00000", "000000" -> {
                    pojo.code=0
                    pojo.message=rawPojo.errorInfo?:""
                }
                else -> {
                    pojo.code= 901
                    pojo.message=rawPojo.errorInfo?:""
                }
            }
            pojo.data=rawPojo.dataSet

            return pojo
        }
    }
}
