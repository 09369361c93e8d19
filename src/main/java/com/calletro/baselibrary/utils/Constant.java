package com.calletro.baselibrary.utils;

/**
 * Values shared by the screens while the app runs.
 */
public class Constant {

    /**
     * Whether the logged-in user is a VIP (level 1); set whenever the user info is loaded, false
     * until then.
     */
    public static boolean IS_VIP = false;

    /**
     * Page where a user gets the black (VIP) card; set by the version check, "" until then.
     */
    public static String BLACK_CARD_URL = "";
}
