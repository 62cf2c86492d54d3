/*
 * Lets a caller learn whether an image load succeeded or failed.
 */
package com.fenravel.commonmodule.image.request;

public interface LoadCallback {

    void onSuccess();
    void onFailure();

}
