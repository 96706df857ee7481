/*
 * Holds the device manufacturer, upper-cased once when the class loads, and fixed names to compare
 * it with.
 */
package com.welrovan.ios.iphonex.utils;

public class DeviceManufacturers {

    public static String CURR_DEVICE_MANUFACTURER = Utils.getDeviceManufacturer().toUpperCase();
    public static String SAMSUNG = "SAMSUNG";
    public static String XIAOMI = "XIAOMI";
    public static String ONEPLUS = "ONEPLUS";
    public static String MOTOROLA = "motorola";
}
