package com.quanenix.thirdparty.image.loader.core.assist;

/** Order in which waiting image loads are run: oldest first or newest first. */
public enum QueueOrder {
    FIFO, LIFO
}
