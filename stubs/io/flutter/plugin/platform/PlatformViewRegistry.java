// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false when a factory is already registered under viewTypeId. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
