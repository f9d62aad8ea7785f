// Stand-in for the Flutter engine's ActivityPluginBinding (the engine is not served here): the
// activity a plugin is attached to, and where it registers for activity results.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
