/*
 * Builds cache keys from an image URI and a target size, and provides a comparator that orders
 * such keys by their URI part only, so keys for one image at different sizes compare as equal.
 */
package com.quanenix.imageloader.decode;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Comparator;

public final class CacheKeys {
    /**
     * Generates cache key based on URI resource and {@link ImageSize size}
     */
    public static String generateKey(String imageUri, ImageSize targetImageSize) {
        // The size part follows the last underscore in the key, which compareKeys relies on to cut
        // it off.
        return new StringBuilder(imageUri).append("_").append(targetImageSize.getWidth()).append("").append(targetImageSize.getHeight()).toString();
    }

    public static Comparator<String> cacheKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return compareKeys(key1, key2);
            }

            public int compareKeys(String key1, String key2) {
                // Orders images by URI.
                key1 = key1.substring(0, key1.lastIndexOf("_"));
                key2 = key2.substring(0, key2.lastIndexOf("_"));

                return key1.compareTo(key2);
            }
        };
    }
}
