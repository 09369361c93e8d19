package com.calletro.dailydesign.biz.base

/**
 * Base of the answers the biz screens read.
 */
open class BaseNetModel
