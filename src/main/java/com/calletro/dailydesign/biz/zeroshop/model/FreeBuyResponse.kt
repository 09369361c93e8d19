/*
 * Holds a page number and that page's FreeBuyProduct list, on top of BaseReturn's fields.
 */
package com.calletro.dailydesign.biz.zeroshop.model

import com.calletro.dailydesign.entity.BaseReturn

data class FreeBuyResponse(
    var page: Int,
    var data: List<FreeBuyProduct>) : BaseReturn()
