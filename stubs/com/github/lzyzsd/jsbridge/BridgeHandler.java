// Stands in for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge, not served): handles one named message from the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
