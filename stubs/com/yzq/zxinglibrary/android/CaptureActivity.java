// Stands in for com.yzq.zxinglibrary.android.CaptureActivity (QR scanner library; the camera is a device):
// returns as the "codedContent" extra the text given by the intent extra "scan.text" or, without it, the
// system property scan.text; with neither it returns RESULT_CANCELED.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("scan.text");
        if (text == null) text = System.getProperty("scan.text");
        if (text == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        finish();
    }
}
