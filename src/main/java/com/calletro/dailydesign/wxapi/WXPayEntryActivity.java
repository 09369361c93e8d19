/*
 * onCreate and onNewIntent both pass the current intent to the SDK's handleIntent, which calls
 * back onReq or onResp. onResp broadcasts only pay responses, but it finishes the activity for
 * every response type.
 */
package com.calletro.dailydesign.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.dailydesign.utils.SFGlobal;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the result of a pay request to this activity. It passes the response's errCode on
 * to the waiting pay screen (BasePayActivity, BasePayFragment) through SFGlobal.ACTION_WX_PAY, then
 * finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onNewIntent can hand later intents to the same API object.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the redelivered one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // setPackage limits the broadcast to receivers in this app; the extra carries the
            // SDK's errCode unchanged.
            sendBroadcast(new Intent(SFGlobal.ACTION_WX_PAY).setPackage(getPackageName())
                    .putExtra("extra_wexin_pay_type", resp.errCode));
        }
        finish();
    }
}
