/*
 * Holds the Bundle key and action strings that CatalogViewModel reads from payloads to switch edit
 * or browse mode and to move children into or out of the frequently used group.
 */
package zenmeto.com.slot

/**
 * 用于处理Bundle消息的常量
 */
object CatalogViewModelActionType {
    /**
     *
     * Bundle中动作类型的key：ACTION_TYPE_KEY
     *
     */
    const val ACTION_TYPE_KEY = "KEY_OF_ACTION_TYPE"
    /**
     * 进行编辑模式的切换
     */
    const val ACTION_SWITCH_TO_EDIT = "SWITCH_TO_EDIT"
    /**
     * 进行浏览模式的切换
     */
    const val ACTION_SWITCH_TO_BROWSER = "SWITCH_TO_BROWSER"
    /**
     * Holds a single Int for add actions and an integer list of two positions for remove actions.
     */
    const val TRIGGER_POSITION_KEY = "TRIGGER_ITEM_POSITION"
    /**
     * 将大分组中的数据添加到常用数据分组中
     */
    const val ACTION_ADD_USED_OFTEN = "ADD_DATA_TO_USED_OFTEN"
    /**
     * 将常用数据分组中的数据移出来回到大分组中
     */
    const val ACTION_REMOVE_USED_OFTEN = "REMOVE_DATA_FROM_USED_OFTEN"
}
