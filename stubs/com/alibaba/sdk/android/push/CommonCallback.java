// Stands in for com.alibaba.sdk.android.push.CommonCallback (Alicloud push, an outside service).
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
