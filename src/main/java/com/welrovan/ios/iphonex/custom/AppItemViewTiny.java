/*
 * Declares an empty class with no fields or methods.
 */
package com.welrovan.ios.iphonex.custom;

public class AppItemViewTiny {}
