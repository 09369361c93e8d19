package com.calletro.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calletro.baselibrary.BaseApplication;

/**
 * The logged-in user and a few app settings, kept in SharedPreferences.
 */
public class SharedPreferenceUtil {
    private static final String SP_NAME = "sp_user";
    private static final String KEY_SESSION_KEY = "user_session_key";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_PROTOCOL_CONFIRM = "protocol_confirm";
    private static final String KEY_MAIN_TAB_VALUE = "main_tab_value";

    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getUserSessionKey() {
        return sp().getString(KEY_SESSION_KEY, "");
    }

    public static void setUserSessionKey(String sessionKey) {
        sp().edit().putString(KEY_SESSION_KEY, sessionKey).apply();
    }

    /**
     * -1 when no user is known, the value logout stores.
     */
    public static long getUserId() {
        return sp().getLong(KEY_USER_ID, -1L);
    }

    public static void setUserId(long userId) {
        sp().edit().putLong(KEY_USER_ID, userId).apply();
    }

    public static String getUserName() {
        return sp().getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        sp().edit().putString(KEY_USER_NAME, userName).apply();
    }

    /**
     * The phone number the user logged in with.
     */
    public static String getUserAccount() {
        return sp().getString(KEY_USER_ACCOUNT, "");
    }

    public static void setUserAccount(String account) {
        sp().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    /**
     * Whether the user has accepted the user protocol and privacy policy.
     */
    public static boolean getOrotocolConfim() {
        return sp().getBoolean(KEY_PROTOCOL_CONFIRM, false);
    }

    public static void setUserProtcolConfirm(boolean confirmed) {
        sp().edit().putBoolean(KEY_PROTOCOL_CONFIRM, confirmed).apply();
    }

    /**
     * JSON array of the home tab entries last loaded from dirtree/list.
     */
    public static String getMainTabValue() {
        return sp().getString(KEY_MAIN_TAB_VALUE, "");
    }

    public static void setMainTabValue(String value) {
        sp().edit().putString(KEY_MAIN_TAB_VALUE, value).apply();
    }
}
