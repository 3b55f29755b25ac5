// Stand-in for the himanshurawat image saver, which no registry serves: it writes a bitmap as
// <fileName>.<extension> in a folder under the app's external Pictures folder.
package com.himanshurawat.imageworker

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

enum class Extension(val format: Bitmap.CompressFormat) {
    PNG(Bitmap.CompressFormat.PNG)
}

class ImageWorker private constructor(private val context: Context) {
    private var directory = ""
    private var fileName = ""
    private var extension = Extension.PNG

    fun directory(directory: String) = apply { this.directory = directory }

    fun setFileName(fileName: String) = apply { this.fileName = fileName }

    fun withExtension(extension: Extension) = apply { this.extension = extension }

    fun save(bitmap: Bitmap, quality: Int) {
        val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), directory)
        folder.mkdirs()
        FileOutputStream(File(folder, fileName + "." + extension.name.lowercase())).use {
            bitmap.compress(extension.format, quality, it)
        }
    }

    companion object {
        fun to(context: Context) = ImageWorker(context)
    }
}
