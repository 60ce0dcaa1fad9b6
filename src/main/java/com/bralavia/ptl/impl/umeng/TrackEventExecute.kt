/*
 * Forwards an analytics event to MobclickAgent. eventType 0 marks a page start or end chosen by
 * pageAction, and eventType 1 records a custom event with its ID and action info against the
 * current activity.
 */
package com.bralavia.ptl.impl.umeng

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.TrackEventParam
import com.umeng.analytics.MobclickAgent

class TrackEventExecute : BaseProtocolInstance<TrackEventParam>(){
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: TrackEventParam?) {
        if (params == null){
            failArgError(callback)
            return
        }
        // Any other eventType, or a page event whose pageAction is neither 0 nor 1 (including a
        // null eventInfo), records nothing but still reports success.
        if (params.eventType == 0){
            if (params.eventInfo?.pageAction == 0){
                MobclickAgent.onPageStart(params.eventInfo?.pageName)  //手动统计页面
            }else if (params.eventInfo?.pageAction == 1){
                MobclickAgent.onPageEnd(params.eventInfo?.pageName)
            }

        }else if (params.eventType == 1){
            MobclickAgent.onEventObject(ptlInterface.getPtlActivity(), params.eventInfo?.eventID, params.eventInfo?.actionInfo)
        }

        success(callback)
    }
}
