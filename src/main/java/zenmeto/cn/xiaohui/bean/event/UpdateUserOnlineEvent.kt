/*
 * Wraps one non-null string that the sole constructor must supply.
 */
package zenmeto.cn.xiaohui.bean.event

class UpdateUserOnlineEvent {

    var data :String
    constructor(data:String){
        this.data = data
    }
}
