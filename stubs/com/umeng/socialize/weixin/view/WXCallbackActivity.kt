// Stand-in for the Umeng share SDK's WeChat callback activity (sign-in and share service, not
// served here). WeChat's answers (real opensdk types) are handed to onResp by the subclass; the
// activity closes once WeChat has answered.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

open class WXCallbackActivity : Activity(), IWXAPIEventHandler {
    /** A new WeChat answer replaces the intent, so getIntent() reads the newest one. */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    /**
     * Only closes; the SDK first forwards the answer.
     */
    override fun onResp(resp: BaseResp?) {
        finish()
    }
}
