/*
 * Describes a UI skin as colors plus image locations, grouped into seven per-screen inner theme
 * classes, and resolves each entry when its getter is called. Most getters in the inner themes
 * pass their stored string, together with the owning skin's isAsset flag, to the outer
 * getFilePath. Asset skins get the string prefixed with ASSET_PRE. Other skins get the string only
 * if that file exists, and otherwise a null result sends the call to a getter on the skin returned
 * by SkinService.getDefaultSkinEntity(). The themes are non-static inner classes, so each one
 * shares the flag and helpers of the SkinEntity that created it. Colors are checked with
 * CommonUtils.isColorValid and fall back from background to title bar to a fixed blue.
 */
package zenmeto.cn.xiaohui.user.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.StringsKt;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.skin.SkinService;

@Keep
public class SkinEntity implements Serializable{
    /**
     * Read only by getTitleBarColor when it picks a fallback color.
     */
    public static final boolean IS_EXHIBITION_MODE = false;
    /**
     * Hex color string that getTitleBarColor returns when the stored title bar color fails
     * CommonUtils.isColorValid. In that case it is also the final fallback of getBgColor and the
     * input to getThemeColorInt.
     */
    public static final String EXHIBITION_BLUE ="#4178ff";
    public static final String ASSET_PRE = "file:///android_asset/";
    /**
     * Raw string as set. Read it through getTitleBarColor, which validates it, rather than
     * directly.
     */
    private String titlebarColor; // 标题背景色
    private String bgColor; // 背景色
    private String chatLinkColor; // 聊天链接颜色
    /**
     * Unlike the color fields above, this is a path and is resolved by getAddressList through
     * getFilePath. It has no initial value, so it is null until setAddressList is called.
     */
    private String addressList; // 通讯录列表
    /**
     * Any of these theme groups may be null here. The matching getter then hands out a fresh empty
     * instance instead.
     */
    private HomeTheme homeTheme;
    private TabTheme tabTheme;
    private MineTheme mineTheme;
    private LoginFunctionTheme loginFunctionTheme;
    private ListCloudAccountTheme listCloudAccountTheme;
    private ChatTheme chatTheme;
    private ChatletTheme chatletTheme;

    /**
     * Set only by the constructor. Every path lookup, including those in the inner themes, passes
     * this flag to getFilePath. It therefore decides, for the whole skin, whether stored strings
     * are asset-relative or file-system paths.
     */
    private boolean isAsset = false;//是否是asset皮肤

    public boolean isAsset(){
        return this.isAsset ;
    }

    /**
     * The asset or file choice is fixed when the entity is built. All theme objects and plain
     * fields start null or empty until setters fill them.
     */
    public SkinEntity(boolean isAsset) {
        this.isAsset = isAsset;
    }

    /**
     * Each call fetches the default skin from SkinService again rather than keeping a reference.
     * Path getters use it only after their own lookup returns null, and they call a getter on it.
     * Its own isAsset flag and files then decide the fallback result.
     */
    private SkinEntity getDefaultSkin() {
        return SkinService.getDefaultSkinEntity();
    }

    /**
     * Turns a stored string into a usable location, or into null when the caller should defer to
     * the default skin. With isAssert true the string is prefixed with ASSET_PRE and never
     * checked. With isAssert false the string is returned unchanged only if java.io.File reports
     * that it exists. Example: isAssert false and "/data/skin/tab_home.png" absent gives null, so
     * the caller asks the default skin.
     */
    public String getFilePath(boolean isAssert,String filePath){
        // In asset mode the result is never null; an empty stored string gives ASSET_PRE alone. So
        // the default-skin fallback in the getters is reached only for file-mode skins.
        if(isAssert){
            return ASSET_PRE+filePath;
        }else{
            // filePath must be non-null here, because the java.io.File constructor throws
            // NullPointerException for null. An empty string is accepted; it names no existing
            // file, so it leads to the null branch below.
            File file = new File(filePath);
            // exists() is also true for a directory, so any existing path passes this check, not
            // only image files.
            if(file.exists()){
                return filePath;
            }else{
                // Null is the signal every caller checks before switching to the default skin's
                // value.
                return null;
            }
        }
    }

    /**
     * Returns the stored color only when CommonUtils.isColorValid accepts it, and otherwise
     * EXHIBITION_BLUE. Example: a null or rejected titlebarColor yields "#4178ff".
     */
    public String getTitleBarColor() {
        return CommonUtils.isColorValid(titlebarColor)?titlebarColor:(IS_EXHIBITION_MODE?EXHIBITION_BLUE:EXHIBITION_BLUE);
    }

    /**
     * Works from the resolved title bar color, so it receives the fallback blue instead of an
     * invalid stored string. The conversion to an int is done by StringsKt.calculateColor.
     */
    public int getThemeColorInt(){
        return StringsKt.calculateColor(getTitleBarColor()) ;
    }

    /**
     * Stores the string unchecked; validation happens on each read in getTitleBarColor.
     */
    public void setTitleBarColor(String titlebarColor) {
        this.titlebarColor = titlebarColor;
    }

