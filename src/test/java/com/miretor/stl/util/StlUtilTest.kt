/*
 * Exercises the shared utilities under Robolectric: ciphers and hashes against fixed outputs, a
 * JSON round trip, HTML turned into spans with links and bullets, the crash listener and device
 * id, and the activity stack and foreground tracker driven by real activity lifecycles. The stack
 * and foreground tests use the singletons of ActivityStackManager and AppForegroundStateManager,
 * which follow activities started through Robolectric. The foreground tracker reports each change
 * twice, an immediate state and later a settled one, so the tests move the main looper's clock to
 * see both.
 */
package com.miretor.stl.util

import android.app.Activity
import android.app.ActivityManager
import android.graphics.*
import android.os.Looper
import android.text.*
import android.text.style.ClickableSpan
import android.widget.TextView
import com.drarator.tzvocabulary.MainActivity
import com.miretor.deviceid.DeviceIdUtil
import com.miretor.stl.util.crash.*
import com.miretor.stl.util.encrypt.*
import com.miretor.stl.util.html.HtmlUtil
import com.miretor.stl.util.html.style.BulletSpan
import com.miretor.stl.util.json.JsonUtil
import com.miretor.stl.util.lifecycle.*
import com.miretor.stl.util.lifecycle.AppForegroundStateManager.AppForegroundState.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plain class with settable properties and defaults, so JsonUtil can rebuild it from JSON.
 */
class Word { var text = ""; var count = 0 }

