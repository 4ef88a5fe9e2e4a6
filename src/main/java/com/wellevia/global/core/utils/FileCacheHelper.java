package com.wellevia.global.core.utils;

/**
 * The cache-file helper under the name the initializer uses; the reads, writes and
 * FileCacheCallback are FileCacheUtils'.
 */
public class FileCacheHelper extends FileCacheUtils {
}
