package com.calletro.baselibrary.storage

import com.lanjingren.ivwen.storage.StoreManager
import com.tencent.mmkv.MMKV

/**
 * Small values kept across launches in the app's default MMKV store (the one StoreManager holds),
 * so they share it with the values written through StoreManager. MMKV.initialize must have run
 * (LMarketApplication.onCreate does it).
 */
object MMKVUtils {

    private fun mmkv(): MMKV = StoreManager.getMMKVInstance()

    fun putBoolean(key: String, value: Boolean) {
        mmkv().encode(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = mmkv().decodeBool(key, defaultValue)

    fun putInt(key: String, value: Int) {
        mmkv().encode(key, value)
    }

    fun getInt(key: String, defaultValue: Int): Int = mmkv().decodeInt(key, defaultValue)

    fun putLong(key: String, value: Long) {
        mmkv().encode(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long = mmkv().decodeLong(key, defaultValue)

    fun putString(key: String, value: String?) {
        mmkv().encode(key, value)
    }

    /**
     * null when nothing is stored under the key.
     */
    fun getString(key: String): String? = mmkv().decodeString(key)
}
