package com.baidu.mobads;

/** Stand-in for Baidu Mobads (com.baidu.mobads): the ad landing page's settings (no landing page opens here). */
public class AppActivity {
    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME, ACTION_BAR_BLUE_THEME
    }

    private static ActionBarColorTheme actionBarColorTheme = ActionBarColorTheme.ACTION_BAR_WHITE_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }
}
