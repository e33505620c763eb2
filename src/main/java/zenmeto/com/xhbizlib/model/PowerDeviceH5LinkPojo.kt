package zenmeto.com.xhbizlib.model

//获取到的h5链接地址
class PowerDeviceH5LinkPojo(
        var link:String

        ):BasePojo()
