/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: told how a third-party
 * sign-in ended.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    /** Signed in on the platform; data holds its token and user id. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
