/*
 * Gathers image URLs from category JSON for offline download, and cleans up empty files in a
 * folder. Categories are parsed with Gson. Each category's non-blank dynamicList URLs, then its
 * thumbnails, are appended through addNewURL, which keeps the list free of duplicates and blanks
 * in first-seen order. Clean-up runs only when both the external storage read and write
 * permissions are granted.
 */
package com.torraro.retail.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.torraro.retail.models.RawCategory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.io.File

open class DownloadOfflineUtil {
    companion object {
        /**
         * Adds to urls in place, and an empty JSON array adds nothing.
         */
        fun addDynamicDescriptionPhotoToURLs(urls: ArrayList<String>, jsonArrayCategories: JSONArray) {
            val type = object : TypeToken<List<RawCategory?>?>() {}.type
            val provinces: List<RawCategory> =
                Gson().fromJson<List<RawCategory>>(jsonArrayCategories.toString(), type)
            if (!provinces.isNullOrEmpty()) {
                provinces.forEach { category ->
                    val url = category.dynamicList.filter { !it.url.isNullOrBlank() }
                    if (url.isNotEmpty()) {
                        url.forEach { _item ->
                            _item.url?.let {
                                addNewURL(urls, it)
                            }
                        }
                    }
                    if (!category.thumbnail.isNullOrEmpty()) {
                        category.thumbnail.forEach { addNewURL(urls, it) }
                    }
                }
            }
        }
        private fun addNewURL(urls: ArrayList<String>, url: String) {
            if (!urls.contains(url) && url.isNotBlank()) urls.add(url)
        }
        fun deleteZeroFileInFolder(context: Context, folder: String) {
            if (isGrantedReadWritePermission(context)) {
                val directory = File(folder)
                directory.exists()
                // listFiles returns null when the folder is missing or is not a directory, and
                // then nothing happens. Only the folder's direct entries of length zero are
                // deleted, with no recursion into subfolders.
                directory.listFiles()?.forEach {
                    if(it.length() == 0L) it.delete()
                }
            }
        }
        fun isGrantedReadWritePermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }
}
