package com.welrovan.ios.iphonex.utils;

/**
 * Bundle keys, broadcast actions, request codes and the fixed Settings and more-apps entries.
 */
public class AppConstants {

    // Bundle and Intent extra keys
    public static final String NAVIGATION_TYPE = "NAVIGATION_TYPE";
    public static final String NAVIGATION_BTN_TYPE = "NAVIGATION_BTN_TYPE";
    public static final String ARR_CATEGORY_NAME = "ARR_CATEGORY_NAME";
    public static final String ARR_CATEGORY_LIST = "ARR_CATEGORY_LIST";
    public static final String IS_SHOW_SWIPE_INFO = "IS_SHOW_SWIPE_INFO";
    public static final String CONTROL_CENTER_TYPE = "CONTROL_CENTER_TYPE";
    public static final String APP_LIST_FRAG = "APP_LIST_FRAG";
    public static final String PAGE_POSITION = "PAGE_POSITION";
    public static final String REMOVED_PACKAGE_NAME = "REMOVED_PACKAGE_NAME";
    public static final String RECEIVER_COMMAND = "RECEIVER_COMMAND";
    public static final String RECEIVER_COMMAND_LIST = "RECEIVER_COMMAND_LIST";
    public static final String NOTIFICATION_EVENT = "NOTIFICATION_EVENT";
    public static final String IS_RESET_LIST = "IS_RESET_LIST";

    // Broadcast actions
    public static final String APP_REMOVE_UPDATE_LIST = "com.welrovan.ios.iphonex.APP_REMOVE_UPDATE_LIST";
    public static final String APP_REMOVE_UPDATE_LIBRARY_LIST = "com.welrovan.ios.iphonex.APP_REMOVE_UPDATE_LIBRARY_LIST";

    // Request codes, different from Utils.REQUEST_NOTIFICATION_PERMISSION and
    // Utils.CODE_WRITE_SETTINGS_PERMISSION
    public static final int SETTINGS_PAGE_REQUEST_CODE = 101;

    // Settings tile on the home page; the package name is a pseudo-package, no real one
    public static final String APP_SETTINGS_NAME = "Settings";
    public static final String APP_SETTINGS_PACKAGE_NAME = "app.settings.pseudo.package";

    // More-apps tile on the home page
    public static final String LIST_ADS_APP_NAME1 = "More Apps";
    public static final String LIST_ADS_APP_PACKAGE_NAME1 = "com.example.moreapps.list";

    // More-apps group of the App Library
    public static final String CUSTOM_ADS_CATEGORY = "CUSTOM_ADS_CATEGORY";
    public static final String ADS_APP_NAME1 = "More App One";
    public static final String ADS_APP_PACKAGE_NAME1 = "com.example.moreapps.one";
    public static final String ADS_APP_NAME2 = "More App Two";
    public static final String ADS_APP_PACKAGE_NAME2 = "com.example.moreapps.two";
    public static final String ADS_APP_NAME3 = "More App Three";
    public static final String ADS_APP_PACKAGE_NAME3 = "com.example.moreapps.three";
    public static final String ADS_APP_NAME4 = "More App Four";
    public static final String ADS_APP_PACKAGE_NAME4 = "com.example.moreapps.four";
}
