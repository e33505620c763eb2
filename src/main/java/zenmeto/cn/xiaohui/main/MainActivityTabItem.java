/*
 * Holds the settings for one of MainActivity's tabs: name, normal and active icons with their loop
 * counts, text colors, nav style, popup code, optional whole-layout background, slide-menu and
 * bottom-bar flags, and a sub-page redirect. The tab's fragment is found by fragmentTag in the
 * activity's support fragment manager. When none is found, the INewFragment factory makes a new
 * one, so both a tag and a factory must be set before getFragment is called.
 */
package zenmeto.cn.xiaohui.main;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import zenmeto.cn.xiaohui.skin.IconUriListener;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class MainActivityTabItem {
    private boolean homePage;
    private String tabName;
    private IconUriListener tabIconRes;
    private IconUriListener activedTabIconRes;
    /**
     * Boxed so that "not set" is distinct from a color. getTextColor reports "not set" as 0.
     */
    private Integer textColor;
    /**
     * ARGB color ints, which are distinct from the boxed textColor.
     */
    @ColorInt private int unSelectedTextColor;
    @ColorInt private int selectedTextColor;
    private String navStyle;
    @Nullable private String popupCode;
    /**
     * Key used to find this tab's fragment in the fragment manager.
     */
    private String fragmentTag;
    /**
     * Called only when no fragment with fragmentTag is found.
     */
    private MainActivityTabItem.INewFragment newFragment;
    //跳转相关
    private boolean isRedirectToSubPage;
    private String subPageRoute;
    private int unSelectedIconLoops;
    private int selectedIconLoops;
    /**
     * Nullable: null means no background picture or color has been set.
     */
    @Nullable private String bgPictureOfWholeLayout;
    @Nullable private Integer bgColorOfWholeLayout;
    /**
     * Both flags default to true until a setter changes them.
     */
    private boolean hasSlideMenu = true;
    private boolean bottomLayoutVisible = true;

    public boolean isHomePage() {
        return homePage;
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * Returns the existing fragment, so its state carries over. Otherwise it returns a new
     * fragment that is not yet added. Later lookups find that fragment only after it is added
     * under fragmentTag.
     */
    public Fragment getFragment(MainActivity mainActivity) {
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return fragment == null ? newFragment.newFragment() : fragment;
    }

    /**
     * Only looks the fragment up. It returns null when no fragment with the tag has been added.
     */
    public Fragment getCurrentFragment(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    public boolean fragmentIsExist(MainActivity mainActivity) {
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return fragment == null;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public void setTabNameResId(int resourceId) {
        // The string is resolved once, at call time, through the application context.
        tabName = XiaohuiApp.getApp().getString(resourceId);
    }
    public IconUriListener getTabIconRes() {
        return tabIconRes;
    }

    public void setTabIconRes(IconUriListener tabIconRes) {
        this.tabIconRes = tabIconRes;
    }

    public IconUriListener getActivedTabIconRes() {
        return activedTabIconRes;
    }

    public void setActivedTabIconRes(IconUriListener activedTabIconRes) {
        this.activedTabIconRes = activedTabIconRes;
    }

    public int getTextColor() {
        // An unset color becomes 0, which as an ARGB int is fully transparent.
        return textColor == null ? 0 : textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setNewFragment(MainActivityTabItem.INewFragment newFragment) {
        this.newFragment = newFragment;
    }

    public boolean isRedirectToSubPage() {
        return isRedirectToSubPage;
    }

    public void setIsRedirectToSubPage(boolean redirectToSubPage) {
        isRedirectToSubPage = redirectToSubPage;
    }

    public String getSubPageRoute() {
        return subPageRoute;
    }

    public void setSubPageRoute(String subPageRoute) {
        this.subPageRoute = subPageRoute;
    }

    public int getUnSelectedIconLoops() {
        return unSelectedIconLoops;
    }

    public void setUnSelectedIconLoops(int unSelectedIconLoops) {
        this.unSelectedIconLoops = unSelectedIconLoops;
    }

    public int getSelectedIconLoops() {
        return selectedIconLoops;
    }

    public void setSelectedIconLoops(int selectedIconLoops) {
        this.selectedIconLoops = selectedIconLoops;
    }

    public String getNavStyle() {
        return navStyle;
    }
    @Nullable
    public String getBgPictureOfWholeLayout() {
        return bgPictureOfWholeLayout;
    }

    public void setBgPictureOfWholeLayout(@Nullable String bgPictureOfWholeLayout) {
        this.bgPictureOfWholeLayout = bgPictureOfWholeLayout;
    }
    @Nullable
    public Integer getBgColorOfWholeLayout() {
        return bgColorOfWholeLayout;
    }

    public void setBgColorOfWholeLayout(@Nullable Integer bgColorOfWholeLayout) {
        this.bgColorOfWholeLayout = bgColorOfWholeLayout;
    }
    public void setNavStyle(String navStyle) {
        this.navStyle = navStyle;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    @Nullable
    public String getPopupCode() {
        return popupCode;
    }

    public void setPopupCode(String popupCode) {
        this.popupCode = popupCode;
    }

    public boolean isHasSlideMenu() {
        return hasSlideMenu;
    }

    public void setHasSlideMenu(boolean hasSlideMenu) {
        this.hasSlideMenu = hasSlideMenu;
    }

    public boolean isBottomLayoutVisible() {
        return bottomLayoutVisible;
    }

    public void setBottomLayoutVisible(boolean bottomLayoutVisible) {
        this.bottomLayoutVisible = bottomLayoutVisible;
    }

    @Override
    public String toString() {
        // Includes the path of both icon listeners rather than the listener objects.
        return "MainActivityTabItem{" +
                "homePage=" + homePage +
                ", tabName='" + tabName + '\'' +
                ", tabIconRes=" + tabIconRes.getPath() +
                ", activedTabIconRes=" + activedTabIconRes.getPath() +
                ", textColor=" + textColor +
                ", unSelectedTextColor=" + unSelectedTextColor +
                ", selectedTextColor=" + selectedTextColor +
                ", navStyle='" + navStyle + '\'' +
                ", popupCode='" + popupCode + '\'' +
                ", fragmentTag='" + fragmentTag + '\'' +
                ", newFragment=" + newFragment +
                ", isRedirectToSubPage=" + isRedirectToSubPage +
                ", subPageRoute='" + subPageRoute + '\'' +
                ", unSelectedIconLoops=" + unSelectedIconLoops +
                ", selectedIconLoops=" + selectedIconLoops +
                ", bgPictureOfWholeLayout='" + bgPictureOfWholeLayout + '\'' +
                ", bgColorOfWholeLayout=" + bgColorOfWholeLayout +
                '}';
    }

    /**
     * Factory for the tab's fragment, called on each lookup miss in getFragment.
     */
    interface INewFragment {
        Fragment newFragment();
    }
}
