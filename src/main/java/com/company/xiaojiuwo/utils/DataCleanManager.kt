/*
 * Adds up the sizes of all files under the app's cache directories, and deletes the contents of
 * those directories.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import java.io.File

/**
 * 应用缓存（内部与外部cache目录）的大小与清理
 */
object DataCleanManager {

    /**
     * The external cache is left out when it is null.
     */
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { dir -> dir.walk().filter(File::isFile).sumOf { it.length() } }
        val kb = size / 1024.0
        return when {
            // Sizes use steps of 1024: 1536 bytes gives "1.50K", 3 MiB gives "3.00M", and anything
            // under 1024 bytes shows "0M".
            kb < 1 -> "0M"
            kb < 1024 -> String.format("%.2fK", kb)
            else -> String.format("%.2fM", kb / 1024)
        }
    }

    /**
     * 清除缓存，全部删掉时返回true
     */
    fun clearAllCache(context: Context): Boolean =
        cacheDirs(context).flatMap { it.listFiles()?.toList() ?: emptyList() }.map { it.deleteRecursively() }.all { it }
}
