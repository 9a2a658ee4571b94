// Stands in for com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge, not served): a WebView with a handler registry.
// A page message (AndroidBridge.send(name, data, callbackId), or dispatch(...) from Java) reaches the handler
// registered under its name, else the default handler; the handler's CallBackFunction answer goes back to the
// page as WebViewJavascriptBridge._reply(callbackId, data).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Js(this), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Hands a page message to its handler; callbackId null: the page wants no answer. */
    public void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.containsKey(handlerName) ? handlers.get(handlerName) : defaultHandler;
        if (handler == null) return;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null)
                    evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(answer == null ? "" : answer) + ")", null);
            }
        });
    }

    /** The page's side: JavaScript calls arrive off the main thread, so they are posted to it. */
    public static class Js {
        private final BridgeWebView webView;

        Js(BridgeWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
