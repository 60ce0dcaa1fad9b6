/*
 * Connects the app to the Umeng push SDK: init obtains the shared PushAgent, sets how
 * notifications are shown, registers the device and installs a click handler and a message
 * handler. Both handlers pass the message to PushManager as JSON and log it through
 * PtlCallFlutter. The lazily created single instance holds the agent, so init must run before
 * setPushAlia or deleteTagAlia. Messages with neither a title nor text are handled silently, like
 * a click, while the rest go to onPushReceive.
 */
package com.bralavia.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.miretor.stl.util.LogUtils;
import com.miretor.stl.util.StringUtils;
import com.miretor.stl.util.json.JsonUtil;
import com.bralavia.ptl.PtlCallFlutter;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushInitUtil {
    private static PushInitUtil sPushInitUtil;
    private PushAgent mPushAgent;

    /**
     * Creates the shared instance on the first call, and later calls return that same object.
     */
    public static PushInitUtil getInstance() {
        if (sPushInitUtil == null) {
            sPushInitUtil = new PushInitUtil();
        }
        return sPushInitUtil;
    }

    /**
     * 初始化推送：注册推送服务，设置通知点击处理和消息处理
     */
    public void init(Application application) {
        // This field is only assigned here, so the alias methods and the message handler depend on
        // this call.
        mPushAgent = PushAgent.getInstance(application);

        mPushAgent.setResourcePackageName(PushManager.getInstance().getResourcePackageName());

        //通知声音由SDK控制
        mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);


        //通知栏显示通知的最大个数
        mPushAgent.setDisplayNotificationNumber(3);
        mPushAgent.onAppStart();
        //注册推送服务，每次调用register方法都会回调该接口
        registerPush(mPushAgent);

        //处理通知栏消息
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, final UMessage msg) {
                // The whole message is serialized for the log, together with its extra map.
                PtlCallFlutter.getInstance().flutterLog(String.format("UPush click message = %s\nextra= %s", JsonUtil.toJsonQuietly(msg), msg.extra));
                PushManager.getInstance().onPushClick(context, JsonUtil.toJsonQuietly(msg), false);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        //处理消息
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                PtlCallFlutter.getInstance().flutterLog(String.format("UPush receive message = %s\nextra= %s", JsonUtil.toJsonQuietly(msg), msg.extra));
                // A message with no title and no text is treated as a data-only push.
                if (StringUtils.isNullString(msg.title) && StringUtils.isNullString(msg.text)) {
                    // The foreground flag is set on the shared agent, so it stays as set here
                    // until the next message changes it.
                    mPushAgent.setNotificaitonOnForeground(false);
                    //数据静默处理
                    PushManager.getInstance().onPushClick(context, JsonUtil.toJsonQuietly(msg), false);
                } else {
                    mPushAgent.setNotificaitonOnForeground(true);
                    //通知栏处理
                    PushManager.getInstance().onPushReceive(context, JsonUtil.toJsonQuietly(msg));
                }
                // Both branches still return the SDK's default notification for this message.
                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 注册推送服务
     */
    private void registerPush(PushAgent pushAgent) {
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    if (!TextUtils.isEmpty(deviceToken)) {
                        LogUtils.d("UPush device_token: " + deviceToken);
                        PushManager.getInstance().savePushToken(deviceToken);
                    }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.e("UPush failure: %s %s", errorCode, errorMsg);
            }
        });
    }

    public void setPushAlia(String user, final String type) {
        // The result comes back asynchronously, and the callback only logs it.
        mPushAgent.setAlias(user, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                // The type is captured so that the log shows which alias type this result belongs
                // to.
                PtlCallFlutter.getInstance().flutterLog(String.format("UPush result=%s type=%s %s", isSuccess, type, message));
            }
        });
    }

    public void deleteTagAlia(String user, final String type) {
        mPushAgent.deleteAlias(user, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                PtlCallFlutter.getInstance().flutterLog(String.format("UPush result=%s type=%s %s", isSuccess, type, message));
            }
        });
    }
}