@RunWith(RobolectricTestRunner::class)
class StlUtilTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun ciphersMatchKnownValues() {
        // Fixed key, IV and expected ciphertext: encryption must give exactly this Base64 text,
        // and decryption must reverse it.
        val (k, iv, aes) = Triple("0123456789abcdef", "fedcba9876543210", "m8+hbcrIsD1gAogFWVNRaw==")
        assertEquals(aes, AESUtil.encrypt(k, iv, "vocabulary list"))
        assertEquals("vocabulary list", AESUtil.decrypt(k, iv, aes))
        assertEquals("JmObMJh5Mwz3BEUHLZ+VMg==", DES3Util.encodeNoException("abcdefghijklmnopqrstuvwx", "01234567", "hello 3des"))
        // With an unusable key, decodeNoException answers an empty string rather than throwing.
        assertEquals("", DES3Util.decodeNoException("short key", "01234567", aes))
        assertEquals("52878f125814206651a24111280ec873", MD5Util.md5UseKey("key", "abc"))
        // md5 of an empty string gives null, not a hash.
        assertNull(MD5Util.md5(""))
    }

    @Test
    fun jsonRoundTripAndHtml() {
        val back = JsonUtil.fromJson(JsonUtil.toJson(Word().apply { text = "apple"; count = 3 }), Word::class.java)
        assertEquals("apple" to 3, back.text to back.count)

        // Newlines become br, the bold tag goes inside when asked, and the font colour wraps
        // everything.
        assertEquals("<font color='#f00'><b>a<br>b</b></font>", HtmlUtil.setHtmlColor("a\nb", "#f00", true))
        val clicked = ArrayList<String>()
        val view = TextView(app)
        // The link becomes one ClickableSpan whose click hands the href to the lambda; the list
        // item becomes this package's BulletSpan.
        HtmlUtil.setLinkForTextView(view, "see <a href=\"https://x.test\">this</a>\n<ul><li>one</li></ul>") { clicked.add(it) }
        val text = view.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(view)
        assertEquals(listOf("https://x.test"), clicked)
        assertEquals(1, text.getSpans(0, text.length, BulletSpan::class.java).size)

        // the bullet's centre is the same on a hardware canvas as on a software one, either way round
        val bullet = BulletSpan(15, Color.RED)
        val line = SpannableString("word").apply { setSpan(bullet, 0, 4, 0) }
        // Draws the bullet at x 100 in direction dir on a canvas that records either a drawn
        // circle's x or the translated centre of a drawn path, and expects exactly one shape.
        fun centre(hardware: Boolean, dir: Int) = ArrayList<Float>().also { centres ->
            val canvas = object : Canvas() {
                var dx = 0f
                override fun isHardwareAccelerated() = hardware
                override fun save() = 1
                override fun restore() {}
                override fun translate(dx: Float, dy: Float) { this.dx = dx }
                // A path is drawn in local coordinates after translate, so its centre is offset by
                // the last dx.
                override fun drawPath(path: Path, paint: Paint) { centres.add(dx + RectF().also { path.computeBounds(it, true) }.centerX()) }
                override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { centres.add(cx) }
            }
            // Arguments are x 100, dir, top 0, baseline 10, bottom 20, the line from 0 to 4, and
            // first line true.
            bullet.drawLeadingMargin(canvas, Paint(), 100, dir, 0, 10, 20, line, 0, 4, true, null)
        }.single()
        assertEquals(centre(false, 1) to centre(false, -1), centre(true, 1) to centre(true, -1))
    }

    @Test
    fun crashListenerAndStableDeviceId() {
        val caught = ArrayList<Throwable>()
        // The listener gets each uncaught exception while it is added; removing it after the join
        // keeps it out of later code.
        val listener = CrashListener { _, e -> caught.add(e) }
        CrashUtil.getInstance().addListener(listener)
        val boom = IllegalStateException()
        // The uncaught exception is handled on the thread before it ends, so join makes sure the
        // listener has run before the check.
        Thread { throw boom }.apply { start(); join() }
        CrashUtil.getInstance().removeListener(listener)
        assertEquals(listOf(boom), caught)

        val id = DeviceIdUtil.getDeviceId(app)
        // The id is 32 lower-case hex characters and the same on a second call.
        assertTrue(id.matches(Regex("[0-9a-f]{32}")) && id == DeviceIdUtil.getDeviceId(app))
    }

    @Test
    fun stackAndForegroundFollowActivities() {
        val fg = AppForegroundStateManager.getInstance()
        // Registering on the application makes the manager follow every activity's lifecycle.
        fg.registerActivityLifecycleCallbacks(app)
        val states = ArrayList<AppForegroundStateManager.AppForegroundState>()
        fg.addListener { states.add(it) }
        val stack = ActivityStackManager.getInstance()
        val (first, second) = List(2) { Robolectric.buildActivity(Activity::class.java).setup() }
        shadowOf(Looper.getMainLooper()).idle()
        // searchActivity counts from the top starting at 1, so the first of the two activities is
        // 2; it gives -1 once an activity is gone.
        assertEquals(2, stack.searchActivity(first.get()))
        // The tracker reports the immediate state first and the settled one after, both delivered
        // once the main looper idles.
        assertEquals(listOf(IN_FOREGROUND_IMMEDIATELY, IN_FOREGROUND), states)

        second.pause().stop().destroy()
        assertSame(first.get(), stack.lastActivity)
        first.pause().stop()
        assertFalse(fg.isAppInForeground)
        // The settled background state comes only after a delay, so 21 seconds of main-looper time
        // are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertEquals(listOf(NOT_IN_FOREGROUND_IMMEDIATELY, NOT_IN_FOREGROUND), states.drop(2))
    }

    @Test
    fun finishFromAnywhereInTheStackAndForeground() {
        val stack = ActivityStackManager.getInstance()
        val words = List(2) { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        val (below, top) = List(2) { Robolectric.buildActivity(Activity::class.java).setup().get() }
        // finishActivity finishes an activity that is not on top and takes it off the stack.
        stack.finishActivity(below)
        assertTrue(below.isFinishing && !top.isFinishing)
        assertEquals(1 to -1, stack.searchActivity(top) to stack.searchActivity(below))
        @Suppress("UNCHECKED_CAST")
        stack.finishActivityClass(MainActivity::class.java as Class<Activity>)
        assertTrue(words.all { it.isFinishing } && !top.isFinishing)
        assertEquals(1, stack.searchActivity(top))

        val manager = app.getSystemService(ActivityManager::class.java)
        // isForeground is true only for the activity the shadowed ActivityManager reports at the
        // top of its running task.
        shadowOf(manager).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = words[0].componentName }))
        assertTrue(stack.isForeground(words[0]))
        assertFalse(stack.isForeground(top))
    }
}
