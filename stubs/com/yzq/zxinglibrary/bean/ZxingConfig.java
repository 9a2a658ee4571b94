// Stands in for com.yzq.zxinglibrary.bean.ZxingConfig (QR scanner library, not served): the scan options extra;
// the app passes the defaults.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
}
