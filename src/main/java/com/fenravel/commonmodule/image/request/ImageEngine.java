/*
 * Names the image loading engines a setup can choose between.
 */
package com.fenravel.commonmodule.image.request;

public enum ImageEngine {

    GLIDE,
    FRESCO,
    OTHER,
    WHATEVER;

}
