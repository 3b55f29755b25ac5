/*
 * Writes each photo losslessly as PNG into the app's cache folder and returns its file uri, ready
 * to pass as an intent extra or picker result. The subject covers x and y 16 through 47, a centred
 * 32-pixel square; reusing a name overwrites the file.
 */
package com.garleria.green

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream

/** Writes a 64x64 photo: a screen colour around a square subject. */
object TestPhotos {
    val SUBJECT = Color.rgb(200, 50, 50)

    fun write(name: String, screen: Int): Uri {
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        photo.eraseColor(screen)
        for (x in 16 until 48) for (y in 16 until 48) photo.setPixel(x, y, SUBJECT)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
