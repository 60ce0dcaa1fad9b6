// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewsController: the registry of
// view factories and the "flutter/platform_views" channel on which Dart creates and disposes views.
// A created view is added to the activity's content view.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private Activity activity;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /**
     * Flutter's attach takes a context, texture registry and Dart executor; this one needs an
     * activity.
     */
    public void attach(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Map<?, ?> args = (Map<?, ?>) call.arguments;
            int id = ((Number) args.get("id")).intValue();
            if ("create".equals(call.method)) {
                PlatformViewFactory factory = factories.get(args.get("viewType"));
                if (factory == null || views.get(id) != null) {
                    result.error("error", "Cannot create view " + id + " of type " + args.get("viewType"), null);
                    return;
                }
                // Only id, viewType and params are read; Flutter's create also reads size and
                // layout direction.
                byte[] params = (byte[]) args.get("params");
                Object createArgs = params == null ? null
                        : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                PlatformView view = factory.create(activity, id, createArgs);
                views.put(id, view);
                ViewGroup content = activity.findViewById(android.R.id.content);
                content.addView(view.getView());
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.get(id);
                if (view == null) {
                    result.error("error", "Unknown view " + id, null);
                    return;
                }
                views.remove(id);
                View child = view.getView();
                if (child != null && child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                view.dispose();
                result.success(null);
            } else {
                // Flutter also handles resize, offset, touch, setDirection and clearFocus on this
                // channel; here they get notImplemented.
                result.notImplemented();
            }
        });
    }

    public PlatformView getPlatformViewById(int id) {
        return views.get(id);
    }

    public void detach() {
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).dispose();
        }
        views.clear();
        activity = null;
    }
}
