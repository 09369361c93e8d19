// Stand-in for StoreManager (com.lanjingren.ivwen.storage, not public): the holder of the app's
// default MMKV store, which MMKV.initialize(context) must have set up.
package com.lanjingren.ivwen.storage

import com.tencent.mmkv.MMKV

object StoreManager {

    fun getMMKVInstance(): MMKV = MMKV.defaultMMKV()
}
