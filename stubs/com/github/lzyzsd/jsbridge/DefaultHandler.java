// Stands in for com.github.lzyzsd.jsbridge.DefaultHandler (JsBridge, not served): answers messages no named handler takes.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack("DefaultHandler response data");
    }
}
