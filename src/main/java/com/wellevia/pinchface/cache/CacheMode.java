package com.wellevia.pinchface.cache;

/**
 * Where DiskCache keeps its entries: in memory, on disk, or both (memory first).
 */
public enum CacheMode {
    MEMORY, DISK, BOTH
}
