/*
 * Drives the umeng channel through DartSide as Dart would, sending a method name with JSON
 * parameters and checking both the reply and what reached the analytics and share SDK objects. A
 * reply has a top-level code, which is 1 when the handler refuses the parameters. Otherwise it has
 * a result object whose resultCode is 0 on success, 1 on a refused or unanswered request and 99 on
 * a cancel. Each test gets a new DartSide and share API from the fields below, so a call's outcome
 * depends on the answerNext given just before it.
 */
package com.bralavia.ptl.impl.umeng

import com.drarator.tzvocabulary.console.DartSide
import com.umeng.analytics.vshelper.PageNameMonitor
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareAPI.Outcome
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UmengJobsTest {
    private val dart = DartSide.start()
    /**
     * UNAVAILABLE is queued up front, so the first login below, made without its own answerNext,
     * is answered as not available.
     */
    private val api = UMShareAPI.get(dart.activity).also { it.answerNext(Outcome.UNAVAILABLE) }

    /**
     * call gives the whole reply; result and code read its result object, so they only suit calls
     * whose parameters were accepted.
     */
    private fun call(method: String, params: String) = dart.call("umeng", method, params) as JSONObject
    private fun result(method: String, params: String) = call(method, params).getJSONObject("result")
    private fun code(method: String, params: String) = result(method, params).getInt("resultCode")
    /**
     * Counts the UMLog error entries so far; tests compare a count before and after a call, not an
     * absolute number, since ShadowLog keeps entries from earlier in the test.
     */
    private fun umLogErrors() = ShadowLog.getLogsForTag("UMLog").count { it.type == android.util.Log.ERROR }

    @Test
    fun initReachesUmengAndPlatformConfig() {
        // init needs both appKey and messageSecret; either one alone gets code 1.
        assertEquals(1, call("init", """{"appKey":"k1","channel":"c"}""").getInt("code"))
        assertEquals(1, call("init", """{"messageSecret":"s"}""").getInt("code"))
        assertEquals(0, code("init", """{"appKey":"k1","messageSecret":"s","channel":"c1"}"""))
        // The key and channel of the accepted call land in UMConfigure's static fields, so a later
        // init with other values must overwrite them.
        assertEquals("k1" to "c1", UMConfigure.sAppkey to UMConfigure.sChannel)
        // The full form turns debug logging on and carries the WeChat, QQ and Weibo credentials;
        // with preInit false the SDK reports itself initialised afterwards.
        val full = """{"preInit":false,"debug":true,"appKey":"k2","messageSecret":"s","channel":"c2","wxAppKey":"wx",
            "wxAppSecret":"wxs","qqAppID":"qq","qqSecret":"qqs","wbAppKey":"wb","wbAppSecret":"wbs","wbRedirectURL":"http://r"}"""
        assertEquals(0, code("init", full))
        assertTrue(UMConfigure.getInitStatus())
        assertTrue(UMConfigure.isDebugLog())
        val wx = PlatformConfig.configs[SHARE_MEDIA.WEIXIN]!!
        val sina = PlatformConfig.configs[SHARE_MEDIA.SINA]!!
        // The WeChat entry also gets the app's file provider authority, which init supplies
        // itself, since no parameter names it.
        assertEquals(listOf("wx", "wxs", "com.drarator.tzvocabulary.fileprovider"), listOf(wx.appId, wx.appSecret, wx.fileProvider))
        assertEquals("qq", PlatformConfig.configs[SHARE_MEDIA.QQ]!!.appId)
        assertEquals(listOf("wb", "wbs", "http://r"), listOf(sina.appId, sina.appSecret, sina.redirectUrl))
    }

    @Test
    fun trackEventPagesAndCustomEvent() {
        // Events need an initialised SDK, and logging is turned on so that SDK rejections show up
        // as UMLog errors.
        code("init", """{"appKey":"k1","messageSecret":"s"}""")
        UMConfigure.setLogEnabled(true)
        val errors = umLogErrors()
        // eventType 0 is a page event: pageAction 0 starts the page, which PageNameMonitor then
        // reports as current, and pageAction 1 ends it.
        assertEquals(0, code("trackEvent", """{"eventType":0,"eventInfo":{"pageName":"home","pageAction":0}}"""))
        assertEquals("home", PageNameMonitor.getInstance().currenPageName)
        // the end pairs with the start: a mismatched pair makes the SDK log an error
        assertEquals(0, code("trackEvent", """{"eventType":0,"eventInfo":{"pageName":"home","pageAction":1}}"""))
        // eventType 1 is a custom event with an eventID and an actionInfo map; no new errors means
        // the start, end and event were all accepted.
        assertEquals(0, code("trackEvent", """{"eventType":1,"eventInfo":{"eventID":"buy","actionInfo":{"n":2}}}"""))
        assertEquals(errors, umLogErrors())
        // an event without its id reaches the SDK, which rejects it
        assertEquals(0, code("trackEvent", """{"eventType":1,"eventInfo":{"actionInfo":{"n":2}}}"""))
        assertTrue(umLogErrors() > errors)
        // An unknown eventType still answers 0.
        assertEquals(0, code("trackEvent", """{"eventType":5}"""))
    }

    @Test
    fun loginMapsPlatformsAndAnswers() {
        // With UNAVAILABLE queued, login answers resultCode 1 and a message naming the platform.
        val r = result("login", """{"platform":"QQ"}""")
        assertEquals(listOf(1, "QQ is not available"), listOf(r.getInt("resultCode"), r.getString("resultMessage")))
        // A COMPLETE answer's map comes back as authResult; city, which the answer did not give,
        // reads as null.
        api.answerNext(Outcome.COMPLETE, mapOf("uid" to "u1", "name" to "Ann"))
        val auth = result("login", """{"platform":"WEIXIN"}""").getJSONObject("authResult")
        assertEquals(listOf("u1", "Ann", true), listOf(auth.getString("uid"), auth.getString("name"), auth.isNull("city")))
        api.answerNext(Outcome.CANCEL)
        assertEquals(99, code("login", """{"platform":"SINA"}"""))
        // Each accepted login makes one auth request, with the platform string mapped to the
        // SHARE_MEDIA value of the same upper-case name.
        assertEquals(listOf(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA), api.authRequests.takeLast(3))
        val asked = api.authRequests.size
        // A lower-case name and a missing platform both get resultCode 1 before any auth request,
        // as the unchanged request count shows.
        assertEquals(listOf(1, 1), listOf(code("login", """{"platform":"weixin"}"""), code("login", "{}")))
        assertEquals(asked, api.authRequests.size)
    }

    @Test
    fun shareBuildsEachTypeAndAnswers() {
        // One shareInfo is reused across the calls; its empty message makes the web share use the
        // title as its description.
        val info = """"shareInfo":{"title":"T","message":"","imageUrl":"http://i/1.png","imageUrls":["a","b"],"url":"http://s/p?x=1"}"""
        api.answerNext(Outcome.COMPLETE)
        // With no shareType the share is a web page: shareChannel is added to the link with &
        // because it already has a query, and imageUrl becomes the thumbnail.
        assertEquals(0, code("share", """{"platform":"ShareT_WxSession",$info}"""))
        val web = api.shares.last().medias.single() as UMWeb
        assertEquals(listOf("http://s/p?x=1&shareChannel=ShareT_WxSession", "T", "T", "http://i/1.png"),
            listOf(web.url, web.title, web.description, web.thumbImage!!.imageUrl))
        // UMImage sends imageUrl as a single image whose thumbnail is the image itself; no answer
        // was queued for this share, so the result is 1.
        assertEquals(1, code("share", """{"platform":"ShareT_QQ","shareType":"UMImage",$info}"""))
        val image = api.shares.last().medias.single() as UMImage
        assertEquals(SHARE_MEDIA.QQ to image, api.shares.last().target to image.thumbImage)
        api.answerNext(Outcome.CANCEL)
        // UMImages sends one UMImage per entry of imageUrls, in order; the queued cancel gives 99.
        assertEquals(99, code("share", """{"platform":"ShareT_QZone","shareType":"UMImages",$info}"""))
        assertEquals(listOf("a", "b"), api.shares.last().medias.map { (it as UMImage).imageUrl })
        // UMText joins title and link with no separator, and the link gets shareChannel after ?
        // since it had no query.
        code("share", """{"platform":"ShareT_SMS","shareType":"UMText","shareInfo":{"title":"T","url":"http://s/p"}}""")
        assertEquals("Thttp://s/p?shareChannel=ShareT_SMS", api.shares.last().text)
        // UMMin takes link, description, path, the mini program id (as userName) and thumbnail
        // from miniInfo, but its title from shareInfo.
        val mini = """"miniInfo":{"minAppId":"gh_1","path":"/p","minImageUrl":"m.png","message":"d","url":"http://m"}"""
        code("share", """{"platform":"ShareT_WxTimeline","shareType":"UMMin",$info,$mini}""")
        val min = api.shares.last().medias.single() as UMMin
        assertEquals(listOf("http://m", "T", "d", "/p", "gh_1", "m.png"),
            listOf(min.url, min.title, min.description, min.path, min.userName, min.thumbImage!!.imageUrl))
        val sent = api.shares.size
        // An empty image list, UMMin without miniInfo, an unknown shareType and an unmapped
        // platform each get their own resultMessage, and none of them sends a share.
        val errors = listOf("""{"platform":"ShareT_QQ","shareType":"UMImages","shareInfo":{"imageUrls":[]}}""",
            """{"platform":"ShareT_QQ","shareType":"UMMin"}""", """{"platform":"ShareT_QQ","shareType":"UMVideo"}""",
            """{"platform":"ShareT_Mail"}""").map { result("share", it).getString("resultMessage") }
        assertEquals(listOf("分享图片不能为空", "未配置小程序参数", "不支持的分享类型", "该平台暂时无法分享"), errors)
        assertEquals(sent, api.shares.size)
        // Without a platform the call is refused at the top level with code 1.
        assertEquals(1, call("share", "{}").getInt("code"))
    }
}
