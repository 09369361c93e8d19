/*
 * Binds a card by sending the card number and password, wrapped by getNetJson's builder, with the
 * stored session key through the inherited forNet, which gets no result class.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class BindCardUtils extends BaseNextNetUtils {

    public BindCardUtils(Object caller) {
        super(caller);
    }

    public void bindCard(String _cardNo,String _pass){
        forNet(getMainApi()
                .bindCard(SharedPreferenceUtil.getUserSessionKey(),getNetJson()
                        .set_cardNo(_cardNo)
                        .set_pass(_pass)
                        .builder()),null);
    }
}
