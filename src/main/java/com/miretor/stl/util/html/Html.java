package com.miretor.stl.util.html;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.miretor.stl.util.html.style.BulletSpan;

/**
 * Android's HTML parser (legacy mode), with list items drawn by this library's BulletSpan.
 */
public final class Html {

    private Html() {
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // Before Android 7.0 the parser knows no list items, so no bullets are found to replace.
        Spanned parsed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? android.text.Html.fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY)
                : android.text.Html.fromHtml(source);
        // Copied into a mutable builder so spans can be swapped, whatever Spanned type the parser
        // returned.
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed);
        // getSpans returns a new array, so removing spans in the loop is allowed.
        for (android.text.style.BulletSpan span : builder.getSpans(0, builder.length(), android.text.style.BulletSpan.class)) {
            // The library's BulletSpan extends the platform one, so spans that are already
            // replaced come back here too and are left alone.
            if (span instanceof BulletSpan) continue;
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Start, end and flags are carried over, so the new span covers the same text and
            // behaves the same on edits.
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new BulletSpan(), start, end, flags);
        }
        return builder;
    }
}
