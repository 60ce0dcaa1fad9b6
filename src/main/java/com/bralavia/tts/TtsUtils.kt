/*
 * Chooses between the Tencent and system speech engines at init and routes each later call to the
 * chosen one. The choice lives in isTencentCore, which starts false, so calls made before init go
 * to the system engine.
 */
package com.bralavia.tts

import android.content.Context
import android.os.Build
import android.webkit.ValueCallback
import com.bralavia.ptl.impl.tts.model.TtsConfigRateParam

object TtsUtils {
    private var isTencentCore = false
    fun init(context: Context?, params: TtsConfigRateParam) {
        // Only the exact core name "tencent" picks Tencent. Any other value, including null, uses
        // the system engine, and that engine is reached only on Android 5.0 (API 21) or later.
        isTencentCore = "tencent" == params.core
        if (isTencentCore) {
            TencentTTS.init(context, params)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SystemTTS.init(context, params)
            }
        }
    }

    fun play(text: String, callback: ValueCallback<Boolean>) {
        if (isTencentCore) {
            TencentTTS.play(text, callback)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SystemTTS.play(text, callback)
            }
        }
    }

    fun pause() {
        if (isTencentCore) {
            TencentTTS.stop()
        }
    }

    /**
     * Resume does nothing unless Tencent was chosen, since the system engine is given no pause or
     * resume here.
     */
    fun resume() {
        if (isTencentCore) {
            TencentTTS.resume()
        }
    }

    fun stop() {
        if (isTencentCore) {
            TencentTTS.stop()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SystemTTS.stop()
            }
        }
    }

    fun onDestroy() {
        if (isTencentCore) {
            TencentTTS.onDestroy()
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SystemTTS.onDestroy()
            }
        }
    }
}
