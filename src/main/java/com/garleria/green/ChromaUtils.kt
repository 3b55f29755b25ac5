package com.garleria.green

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

/**
 * Scaling, keying and compositing for ChromaActivity.
 */
object ChromaUtils {
    // How far the key channel must stand above the other two for a pixel to count as screen.
    private const val KEY_MARGIN = 40

    fun getResizedBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    fun replaceGreenByTransparent(bitmap: Bitmap): Bitmap {
        return replaceByTransparent(bitmap) { red, green, blue -> green - maxOf(red, blue) }
    }

    fun replaceBlueByTransparent(bitmap: Bitmap): Bitmap {
        return replaceByTransparent(bitmap) { red, green, blue -> blue - maxOf(red, green) }
    }

    /**
     * A mutable copy in which every pixel whose key channel leads the others by more than the
     * margin is fully transparent.
     */
    private fun replaceByTransparent(bitmap: Bitmap, keyLead: (Int, Int, Int) -> Int): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(result.width * result.height)
        result.getPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            if (keyLead(Color.red(pixel), Color.green(pixel), Color.blue(pixel)) > KEY_MARGIN) {
                pixels[i] = Color.TRANSPARENT
            }
        }
        result.setPixels(pixels, 0, result.width, 0, 0, result.width, result.height)
        return result
    }

    fun overlay(background: Bitmap, foreground: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(background, 0f, 0f, null)
        canvas.drawBitmap(foreground, 0f, 0f, null)
        return result
    }
}
