package sdk;

import androidx.fragment.app.Fragment;

import payPage.PayPageFragment;

/**
 * Posted to the UI thread by the pay page's bridge-event observer (kind 1, the only kind posted):
 * runs a "javascript:" script in the fragment's WebView.
 */
public final class BridgeRunnable implements Runnable {
    public final Fragment fragment;
    public final int kind;
    public final String script;

    public BridgeRunnable(Fragment fragment, int kind, String script) {
        this.fragment = fragment;
        this.kind = kind;
        this.script = script;
    }

    /**
     * The fragment must be a PayPageFragment, or the cast throws. loadUrl with a "javascript:" URL
     * runs the script, and WebView requires the UI thread.
     */
    @Override
    public void run() {
        ((PayPageFragment) fragment).getWebView().loadUrl(script);
    }
}
