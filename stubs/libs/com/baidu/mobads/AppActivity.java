package com.baidu.mobads;

/** Stand-in for Baidu Mobads (com.baidu.mobads): the ad landing page's settings (no landing page opens here). */
public class AppActivity {
    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME, ACTION_BAR_BLUE_THEME, ACTION_BAR_RED_THEME, ACTION_BAR_GREEN_THEME, ACTION_BAR_BLACK_THEME
    }

    private static ActionBarColorTheme actionBarColorTheme = ActionBarColorTheme.ACTION_BAR_WHITE_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }
}
