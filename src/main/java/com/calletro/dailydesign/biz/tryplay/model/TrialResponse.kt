package com.calletro.dailydesign.biz.tryplay.model

import com.calletro.dailydesign.biz.base.BaseNetModel
import com.calletro.dailydesign.entity.PageBean

/**
 * One page of try-play products (taskTrial/list); data is nullable, so callers must handle a
 * missing payload.
 */
data class TrialResponse(var data: TrialData?) : BaseNetModel()

data class TrialData(
    var page: PageBean?,
    var taskTrialList: List<TryPlayProduct>?)
