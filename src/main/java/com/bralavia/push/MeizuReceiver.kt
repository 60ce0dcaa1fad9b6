package com.bralavia.push

import org.android.agoo.mezu.MeizuPushReceiver

/**
 * 用于接收Flyme push相关的回调消息, 请使用kotlin 开发语言新建一个类MeizuReceiver继承MeizuPushReceiver，不要修改类名
 */
class MeizuReceiver : MeizuPushReceiver() {
}