    /**
     * Two-step fallback: the stored background color if valid, else the resolved title bar color,
     * which is the stored title bar color or EXHIBITION_BLUE. Example: bgColor invalid and
     * titlebarColor invalid gives "#4178ff". bgColor invalid and titlebarColor valid gives
     * titlebarColor.
     */
    public String getBgColor() {
        return CommonUtils.isColorValid(bgColor)?bgColor:getTitleBarColor();
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Unlike the other colors, this one is returned as stored, with no validation and no fallback.
     * It is null until setChatLinkColor is called.
     */
    public String getChatLinkColor() {
        return chatLinkColor;
    }

    public void setChatLinkColor(String chatLinkColor) {
        this.chatLinkColor = chatLinkColor;
    }

    /**
     * Resolves addressList with this skin's isAsset flag. When that gives null, it asks the
     * default skin for its contacts list path. In file mode addressList must be set before this is
     * called, since it starts null and getFilePath would pass null to java.io.File.
     */
    public String getAddressList() {
        String path = getFilePath(isAsset,addressList);
        if(path!=null){
            return path;
        }else{
            // The default skin's getAddressList repeats the same lookup with that skin's own flag
            // and field.
            return getDefaultSkin().getAddressList();
        }
    }

    public void setAddressList(String addressList) {
        this.addressList = addressList;
    }

    @NonNull
    public HomeTheme getHomeTheme() {
        return homeTheme==null?new HomeTheme():homeTheme;
    }

    public void setHomeTheme(HomeTheme homeTheme) {
        this.homeTheme = homeTheme;
    }

    /**
     * Same null substitution as getHomeTheme. The fresh TabTheme is created inside this entity, so
     * its empty paths resolve with this skin's isAsset flag.
     */
    @NonNull
    public TabTheme getTabTheme() {
        return tabTheme==null?new TabTheme():tabTheme;
    }

    public void setTabTheme(TabTheme tabTheme) {
        this.tabTheme = tabTheme;
    }

    /**
     * Same null substitution as getHomeTheme. Changes to a substituted MineTheme are not kept
     * unless it is passed to setMineTheme.
     */
    @NonNull
    public MineTheme getMineTheme() {
        return mineTheme==null?new MineTheme():mineTheme;
    }

    public void setMineTheme(MineTheme mineTheme) {
        this.mineTheme = mineTheme;
    }

    /**
     * Same null substitution as getHomeTheme, giving an unsaved LoginFunctionTheme when none is
     * set.
     */
    @NonNull
    public LoginFunctionTheme getLoginFunctionTheme() {
        return loginFunctionTheme==null?new LoginFunctionTheme():loginFunctionTheme;
    }

    public void setLoginFunctionTheme(LoginFunctionTheme loginFunctionTheme) {
        this.loginFunctionTheme = loginFunctionTheme;
    }

    /**
     * Non-static inner class: each instance is tied to the SkinEntity that created it and reads
     * that entity's isAsset flag and getFilePath.
     */
    @Keep
    public class HomeTheme implements Serializable {
        /**
         * The icon paths start as empty strings. In file mode an untouched entry never names an
         * existing file, so its getter defers to the default skin; in asset mode it resolves to
         * ASSET_PRE alone.
         */
        private String home_chat = "";
        private String home_company_alarm = "";
        private String home_department_alarm = "";
        private String home_todo = "";
        private String home_ttxs = "";
        private String home_cloud_desktop = "";
        private String home_cloud_monitor = "";
        private String home_cloud_samescreen = "";
        private String home_cloud_meeting = "";
        /**
         * List of background strings returned exactly as stored, with no path resolution and no
         * default-skin fallback. It stays null until set.
         */
        private List<String> home_item_background;

        public List<String> getHome_item_background() {
            return home_item_background;
        }

        public void setHome_item_background(List<String> home_item_background) {
            this.home_item_background = home_item_background;
        }

        /**
         * Pattern shared by every path getter in this class. Resolve the stored string with the
         * owning skin's flag, and on null call the same getter on the default skin's HomeTheme.
         * Example: a file-mode skin whose home_chat file was deleted returns the default skin's
         * chat icon path.
         */
        public String getHome_chat() {
            String path = getFilePath(isAsset,home_chat);
            if(path!=null){
                return path;
            }else{
                // getDefaultSkin() is the outer method. getHomeTheme() on the default skin may
                // itself hand back a fresh empty theme, whose lookup then uses the default skin's
                // flag with an empty string.
                return getDefaultSkin().getHomeTheme().getHome_chat();
            }
        }

        /**
         * Setters store the string unchecked. The asset prefix and existence check are applied on
         * each read, so a file created after the setter runs is picked up by the next get.
         */
        public void setHome_chat(String home_chat) {
            this.home_chat = home_chat;
        }

        public String getHome_company_alarm() {
            String path = getFilePath(isAsset,home_company_alarm);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_company_alarm();
            }
        }

        public void setHome_company_alarm(String home_company_alarm) {
            this.home_company_alarm = home_company_alarm;
        }

        public String getHome_todo() {
            String path = getFilePath(isAsset,home_todo);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_todo();
            }
        }

        public void setHome_todo(String home_todo) {
            this.home_todo = home_todo;
        }

