/*
 * Receives progress levels; ProgressDrawable forwards each drawable level change here.
 */
package com.fenravel.commonmodule.image.request;

public interface ProgressListener {

    void onProgress(int level);

}
