package com.quanenix.thirdparty.image.loader.core;

import android.content.Context;

import com.quanenix.thirdparty.image.loader.cache.disk.impl.DiskCache;
import com.quanenix.thirdparty.image.loader.core.assist.QueueOrder;
import com.quanenix.thirdparty.image.loader.utils.StorageUtils;

/** Settings of the image loader, given to ImageLoader.init. */
public final class ImageLoaderConfiguration {

    final Context context;
    final DiskCache diskCache;
    final int threadPoolSize;
    final QueueOrder tasksProcessingOrder;

    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        diskCache = builder.diskCache != null ? builder.diskCache
                : new DiskCache(StorageUtils.getCacheDirectory(builder.context));
        diskCache.setLimits(builder.diskCacheSize, builder.diskCacheFileCount);
        threadPoolSize = builder.threadPoolSize;
        tasksProcessingOrder = builder.tasksProcessingOrder;
    }

    public static class Builder {
        private final Context context;
        private DiskCache diskCache;
        private int threadPoolSize = 3;
        private QueueOrder tasksProcessingOrder = QueueOrder.FIFO;
        private int diskCacheSize;
        private int diskCacheFileCount;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder diskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder tasksProcessingOrder(QueueOrder order) {
            this.tasksProcessingOrder = order;
            return this;
        }

        /** Bytes the disk cache may hold. */
        public Builder diskCacheSize(int maxSize) {
            this.diskCacheSize = maxSize;
            return this;
        }

        public Builder diskCacheFileCount(int maxCount) {
            this.diskCacheFileCount = maxCount;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
