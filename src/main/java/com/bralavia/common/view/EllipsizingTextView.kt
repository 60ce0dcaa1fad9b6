/*
 * Keeps the complete text in fullText and, on the next draw after the text, size, padding or max
 * lines change, shows a prefix that fits in maxLinesCount lines plus an ellipsis. Each of those
 * triggers only sets stale, and the measuring happens in ellipsize, which onDraw runs before
 * drawing. settingText stops the shortened text from replacing fullText when it passes back
 * through onTextChanged.
 */
package com.bralavia.common.view

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that cuts its text to maxLines with a trailing "…" at draw time, whatever the
 * ellipsize setting; text set later is kept in full and cut again.
 */
class EllipsizingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private var fullText: CharSequence = ""
    private var stale = true
    private var settingText = false
    private var maxLinesCount = Int.MAX_VALUE

    init {
        fullText = text
        maxLinesCount = maxLines
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        maxLinesCount = maxLines
        stale = true
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!settingText) {
            fullText = text ?: ""
            stale = true
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        stale = true
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        stale = true
    }

    override fun onDraw(canvas: Canvas) {
        if (stale) {
            ellipsize()
        }
        super.onDraw(canvas)
    }

    private fun ellipsize() {
        val width = width - compoundPaddingLeft - compoundPaddingRight
        // Before layout the width is zero, so the text is left as it is and stale stays true for a
        // later draw.
        if (width <= 0) return
        var shown = fullText
        if (maxLinesCount in 1 until Int.MAX_VALUE && lineCount(fullText, width) > maxLinesCount) {
            var end = layoutOf(fullText, width).getLineEnd(maxLinesCount - 1)
            while (end > 0 && lineCount(fullText.subSequence(0, end).toString().trimEnd() + ELLIPSIS, width) > maxLinesCount) {
                end--
            }
            shown = fullText.subSequence(0, end).toString().trimEnd() + ELLIPSIS
        }
        // Comparing first avoids a setText, and the relayout it brings, when the shown text would
        // not change.
        if (shown.toString() != text.toString()) {
            settingText = true
            try {
                text = shown
            } finally {
                settingText = false
            }
        }
        stale = false
    }

    @Suppress("DEPRECATION")
    private fun layoutOf(text: CharSequence, width: Int): Layout = StaticLayout(text, paint, width,
        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)

    private fun lineCount(text: CharSequence, width: Int) = layoutOf(text, width).lineCount

    private companion object {
        const val ELLIPSIS = "\u2026"
    }
}
