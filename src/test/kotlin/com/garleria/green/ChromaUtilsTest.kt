/*
 * Checks ChromaUtils on one-row bitmaps: keying clears only pixels of the chosen screen colour,
 * and overlay lets the background through only where the foreground is transparent.
 */
package com.garleria.green

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromaUtilsTest {
    private val grey = Color.rgb(128, 128, 128)

    private fun pixels(vararg colors: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(colors.size, 1, Bitmap.Config.ARGB_8888)
        colors.forEachIndexed { x, color -> bitmap.setPixel(x, 0, color) }
        // Returns an immutable copy, so the keying calls must work on input they cannot write to.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }

    @Test
    fun eachKeyColourGoesTransparentAndOtherColoursStay() {
        val green = Color.rgb(20, 220, 30)
        val blue = Color.rgb(20, 40, 230)
        // Green (20,220,30) leads by 220-30=190, over the margin of 40, so it clears; grey leads
        // by 0 and blue by 40-230, so both stay.
        val greenKeyed = ChromaUtils.replaceGreenByTransparent(pixels(green, grey, blue))
        assertEquals(listOf(Color.TRANSPARENT, grey, blue), (0..2).map { greenKeyed.getPixel(it, 0) })
        val blueKeyed = ChromaUtils.replaceBlueByTransparent(pixels(blue, grey, green))
        assertEquals(listOf(Color.TRANSPARENT, grey, green), (0..2).map { blueKeyed.getPixel(it, 0) })
    }

    @Test
    fun overlayShowsTheBackgroundOnlyWhereTheForegroundIsTransparent() {
        val background = pixels(Color.YELLOW, Color.YELLOW)
        val result = ChromaUtils.overlay(background, pixels(Color.TRANSPARENT, grey))
        assertEquals(listOf(Color.YELLOW, grey), (0..1).map { result.getPixel(it, 0) })
    }
}
