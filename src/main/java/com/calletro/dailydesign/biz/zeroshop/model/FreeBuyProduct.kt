package com.calletro.dailydesign.biz.zeroshop.model

/**
 * A goods item of the zero-price list; itemId is what freebuy/goods/click takes.
 */
data class FreeBuyProduct(
    var itemId: String?,
    var title: String?,
    var imgUrl: String?,
    var price: String?)
