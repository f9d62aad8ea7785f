// Stand-in for the Flutter engine's FlutterFragmentActivity (the engine is not served here): the
// androidx FragmentActivity that hosts a Flutter app and that plugins attach to.
package io.flutter.embedding.android;

import androidx.fragment.app.FragmentActivity;

public class FlutterFragmentActivity extends FragmentActivity {
}
