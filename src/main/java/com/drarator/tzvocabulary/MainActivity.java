/*
 * Declares the app's Android activity, which hosts Flutter entirely through inherited
 * FlutterActivity behavior.
 */
package com.drarator.tzvocabulary;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
