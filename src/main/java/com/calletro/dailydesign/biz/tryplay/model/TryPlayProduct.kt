package com.calletro.dailydesign.biz.tryplay.model

/**
 * A product to try; count is how many are left, amount and vipAmount the gold coins it gives
 * (vipAmount to VIPs).
 */
data class TryPlayProduct(
    var id: Int,
    var name: String?,
    var imgUrl: String?,
    var count: Int,
    var amount: Int,
    var vipAmount: Int)
