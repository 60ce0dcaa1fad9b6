/*
 * Declares the WeChat callback activity, taking all its behavior from WXCallbackActivity.
 */
package com.bralavia.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity: WXCallbackActivity() {

}
