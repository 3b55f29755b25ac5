/*
 * Drives ChromaActivity under Robolectric with a 64x64 green-screen photo passed as a uri extra,
 * taps its views by id and reads the bitmap the main ImageView shows. In a 512-pixel result, pixel
 * (8,8) maps back to photo pixel (1,1) in the screen border and (256,256) to (32,32) in the
 * subject, so each test tells a keyed-out screen from a kept subject by those two points. JUnit
 * builds a new instance per test, so every test gets a freshly written photo and activity.
 */
package com.garleria.green

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChromaActivityTest {
    private val greenScreen = Color.rgb(30, 210, 40)
    private val blueScreen = Color.rgb(20, 50, 220)
    /**
     * The photo must be written before the activity below is built, as field initializers run top
     * to bottom.
     */
    private val photo = TestPhotos.write("photo.png", greenScreen)
    private val activity = Robolectric.buildActivity(ChromaActivity::class.java,
        Intent().putExtra("uri", photo.toString())).setup().get()

    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()

    private fun shown() = (activity.findViewById<ImageView>(R.id.main_iv).drawable as BitmapDrawable).bitmap

    /**
     * Reads the top-left pixel of a drawable resource, the colour a keyed-out pixel is expected to
     * take.
     */
    private fun colourOf(drawable: Int) = BitmapFactory.decodeResource(activity.resources, drawable).getPixel(0, 0)

    private fun chooseInDialog(button: Int, row: Int) {
        tap(button)
        // The tap opens a dialog; the row is then clicked inside the newest dialog, not in the
        // activity.
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
    }

    private fun keyIcon() = (activity.findViewById<ImageButton>(R.id.imageButton2).drawable as BitmapDrawable).bitmap

    @Test
    fun showsThePhotoAndBackCloses() {
        assertEquals(greenScreen, shown().getPixel(0, 0))
        assertEquals(TestPhotos.SUBJECT, shown().getPixel(32, 32))
        tap(R.id.back_layout)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun builtInBackgroundShowsThroughTheKeyColour() {
        tap(R.id.image_1_cv)
        assertEquals(512, shown().width)
        assertEquals(512, shown().height)
        assertEquals(colourOf(R.drawable.beaches_1), shown().getPixel(8, 8))
        assertEquals(TestPhotos.SUBJECT, shown().getPixel(256, 256))
    }

    @Test
    fun keyColourFollowsTheDialog() {
        val green = keyIcon()
        // In the key dialog the camera row is expected to pick blue, shown by the blue dot icon.
        chooseInDialog(R.id.imageButton2, R.id.camera_layout)
        assertTrue(keyIcon().sameAs(BitmapFactory.decodeResource(activity.resources, R.drawable.ic_dot_blue)))
        tap(R.id.image_1_cv)
        // With a blue key the green screen (30,210,40) has a lead of 40-210, below zero, so it
        // stays.
        assertEquals(greenScreen, shown().getPixel(8, 8))
        // Swaps the photo uri on the live intent; the next background tap is expected to load the
        // blue-screen photo.
        activity.intent.putExtra("uri", TestPhotos.write("blue.png", blueScreen).toString())
        tap(R.id.image_2_cv)
        assertEquals(colourOf(R.drawable.feilds_1), shown().getPixel(8, 8))
        chooseInDialog(R.id.imageButton2, R.id.gallery_layout)
        assertTrue(keyIcon().sameAs(green))
        tap(R.id.image_3_cv)
        assertEquals(blueScreen, shown().getPixel(8, 8))
    }

    @Test
    fun ownBackgroundFromTheGallery() {
        chooseInDialog(R.id.get_img_from_gallery_cv, R.id.gallery_layout)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(TestPhotos.write("background.png", Color.rgb(128, 128, 128))))
        val keyPixel = shown().getPixel(8, 8)
        // Allows each channel to drift up to 8 from the grey 128 instead of asking for an exact
        // match.
        assertTrue(listOf(Color.red(keyPixel), Color.green(keyPixel), Color.blue(keyPixel)).all { it in 120..136 })
        assertEquals(TestPhotos.SUBJECT, shown().getPixel(256, 256))
    }

    @Test
    fun saveWritesThePngAndCloses() {
        tap(R.id.image_1_cv)
        tap(R.id.imageButton)
        val folder = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Chroma Key")
        // single() fails the test unless exactly one file was saved in the folder.
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("chroma-key-\\d+\\.png")))
        // sameAs compares pixel by pixel, which PNG's lossless encoding makes possible.
        assertTrue(BitmapFactory.decodeFile(saved.path).sameAs(shown()))
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        val broadcast = shadowOf(activity.application).broadcastIntents.single()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.action)
    }
}
