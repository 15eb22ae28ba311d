// Plain stand-in for Umeng share, not served by any registry.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The result of a share to a platform. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
