// Stands in for com.github.lzyzsd.jsbridge.BridgeWebViewClient (JsBridge, not served): when a page has loaded it
// gives the page window.WebViewJavascriptBridge.callHandler(name, data, callback), which sends through
// BridgeWebView's "AndroidBridge" JavascriptInterface.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    static final String BRIDGE_JS = "window.WebViewJavascriptBridge||(function(){var n=0,c={};"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,f){var id=null;if(f){id='cb_'+(++n);c[id]=f;}"
            + "AndroidBridge.send(h,typeof d=='string'?d:JSON.stringify(d),id);},"
            + "_reply:function(id,d){var f=c[id];delete c[id];if(f)f(d);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    public BridgeWebViewClient(BridgeWebView webView) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_JS, null);
    }
}
