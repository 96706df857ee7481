package com.welrovan.ios.iphonex.utils;

/**
 * Enums shared by the screens. They travel in Bundles as Serializable, and DefaultAppType is
 * stored as its default toString text in AppInfo.defaultAppType.
 */
public class AppEnum {

    public enum NavigationType {
        MAIN_SCREEN, VIEW_APP_CATEGORY, SEARCH_APPS, SETTINGS_HOME, HIDDEN_LIST
    }

    public enum NavigationBtnType {
        NAV_BLANK, NAV_BACK
    }

    public enum ControlCenterType {
        SWIPE_STATUS_BAR
    }

    public enum DefaultAppType {
        CALL, BROWSER, MESSAGES, CAMERA, MARKET, CALENDAR, GALLERY, MAIL, MAPS, WEATHER, NOTES, MUSIC,
        CALCULATOR, CONTACTS, FILE_MANAGER, TIMER, APP_SETTINGS, ADS_APP
    }
}
