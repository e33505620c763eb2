/*
 * Closed set of five singleton button kinds, so a when over ChameleonSpecialIconType can be
 * exhaustive.
 */
package zenmeto.com.slot

/**
 * 特殊图标按钮类型
 */
sealed class ChameleonSpecialIconType {

  object Normal : ChameleonSpecialIconType()

  object BackButton : ChameleonSpecialIconType()

  object CloudSwitchButton : ChameleonSpecialIconType()

  object ScanButton : ChameleonSpecialIconType()

  object MoreButton : ChameleonSpecialIconType()

}
