package zenmeto.com.xhbizlib.model

//获取到的临时账号
class PowerDeviceTempAccountPojo(
        var account: String,
        var password: String
) : BasePojo() {

}
