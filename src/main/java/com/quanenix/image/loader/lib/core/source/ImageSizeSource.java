package com.quanenix.image.loader.lib.core.source;

/** Something an image is loaded for, with its size in pixels (0 or less when unknown). */
public interface ImageSizeSource {

    int getWidth();

    int getHeight();
}
