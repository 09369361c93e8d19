/*
 * Requests one page of income detail records for a given type, sending the stored user session key
 * with the page request.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.IncomeDetailListBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class GetIncomeDetailListUtils extends BaseNextNetUtils {

    public GetIncomeDetailListUtils(Object ui) {
        super(ui);
    }

    public void getIncomeDetailList(int type, int page) {
        // The page size is fixed at 10, so callers choose only the type and the page number.
        int rows = 10;
        forNet(getMainApi().getIncomeDetailList(SharedPreferenceUtil.getUserSessionKey(), type, page, rows), IncomeDetailListBean.class);
    }


}