        public String getHome_ttxs() {
            String path = getFilePath(isAsset,home_ttxs);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_ttxs();
            }
        }

        public void setHome_ttxs(String home_ttxs) {
            this.home_ttxs = home_ttxs;
        }

        public String getHome_department_alarm() {
            String path = getFilePath(isAsset,home_department_alarm);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_department_alarm();
            }
        }

        public void setHome_department_alarm(String home_department_alarm) {
            this.home_department_alarm = home_department_alarm;
        }

        public String getHome_cloud_desktop() {
            String path = getFilePath(isAsset,home_cloud_desktop);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_cloud_desktop();
            }
        }

        public void setHome_cloud_desktop(String home_cloud_desktop) {
            this.home_cloud_desktop = home_cloud_desktop;
        }

        public String getHome_cloud_monitor() {
            String path = getFilePath(isAsset,home_cloud_monitor);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_cloud_monitor();
            }
        }

        public void setHome_cloud_monitor(String home_cloud_monitor) {
            this.home_cloud_monitor = home_cloud_monitor;
        }

        public String getHome_cloud_samescreen() {
            String path = getFilePath(isAsset,home_cloud_samescreen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_cloud_samescreen();
            }
        }

        public void setHome_cloud_samescreen(String home_cloud_samescreen) {
            this.home_cloud_samescreen = home_cloud_samescreen;
        }

        public String getHome_cloud_meeting() {
            String path = getFilePath(isAsset,home_cloud_meeting);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getHomeTheme().getHome_cloud_meeting();
            }
        }

        public void setHome_cloud_meeting(String home_cloud_meeting) {
            this.home_cloud_meeting = home_cloud_meeting;
        }
    }

    /**
     * Holds icon paths for tab items in pairs: a plain one and a _select one. Each entry of a pair
     * resolves and falls back on its own, so a skin may override one state and inherit the other
     * from the default skin.
     */
    @Keep
    public final class TabTheme implements Serializable {
        /**
         * All eight paths start empty, so an untouched TabTheme in file mode takes every icon from
         * the default skin.
         */
        private String tab_home = "";
        private String tab_home_select = "";
        private String tab_mine = "";
        private String tab_mine_select = "";
        private String tab_mall = "";
        private String tab_mall_select = "";
        private String tab_cloud = "";
        private String tab_cloud_select = "";

        /**
         * Falls back to the same-named getter on the default skin's TabTheme when getFilePath
         * returns null. The other tab getters follow the same pattern.
         */
        public String getTab_home() {
            String path = getFilePath(isAsset,tab_home);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_home();
            }
        }

        public void setTab_home(String tab_home) {
            this.tab_home = tab_home;
        }

        public String getTab_home_select() {
            String path = getFilePath(isAsset,tab_home_select);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_home_select();
            }
        }

        public void setTab_home_select(String tab_home_select) {
            this.tab_home_select = tab_home_select;
        }

        public String getTab_mine() {
            String path = getFilePath(isAsset,tab_mine);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_mine();
            }
        }

        public void setTab_mine(String tab_mine) {
            this.tab_mine = tab_mine;
        }

        public String getTab_mine_select() {
            String path = getFilePath(isAsset,tab_mine_select);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_mine_select();
            }
        }

        public void setTab_mine_select(String tab_mine_select) {
            this.tab_mine_select = tab_mine_select;
        }

        public String getTab_mall() {
            String path = getFilePath(isAsset,tab_mall);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_mall();
            }
        }

        public void setTab_mall(String tab_mall) {
            this.tab_mall = tab_mall;
        }

        public String getTab_mall_select() {
            String path = getFilePath(isAsset,tab_mall_select);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_mall_select();
            }
        }

        public void setTab_mall_select(String tab_mall_select) {
            this.tab_mall_select = tab_mall_select;
        }

        public String getTab_cloud() {
            String path = getFilePath(isAsset,tab_cloud);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_cloud();
            }
        }

        public void setTab_cloud(String tab_cloud) {
            this.tab_cloud = tab_cloud;
        }

        public String getTab_cloud_select() {
            String path = getFilePath(isAsset,tab_cloud_select);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getTabTheme().getTab_cloud_select();
            }
        }

        public void setTab_cloud_select(String tab_cloud_select) {
            this.tab_cloud_select = tab_cloud_select;
        }
    }

    /**
     * Icon paths for the personal-page entries, plus one color. The path fields follow the
     * resolve-then-default rule of the other themes; mine_card_bg_color does not.
     */
    @Keep
    public final class MineTheme implements Serializable {
        private String mine_about = "";
        private String mine_feedback = "";
        private String mine_address = "";
        private String mine_message = "";
        private String mine_setting = "";
        private String mine_space = "";
        private String mine_network_status = "";
        private String mine_statistics = "";
        private String mine_clear_cache = "";
        private String mine_domain_qrcode = "";
        private String mine_email = "";
        private String mine_help = "";
        private String mine_personal_card = "";
        private String mine_wallet = "";
        private String mine_icon_scan_login_helper = "";
        private String mine_user_new_profile_bg = "";
        private String mine_switch_account = "";
        /**
         * Color string pre-filled with a hex value. It is not checked by CommonUtils.isColorValid
         * and has no default-skin fallback. A value set through setMine_card_bg_color, null
         * included, is returned exactly as given.
         */
        private String mine_card_bg_color = "#83A2F6";

        public String getMine_card_bg_color() {
            return mine_card_bg_color;
        }

        /**
         * Resolves mine_switch_account and, on null, defers to the default skin's MineTheme, like
         * the other path getters here.
         */
        public String getMine_switch_account() {
            String path = getFilePath(isAsset,mine_switch_account);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_switch_account();
            }
        }

        public void setMine_switch_account(String mine_switch_account) {
            this.mine_switch_account = mine_switch_account;
        }

        public void setMine_card_bg_color(String mine_card_bg_color) {
            this.mine_card_bg_color = mine_card_bg_color;
        }

        /**
         * Getters and setters in this class are not in field order. Each getter reads the field of
         * its own name and defers to the default skin's getter of that name.
         */
        public String getMine_personal_card() {
            String path = getFilePath(isAsset,mine_personal_card);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_personal_card();
            }
        }

        public String getMine_wallet() {
            String path = getFilePath(isAsset,mine_wallet);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_wallet();
            }
        }

        public String getMine_user_new_profile_bg() {
            String path = getFilePath(isAsset,mine_user_new_profile_bg);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_user_new_profile_bg();
            }
        }

        public void setMine_user_new_profile_bg(String mine_user_new_profile_bg) {
            this.mine_user_new_profile_bg = mine_user_new_profile_bg;
        }

        public void setMine_wallet(String mine_wallet) {
            this.mine_wallet = mine_wallet;
        }

        public String getMine_icon_scan_login_helper() {
            String path = getFilePath(isAsset,mine_icon_scan_login_helper);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_icon_scan_login_helper();
            }
        }

        public void setMine_icon_scan_login_helper(String mine_icon_scan_login_helper) {
            this.mine_icon_scan_login_helper = mine_icon_scan_login_helper;
        }

        public void setMine_personal_card(String mine_personal_card) {
            this.mine_personal_card = mine_personal_card;
        }

        public String getMine_email() {
            String path = getFilePath(isAsset,mine_email);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_email();
            }
        }

        public void setMine_email(String mine_email) {
            this.mine_email = mine_email;
        }

        public String getMine_about() {
            String path = getFilePath(isAsset,mine_about);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_about();
            }
        }

        public String getMine_feedback() {
            String path = getFilePath(isAsset,mine_feedback);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_feedback();
            }
        }

        public void setMine_about(String mine_about) {
            this.mine_about = mine_about;
        }

        public String getMine_help() {
            String path = getFilePath(isAsset,mine_help);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_help();
            }
        }

        public void setMine_help(String mine_help) {
            this.mine_help = mine_help;
        }

        public String getMine_address() {
            String path = getFilePath(isAsset,mine_address);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_address();
            }
        }

        public void setMine_address(String mine_address) {
            this.mine_address = mine_address;
        }

        public String getMine_message() {
            String path = getFilePath(isAsset,mine_message);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_message();
            }
        }

        public void setMine_message(String mine_message) {
            this.mine_message = mine_message;
        }

        public String getMine_setting() {
            String path = getFilePath(isAsset,mine_setting);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_setting();
            }
        }

        public void setMine_setting(String mine_setting) {
            this.mine_setting = mine_setting;
        }

        public String getMine_space() {
            String path = getFilePath(isAsset,mine_space);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_space();
            }
        }

        public void setMine_space(String mine_space) {
            this.mine_space = mine_space;
        }

        public String getMine_network_status() {
            String path = getFilePath(isAsset,mine_network_status);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_network_status();
            }
        }

        public void setMine_network_status(String mine_network_status) {
            this.mine_network_status = mine_network_status;
        }

        public String getMine_statistics() {
            String path = getFilePath(isAsset,mine_statistics);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_statistics();
            }
        }

        public void setMine_statistics(String mine_statistics) {
            this.mine_statistics = mine_statistics;
        }

        public void setMine_clear_cache(String mine_clear_cache) {
            this.mine_clear_cache = mine_clear_cache;
        }

        public String getMine_clear_cache() {
            String path = getFilePath(isAsset,mine_clear_cache);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_clear_cache();
            }
        }

        public void setMine_domain_qrcode(String mine_domain_qrcode) {
            this.mine_domain_qrcode = mine_domain_qrcode;
        }

        public String getMine_domain_qrcode() {
            String path = getFilePath(isAsset,mine_domain_qrcode);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getMineTheme().getMine_domain_qrcode();
            }
        }
    }
    /**
     * Icon paths for login function entries. Every getter here except getFunction_auth_pd falls
     * back to the same-named getter on the default skin's LoginFunctionTheme.
     */
    @Keep
    public final class LoginFunctionTheme implements Serializable {
        private String function_browser = "";
        private String function_cloud_desktop = "";
        private String function_desktop_group = "";
        private String function_embed = "";
        private String function_open_cloud_file = "";
        private String function_same_screen = "";
        private String function_send_file = "";
        private String function_space = "";
        private String function_ssh = "";
        private String function_video_conference = "";
        private String function_vnc = "";
        private String function_webchat = "";
        private String function_powerone = "";
        private String function_new_space = "";
        private String function_auth_pd = "";
        private String function_codedigger = "";

        /**
         * When this skin's own function_auth_pd does not resolve, the result comes from the
         * default skin's ListCloudAccountTheme, via getList_auth_pd. A change to that list icon on
         * the default skin therefore also changes this fallback.
         */
        public String getFunction_auth_pd() {
            String path = getFilePath(isAsset,function_auth_pd);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_auth_pd();
            }
        }

        public void setFunction_auth_pd(String function_auth_pd) {
            this.function_auth_pd = function_auth_pd;
        }

        public String getFunction_browser() {
            String path = getFilePath(isAsset,function_browser);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_browser();
            }
        }

        public void setFunction_browser(String function_browser) {
            this.function_browser = function_browser;
        }

        public String getFunction_cloud_desktop() {
            String path = getFilePath(isAsset,function_cloud_desktop);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_cloud_desktop();
            }
        }

        public void setFunction_cloud_desktop(String function_cloud_desktop) {
            this.function_cloud_desktop = function_cloud_desktop;
        }

        public String getFunction_desktop_group() {
            String path = getFilePath(isAsset,function_desktop_group);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_desktop_group();
            }
        }

        public void setFunction_desktop_group(String function_desktop_group) {
            this.function_desktop_group = function_desktop_group;
        }

        public String getFunction_embed() {
            String path = getFilePath(isAsset,function_embed);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_embed();
            }
        }

        public void setFunction_embed(String function_embed) {
            this.function_embed = function_embed;
        }

        public String getFunction_open_cloud_file() {
            String path = getFilePath(isAsset,function_open_cloud_file);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_open_cloud_file();
            }
        }

        public void setFunction_open_cloud_file(String function_open_cloud_file) {
            this.function_open_cloud_file = function_open_cloud_file;
        }

        public String getFunction_same_screen() {
            String path = getFilePath(isAsset,function_same_screen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_same_screen();
            }
        }

        public void setFunction_same_screen(String function_same_screen) {
            this.function_same_screen = function_same_screen;
        }

        public String getFunction_send_file() {
            String path = getFilePath(isAsset,function_send_file);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_send_file();
            }
        }

        public void setFunction_send_file(String function_send_file) {
            this.function_send_file = function_send_file;
        }

        public String getFunction_space() {
            String path = getFilePath(isAsset,function_space);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_space();
            }
        }

        public void setFunction_space(String function_space) {
            this.function_space = function_space;
        }

        public String getFunction_ssh() {
            String path = getFilePath(isAsset,function_ssh);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_ssh();
            }
        }

        public void setFunction_ssh(String function_ssh) {
            this.function_ssh = function_ssh;
        }

        public String getFunction_video_conference() {
            String path = getFilePath(isAsset,function_video_conference);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_video_conference();
            }
        }

        public void setFunction_video_conference(String function_video_conference) {
            this.function_video_conference = function_video_conference;
        }

        public String getFunction_vnc() {
            String path = getFilePath(isAsset,function_vnc);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_vnc();
            }
        }

        public void setFunction_vnc(String function_vnc) {
            this.function_vnc = function_vnc;
        }

        public String getFunction_webchat() {
            String path = getFilePath(isAsset,function_webchat);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_webchat();
            }
        }

        public void setFunction_webchat(String function_webchat) {
            this.function_webchat = function_webchat;
        }

        public String getFunction_powerone() {
            String path = getFilePath(isAsset,function_powerone);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_powerone();
            }
        }

        public void setFunction_powerone(String function_powerone) {
            this.function_powerone = function_powerone;
        }

        public String getFunction_new_space() {
            String path = getFilePath(isAsset,function_new_space);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_new_space();
            }
        }

        /**
         * function_codedigger starts as an empty string. In file mode an empty string names no
         * existing file, so unless the field holds a real path this returns the default skin's
         * value.
         */
        public String getFunction_codedigger() {
            String path = getFilePath(isAsset,function_codedigger);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getLoginFunctionTheme().getFunction_codedigger();
            }
        }

        public void setFunction_new_space(String function_new_space) {
            this.function_new_space = function_new_space;
        }
    }

    /**
     * Same null substitution as the other theme getters. The fresh ListCloudAccountTheme is not
     * stored on this entity.
     */
    @NonNull
    public ListCloudAccountTheme getListCloudAccountTheme() {
        return listCloudAccountTheme==null?new ListCloudAccountTheme():listCloudAccountTheme;
    }

    public void setListCloudAccountTheme(ListCloudAccountTheme listCloudAccountTheme) {
        this.listCloudAccountTheme = listCloudAccountTheme;
    }

    /**
     * Gives an unsaved ChatTheme when none is set, so its paths resolve with this skin's flag and
     * fall back to the default skin.
     */
    @NonNull
    public ChatTheme getChatTheme() {
        return chatTheme==null?new ChatTheme():chatTheme;
    }

    public void setChatTheme(ChatTheme chatTheme) {
        this.chatTheme = chatTheme;
    }

    /**
     * Same null substitution for ChatletTheme; changes to a substituted instance need
     * setChatletTheme to persist.
     */
    @NonNull
    public ChatletTheme getChatletTheme() {
        return chatletTheme==null?new ChatletTheme():chatletTheme;
    }

    public void setChatletTheme(ChatletTheme chatletTheme) {
        this.chatletTheme = chatletTheme;
    }

    /**
     * Icon paths for account list rows and their chat variants, plus two codedigger function
     * icons. Several getters are named differently from the field they read. For example,
     * getChat_List_cloud_desktop reads chat_list_cloud_desktop, and getList_codedigger_null reads
     * list_codedigger. So check each getter's body, not its name, before renaming a field.
     */
    @Keep
    public final class ListCloudAccountTheme implements Serializable {
        private String list_cloud_desktop = "";
        private String chat_list_cloud_desktop = "";
        private String list_clouder_desktop = "";
        private String list_cloud_desktop_group = "";
        private String chat_list_cloud_desktop_group = "";
        private String list_browser = "";
        private String chat_list_browser = "";
        private String list_send_samescreen = "";
        private String list_accept_samescreen = "";
        private String list_cloud_desktop_file = "";
        private String list_ssh = "";
        private String chat_list_ssh = "";
        private String list_vnc = "";
        private String chat_list_vnc = "";
        private String list_p2p = "";
        private String list_powerview = "";
        private String list_free = "";
        private String list_villa = "";
        private String list_cmd = "";
        private String list_powerone_normal = "";
        private String list_powerone_root = "";
        private String list_video_conference_accept = "";
        private String chat_list_video_conference_send = "";
        private String list_video_conference_send = "";
        private String list_cloud_all= "";
        private String list_cloud_effective= "";
        private String list_cloud_null =  "";
        private String list_cloud_windows =  "";
        private String list_auth_pd =  "";
        private String chat_list_auth_pd =  "";
        private String list_screen_cast_manage =  "";
        private String list_codedigger =  "";
        private String function_codedigger_search =  "";
        private String function_codedigger_overflow =  "";
        /**
         * Spelled with a capital L, matching its getter getChat_List_send_samescreen. The other
         * chat_list fields are lowercase, and only their getters use the capital L.
         */
        private String chat_List_send_samescreen =  "";

        /**
         * Defers to the default skin's getter of the same name when the stored path does not
         * resolve.
         */
        public String getChat_List_send_samescreen() {
            String path = getFilePath(isAsset,chat_List_send_samescreen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_send_samescreen();
            }
        }

        public String getList_cloud_windows() {
            String path = getFilePath(isAsset,list_cloud_windows);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_windows();
            }
        }

        public void setList_cloud_windows(String list_cloud_windows) {
            this.list_cloud_windows = list_cloud_windows;
        }

        public String getList_auth_pd() {
            String path = getFilePath(isAsset,list_auth_pd);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_auth_pd();
            }
        }

        /**
         * Reads chat_list_auth_pd and, on null, uses the default skin's getChat_List_auth_pd. It
         * is independent of getList_auth_pd, so the list and chat icons can differ.
         */
        public String getChat_List_auth_pd() {
            String path = getFilePath(isAsset,chat_list_auth_pd);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_auth_pd();
            }
        }

        public void setList_auth_pd(String list_auth_pd) {
            this.list_auth_pd = list_auth_pd;
        }

        /**
         * The accept and send video-conference icons resolve from separate fields. The send icon
         * also has a chat variant, read by getChat_List_video_conference_send from its own field.
         */
        public String getList_video_conference_accept() {
            String path = getFilePath(isAsset,list_video_conference_accept);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_video_conference_accept();
            }
        }

        public void setList_video_conference_accept(String list_video_conference_accept) {
            this.list_video_conference_accept = list_video_conference_accept;
        }

        public String getList_video_conference_send() {
            String path = getFilePath(isAsset,list_video_conference_send);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_video_conference_send();
            }
        }

        public String getChat_List_video_conference_send() {
            String path = getFilePath(isAsset,chat_list_video_conference_send);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_video_conference_send();
            }
        }

        public void setList_video_conference_send(String list_video_conference_send) {
            this.list_video_conference_send = list_video_conference_send;
        }

        /**
         * The normal and root powerone icons are separate entries. Each resolves from its own
         * field and falls back to its own getter on the default skin.
         */
        public String getList_powerone_normal() {
            String path = getFilePath(isAsset,list_powerone_normal);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_powerone_normal();
            }
        }

        public void setList_powerone_normal(String list_powerone_normal) {
            this.list_powerone_normal = list_powerone_normal;
        }

        public String getList_powerone_root() {
            String path = getFilePath(isAsset,list_powerone_root);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_powerone_root();
            }
        }

        public void setList_powerone_root(String list_powerone_root) {
            this.list_powerone_root = list_powerone_root;
        }

        public String getList_accept_samescreen() {
            String path = getFilePath(isAsset,list_accept_samescreen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_accept_samescreen();
            }
        }

        public void setList_accept_samescreen(String list_accept_samescreen) {
            this.list_accept_samescreen = list_accept_samescreen;
        }

        public String getList_p2p() {
            String path = getFilePath(isAsset,list_p2p);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_p2p();
            }
        }

        public void setList_p2p(String list_p2p) {
            this.list_p2p = list_p2p;
        }

        public String getList_powerview() {
            String path = getFilePath(isAsset,list_powerview);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_powerview();
            }
        }

        public void setList_powerview(String list_powerview) {
            this.list_powerview = list_powerview;
        }

        public String getList_free() {
            String path = getFilePath(isAsset,list_free);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_free();
            }
        }

        public void setList_free(String list_free) {
            this.list_free = list_free;
        }

        public String getList_villa() {
            String path = getFilePath(isAsset,list_villa);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_villa();
            }
        }

        public void setList_villa(String list_villa) {
            this.list_villa = list_villa;
        }

        public String getList_cmd() {
            String path = getFilePath(isAsset,list_cmd);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cmd();
            }
        }

        public void setList_cmd(String list_cmd) {
            this.list_cmd = list_cmd;
        }

        public String getList_cloud_desktop() {
            String path = getFilePath(isAsset,list_cloud_desktop);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_desktop();
            }
        }

        /**
         * Chat variant of the cloud desktop icon: same resolution as getList_cloud_desktop, but
         * from chat_list_cloud_desktop. An unresolved chat icon therefore falls back to the
         * default skin's chat icon, not to this skin's list icon.
         */
        public String getChat_List_cloud_desktop() {
            String path = getFilePath(isAsset,chat_list_cloud_desktop);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_cloud_desktop();
            }
        }

        public String getList_clouder_desktop() {
            String path = getFilePath(isAsset,list_clouder_desktop);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_clouder_desktop();
            }
        }

        public void setList_cloud_desktop(String list_cloud_desktop) {
            this.list_cloud_desktop = list_cloud_desktop;
        }

        public String getList_cloud_desktop_group() {
            String path = getFilePath(isAsset,list_cloud_desktop_group);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_desktop_group();
            }
        }
        public String getChat_List_cloud_desktop_group() {
            String path = getFilePath(isAsset,chat_list_cloud_desktop_group);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_cloud_desktop_group();
            }
        }

        public void setList_cloud_desktop_group(String list_cloud_desktop_group) {
            this.list_cloud_desktop_group = list_cloud_desktop_group;
        }

        public String getList_browser() {
            String path = getFilePath(isAsset,list_browser);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_browser();
            }
        }
        public String getChat_List_browser() {
            String path = getFilePath(isAsset,chat_list_browser);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_browser();
            }
        }

        public void setList_browser(String list_browser) {
            this.list_browser = list_browser;
        }

        public String getList_send_samescreen() {
            String path = getFilePath(isAsset,list_send_samescreen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_send_samescreen();
            }
        }

        public void setList_send_samescreen(String list_send_samescreen) {
            this.list_send_samescreen = list_send_samescreen;
        }

        public String getList_cloud_desktop_file() {
            String path = getFilePath(isAsset,list_cloud_desktop_file);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_desktop_file();
            }
        }

        public void setList_cloud_desktop_file(String list_cloud_desktop_file) {
            this.list_cloud_desktop_file = list_cloud_desktop_file;
        }

        /**
         * getList_ssh and getChat_List_ssh, like the vnc pair below, read separate fields and fall
         * back separately.
         */
        public String getList_ssh() {
            String path = getFilePath(isAsset,list_ssh);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_ssh();
            }
        }
        public String getChat_List_ssh() {
            String path = getFilePath(isAsset,chat_list_ssh);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_ssh();
            }
        }

        public void setList_ssh(String list_ssh) {
            this.list_ssh = list_ssh;
        }

        public String getList_vnc() {
            String path = getFilePath(isAsset,list_vnc);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_vnc();
            }
        }

        public String getChat_List_vnc() {
            String path = getFilePath(isAsset,chat_list_vnc);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getChat_List_vnc();
            }
        }
        public void setList_vnc(String list_vnc) {
            this.list_vnc = list_vnc;
        }

        /**
         * list_cloud_all, list_cloud_effective and list_cloud_null each resolve on their own. None
         * of them falls back to another entry within this skin, only to the same getter on the
         * default skin.
         */
        public String getList_cloud_all() {
            String path = getFilePath(isAsset,list_cloud_all);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_all();
            }
        }

        public void setList_cloud_all(String list_cloud_all) {
            this.list_cloud_all = list_cloud_all;
        }

        public String getList_cloud_effective() {
            String path = getFilePath(isAsset,list_cloud_effective);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_effective();
            }
        }

        public void setList_cloud_effective(String list_cloud_effective) {
            this.list_cloud_effective = list_cloud_effective;
        }

        public String getList_cloud_null() {
            String path = getFilePath(isAsset,list_cloud_null);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_cloud_null();
            }
        }

        /**
         * Reads list_codedigger, despite the _null suffix in its name, and falls back to the
         * default skin's getList_codedigger_null.
         */
        public String getList_codedigger_null() {
            String path = getFilePath(isAsset,list_codedigger);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_codedigger_null();
            }
        }

        /**
         * The codedigger search and overflow icons are stored in this list theme and fall back to
         * the default skin's ListCloudAccountTheme, not to LoginFunctionTheme.
         */
        public String getFunction_codedigger_search() {
            String path = getFilePath(isAsset,function_codedigger_search);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getFunction_codedigger_search();
            }
        }

        public void setFunction_codedigger_search(String function_codedigger_search) {
            this.function_codedigger_search = function_codedigger_search;
        }

        public String getFunction_codedigger_overflow() {
            String path = getFilePath(isAsset,function_codedigger_overflow);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getFunction_codedigger_overflow();
            }
        }

        public void setFunction_codedigger_overflow(String function_codedigger_overflow) {
            this.function_codedigger_overflow = function_codedigger_overflow;
        }

        public void setList_cloud_null(String list_cloud_null) {
            this.list_cloud_null = list_cloud_null;
        }

        public String getList_screen_cast_manage() {
            String path = getFilePath(isAsset,list_screen_cast_manage);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getListCloudAccountTheme().getList_screen_cast_manage();
            }
        }

        public void setList_screen_cast_manage(String list_screen_cast_manage) {
            this.list_screen_cast_manage = list_screen_cast_manage;
        }
    }


    /**
     * File-type, bubble, send-action and anonymous-chatlet icon paths for the chat screen. Apart
     * from the boolean overload of getChat_bubble_android, every getter here resolves its field
     * and defers to the default skin's ChatTheme.
     */
    @Keep
    public final class ChatTheme implements Serializable {
        private String chat_excel = "";
        private String chat_pdf = "";
        private String chat_ppt = "";
        private String chat_txt = "";
        private String chat_word = "";
        private String chat_unknown = "";
        /**
         * The two bubble entries are stored separately. Only the android one has an overload
         * giving raw access to the stored string.
         */
        private String chat_bubble_ios = "";
        private String chat_bubble_android = "";
        private String chat_compress = "";
        private String chat_video = "";
        private String chat_audio = "";
        private String chat_send_file = "";
        private String chat_send_image = "";
        private String chat_send_camera = "";
        private String chat_send_samescreen = "";
        private String chat_image = "";
        private String chat_send_snapchat = "";
        /**
         * Although named like chatlet entries, these two fields live in ChatTheme. Their getters
         * fall back to the default skin's ChatTheme, not ChatletTheme.
         */
        private String chatlet_anonymous = "";
        private String chatlet_anonymous_set = "";

        public String getChat_audio() {
            String path = getFilePath(isAsset,chat_audio);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_audio();
            }
        }

        public void setChat_audio(String chat_audio) {
            this.chat_audio = chat_audio;
        }

        public String getChat_send_file() {
            String path = getFilePath(isAsset,chat_send_file);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_send_file();
            }
        }

        public void setChat_send_file(String chat_send_file) {
            this.chat_send_file = chat_send_file;
        }

        public String getChat_send_image() {
            String path = getFilePath(isAsset,chat_send_image);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_send_image();
            }
        }

        /**
         * The getter name uses a capital I. It reads chat_image and falls back to the default
         * skin's getChat_Image.
         */
        public String  getChat_Image() {
            String path = getFilePath(isAsset,chat_image);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_Image();
            }
        }

        public void setChat_send_image(String chat_send_image) {
            this.chat_send_image = chat_send_image;
        }

        public String getChat_send_camera() {
            String path = getFilePath(isAsset,chat_send_camera);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_send_camera();
            }
        }

        public void setChat_send_camera(String chat_send_camera) {
            this.chat_send_camera = chat_send_camera;
        }
        public String getChat_send_snapchat() {
            String path = getFilePath(isAsset,chat_send_snapchat);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_send_snapchat();
            }
        }

        public void setChat_send_snapchat(String chat_send_snapchat) {
            this.chat_send_snapchat = chat_send_snapchat;
        }
        public String getChatlet_anonymous() {
            String path = getFilePath(isAsset,chatlet_anonymous);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChatlet_anonymous();
            }
        }

        public void setChatlet_anonymous(String chatlet_anonymous) {
            this.chatlet_anonymous = chatlet_anonymous;
        }

        public String getChatlet_anonymous_set() {
            String path = getFilePath(isAsset,chatlet_anonymous_set);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChatlet_anonymous_set();
            }
        }

        public void setChatlet_anonymous_set(String chatlet_anonymous_set) {
            this.chatlet_anonymous_set = chatlet_anonymous_set;
        }

        public String getChat_send_samescreen() {
            String path = getFilePath(isAsset,chat_send_samescreen);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_send_samescreen();
            }
        }

        public void setChat_send_samescreen(String chat_send_samescreen) {
            this.chat_send_samescreen = chat_send_samescreen;
        }

        /**
         * Resolved bubble path. A file-mode skin must have the file present; otherwise the default
         * skin's bubble is used.
         */
        public String getChat_bubble_android() {
            String path = getFilePath(isAsset,chat_bubble_android);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_bubble_android();
            }
        }
        public String getChat_bubble_android(boolean includeSkin) {
            if(includeSkin){
                return chat_bubble_android ;
            }else{
                return getChat_bubble_android() ;
            }
        }

        public void setChat_bubble_android(String chat_bubble_android) {
            this.chat_bubble_android = chat_bubble_android;
        }

        public String getChat_compress() {
            String path = getFilePath(isAsset,chat_compress);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_compress();
            }
        }

        public void setChat_compress(String chat_compress) {
            this.chat_compress = chat_compress;
        }

        public String getChat_excel() {
            String path = getFilePath(isAsset,chat_excel);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_excel();
            }
        }

        public void setChat_excel(String chat_excel) {
            this.chat_excel = chat_excel;
        }

        public String getChat_pdf() {
            String path = getFilePath(isAsset,chat_pdf);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_pdf();
            }
        }

        public void setChat_pdf(String chat_pdf) {
            this.chat_pdf = chat_pdf;
        }

        public String getChat_ppt() {
            String path = getFilePath(isAsset,chat_ppt);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_ppt();
            }
        }

        public void setChat_ppt(String chat_ppt) {
            this.chat_ppt = chat_ppt;
        }

        public String getChat_txt() {
            String path = getFilePath(isAsset,chat_txt);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_txt();
            }
        }

        public void setChat_txt(String chat_txt) {
            this.chat_txt = chat_txt;
        }

        public String getChat_word() {
            String path = getFilePath(isAsset,chat_word);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_word();
            }
        }

        public void setChat_word(String chat_word) {
            this.chat_word = chat_word;
        }

        public String getChat_unknown() {
            String path = getFilePath(isAsset,chat_unknown);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_unknown();
            }
        }

        public void setChat_unknown(String chat_unknown) {
            this.chat_unknown = chat_unknown;
        }

        public String getChat_bubble_ios() {
            String path = getFilePath(isAsset,chat_bubble_ios);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_bubble_ios();
            }
        }

        public void setChat_bubble_ios(String chat_bubble_ios) {
            this.chat_bubble_ios = chat_bubble_ios;
        }

        public String getChat_video() {
            String path = getFilePath(isAsset,chat_video);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatTheme().getChat_video();
            }
        }

        public void setChat_video(String chat_video) {
            this.chat_video = chat_video;
        }
    }

    /**
     * Icon paths for the chatlet entries. Each getter resolves its own field and falls back to the
     * same-named getter on the default skin's ChatletTheme.
     */
    @Keep
    public final class ChatletTheme implements Serializable {
        private String chatlet_2048 = "";
        private String chatlet_emotion = "";
        private String chatlet_leave = "";
        private String chatlet_meeting = "";
        /**
         * chatlet_vedio and chatlet_video are separate fields with their own getters and setters.
         * Setting one does not change what the other returns.
         */
        private String chatlet_vedio = "";
        private String chatlet_voice = "";
        private String chatlet_wish = "";
        private String chatlet_audio = "";
        private String chatlet_video = "";

        public void setChatlet_audio(String chatlet_audio) {
            this.chatlet_audio = chatlet_audio;
        }
        /**
         * Setters and getters are interleaved here. This getter resolves chatlet_audio like the
         * rest.
         */
        public String getChatlet_audio() {
            String path = getFilePath(isAsset,chatlet_audio);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_audio();
            }
        }

        public void setChatlet_video(String chatlet_video) {
            this.chatlet_video = chatlet_video;
        }
        public String getChatlet_video() {
            String path = getFilePath(isAsset,chatlet_video);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_video();
            }
        }

        public String getChatlet_2048() {
            String path = getFilePath(isAsset,chatlet_2048);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_2048();
            }
        }

        public void setChatlet_2048(String chatlet_2048) {
            this.chatlet_2048 = chatlet_2048;
        }

        public String getChatlet_emotion() {
            String path = getFilePath(isAsset,chatlet_emotion);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_emotion();
            }
        }

        public void setChatlet_emotion(String chatlet_emotion) {
            this.chatlet_emotion = chatlet_emotion;
        }

        public String getChatlet_leave() {
            String path = getFilePath(isAsset,chatlet_leave);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_leave();
            }
        }

        public void setChatlet_leave(String chatlet_leave) {
            this.chatlet_leave = chatlet_leave;
        }

        public String getChatlet_meeting() {
            String path = getFilePath(isAsset,chatlet_meeting);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_meeting();
            }
        }

        public void setChatlet_meeting(String chatlet_meeting) {
            this.chatlet_meeting = chatlet_meeting;
        }

        public String getChatlet_vedio() {
            String path = getFilePath(isAsset,chatlet_vedio);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_vedio();
            }
        }

        public void setChatlet_vedio(String chatlet_vedio) {
            this.chatlet_vedio = chatlet_vedio;
        }

        public String getChatlet_voice() {
            String path = getFilePath(isAsset,chatlet_voice);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_voice();
            }
        }

        public void setChatlet_voice(String chatlet_voice) {
            this.chatlet_voice = chatlet_voice;
        }

        /**
         * Like the other chatlet getters, an asset skin always gets ASSET_PRE plus the stored
         * string, even an empty one. So this default-skin fallback applies only to file-mode
         * skins.
         */
        public String getChatlet_wish() {
            String path = getFilePath(isAsset,chatlet_wish);
            if(path!=null){
                return path;
            }else{
                return getDefaultSkin().getChatletTheme().getChatlet_wish();
            }
        }

        public void setChatlet_wish(String chatlet_wish) {
            this.chatlet_wish = chatlet_wish;
        }
    }
}
