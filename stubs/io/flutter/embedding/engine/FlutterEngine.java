// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: holds the messenger, the
// platform-view controller and the plug-ins, attaches them to the engine and to an activity as Flutter does.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        // The context is ignored in this stub, while Flutter's engine uses it to load and start
        // its native runtime.
        plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(dartExecutor, platformViewsController));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.removeAll();
    }

    /** The engine's plug-in registry and its activity control surface. */
    public class Plugins {
        private final List<FlutterPlugin> list = new ArrayList<>();
        private final FlutterPlugin.FlutterPluginBinding pluginBinding;
        private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
        private ActivityPluginBinding activityBinding;

        Plugins(FlutterPlugin.FlutterPluginBinding pluginBinding) {
            this.pluginBinding = pluginBinding;
        }

        public void add(FlutterPlugin plugin) {
            // A plugin whose class is already registered is added and attached again in this stub,
            // whereas Flutter logs a warning and skips it.
            list.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public void attachToActivity(final Activity activity) {
            platformViewsController.attach(activity, dartExecutor);
            activityBinding = new ActivityPluginBinding() {
                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                    resultListeners.add(listener);
                }

                @Override
                public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                    resultListeners.remove(listener);
                }
            };
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        /** Hands an activity result to every listener; true when one of them handled it. */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
                handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
            }
            return handled;
        }

        public void detachFromActivity() {
            if (activityBinding == null) {
                return;
            }
            for (FlutterPlugin plugin : list) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            resultListeners.clear();
            activityBinding = null;
            platformViewsController.detach();
        }

        void removeAll() {
            detachFromActivity();
            for (FlutterPlugin plugin : list) {
                plugin.onDetachedFromEngine(pluginBinding);
            }
            list.clear();
        }
    }
}
