// Stand-in for UMeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA: the share / sign-in platforms.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA;

    /** Lower-case platform name, e.g. "qq". */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
