// Stands in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share, an outside service): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
