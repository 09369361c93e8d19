/*
 * Wraps a FreeBuyResponse, which may be null, as a BaseNetModel subclass.
 */
package com.calletro.dailydesign.biz.zeroshop.model

import com.calletro.dailydesign.biz.base.BaseNetModel

data class FreeResponse(var data: FreeBuyResponse?): BaseNetModel()
