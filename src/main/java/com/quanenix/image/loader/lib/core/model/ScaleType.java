package com.quanenix.image.loader.lib.core.model;

/** How a view shows its image: scaled to fit inside it, or cropped to fill it. */
public enum ScaleType {
    FIT_INSIDE, CROP
}
