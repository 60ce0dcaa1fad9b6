package com.bralavia.common.view;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Robolectric's Toast.makeText rejects the null text CustomToast builds its toast with; a device takes it. */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {
    /**
     * Replaces Toast.makeText in tests configured with this shadow.
     */
    @Implementation
    protected static Toast makeText(Context c, CharSequence text, int duration) {
        // Only a null text is changed; any other text is passed on as given.
        return ShadowToast.makeText(c, text == null ? "" : text, duration);
    }
}
