/*
 * Receives WeChat SDK callbacks: the launching intent is handed to the shared App.mWxApi, which
 * calls onReq or onResp on this activity. A successful login posts its authorization code on the
 * LiveEventBus channel AppStack.WX_CODE for any listener, a successful share shows a toast, and a
 * user cancel shows a message chosen by response type.
 */
package com.xy.audio.convert.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hhh.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xy.audio.convert.App;
import com.xy.audio.convert.AppStack;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    /**
     * Compared against baseResp.getType() to tell login responses from share responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new one, so the SDK parses the
        // fresh callback rather than the first.
        setIntent(intent);
        App.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("tag", "xxxxx");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only read by the ERR_USER_CANCEL branch.
        String cancelText="";
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                cancelText="取消了微信登录";
                break;
            case RETURN_MSG_TYPE_SHARE:
                cancelText="取消了微信分享";
                break;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == RETURN_MSG_TYPE_LOGIN) {
                    // The cast relies on a login-type response being a SendAuth.Resp.
                    String code = ((SendAuth.Resp) baseResp).code;
                    LiveEventBus.getDefault().with(AppStack.WX_CODE, String.class).post(code);
                    finish();
                } else if (baseResp.getType() == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this,"微信分享成功",Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                Toast.makeText(this, cancelText, Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Auth denial and every unlisted error code close the activity without a message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                finish();
                break;
        }
    }
}
