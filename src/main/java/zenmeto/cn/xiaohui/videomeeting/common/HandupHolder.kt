/*
 * Lazily created, process-wide set of user names whose hand is raised. Adding a name twice keeps
 * one entry, and removing an absent name does nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import kotlin.LazyThreadSafetyMode

class HandupHolder private constructor() {
    /**
     * Public and reassignable, so callers can replace or edit the set directly.
     */
    public var set = HashSet<String>()

    fun someoneHandup(userName: String){
        set.add(userName)
    }
    fun clearHandup(userName:String){
        set.remove(userName)
    }

    /**
     * Same removal as clearHandup.
     */
    fun someoneHandupTimeout(userName: String){
        set.remove(userName)
    }
    fun isHandingup(userName: String):Boolean {
        return set.contains(userName)
    }
    fun clear(){
        set.clear()
    }
    fun hasSomeoneHandup():Boolean{
        return set.isNotEmpty()
    }

    companion object {
        /**
         * The instance is built at most once, on the first access.
         */
        private val lazyInstance: Lazy<HandupHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HandupHolder()
        }

        fun getInstance(): HandupHolder = lazyInstance.value

        /** getInstance() for the callers that read it as a property. */
        val instance: HandupHolder
            @JvmName("instanceProperty") get() = lazyInstance.value
    }
}
