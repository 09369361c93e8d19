/*
 * Requests one page of the user's apprentice list with the stored session key and hands the call
 * to forNet, with MakerFirendBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.MakerFirendBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取徒弟列表
 */
public class GetPrenticeListUtils extends BaseNextNetUtils{
    public GetPrenticeListUtils(Object ui) {
        super(ui);
    }

    public void getPrenticeList(int page){
        // The page size is fixed at 10 rows, so callers choose only the page.
        int pageSize=10;
        forNet(getMainApi().getPrenticeList(SharedPreferenceUtil.getUserSessionKey(),page,pageSize),MakerFirendBean.class);
    }
}
