package com.quanenix.a.a.a.b.a;

/**
 * How the image loader scales an image while decoding: IN_SAMPLE_POWER_OF_2 (the default)
 * subsamples by powers of 2 towards the view size; EXACTLY subsamples and then scales the
 * bitmap to the view size.
 */
public enum d {
    IN_SAMPLE_POWER_OF_2, EXACTLY
}
