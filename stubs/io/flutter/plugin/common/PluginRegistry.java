// Stand-in for the Flutter engine's io.flutter.plugin.common.PluginRegistry (v1 registrar and the
// activity-result listener).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
