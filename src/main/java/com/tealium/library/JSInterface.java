package com.tealium.library;

import android.webkit.JavascriptInterface;

/**
 * Provides the Android to JavaScript connection for communication between the
 * two environments.
 */
public final class JSInterface {

    public interface Callback {
        void receivedConfig(boolean update, long timestamp, final String cfgVal, final String env);
    }

    private final Callback callback;

    /**
     * Calls are forwarded to the given callback; when it is null they are ignored.
     *
     * @param callback
     *            receiver of the configuration calls.
     */
    public JSInterface(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Only methods with this annotation can be called from page JavaScript on API 17 and later;
     * renaming it or dropping the annotation breaks the page's calls.
     */
    @JavascriptInterface
    public final void receivedConfig(boolean update, long timestamp, final String cfgVal, final String env) {
        if (this.callback != null) {
            this.callback.receivedConfig(update, timestamp, cfgVal, env);
        }
    }
}
