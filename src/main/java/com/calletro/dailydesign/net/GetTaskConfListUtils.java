/*
 * Requests the task configuration list with the stored session key. The response type is
 * TaskConfBean, which is imported from the entity.event package.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.event.TaskConfBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取任务配置列表
 */
public class GetTaskConfListUtils extends BaseNextNetUtils {
    public GetTaskConfListUtils(Object ui) {
        super(ui);
    }

    public void getTaskConfList(){
        forNet(getMainApi().getTaskConfList(SharedPreferenceUtil.getUserSessionKey()),TaskConfBean.class);
    }
}
