/*
 * Tests MainActivity under Robolectric: ad settings on start, the what's new dialog, feedback by
 * mail, and gallery and camera photos leading to ChromaActivity. Each photo flow rebuilds the
 * activity, taps the pick-photo button and a dialog row, answers the permission request, then
 * feeds a result back to the picker intent.
 */
package com.garleria.green

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import com.startapp.android.publish.adsCommon.StartAppAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class MainActivityTest {
    /**
     * A var, since chooseSource swaps in a fresh activity and later shadowOf calls must see that
     * one.
     */
    private var activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * findViewsWithText matches the string case-insensitively as a substring and may find several
     * views.
     */
    private fun viewsWithText(root: View, text: Int) =
        ArrayList<View>().apply { root.findViewsWithText(this, activity.getString(text), View.FIND_VIEWS_WITH_TEXT) }

    /** On a new main screen, taps goDoChroma's button and a row, answers the permission request. */
    private fun chooseSource(row: Int, grant: Int): Intent {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        viewsWithText(activity.window.decorView, R.string.pick_photo).single().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Answers every requested permission with the same grant result, as if the user replied to
        // the system dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { grant })
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    private fun assertChromaStartedWithCopiedPhoto() {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChromaActivity::class.java.name, started.component!!.className)
        // The uri extra must name a file of 1 byte to 1,048,576 bytes: a copy that is neither
        // empty nor over 1 MiB.
        assertTrue(File(Uri.parse(started.getStringExtra("uri")).path!!).length() in 1..1024 * 1024)
    }

    @Test
    fun startSetsUpTheAdSdkAndShowsTheMainScreen() {
        assertTrue(StartAppAd.splashDisabled)
        // Both values are read back from the ad SDK's static settings: splash off, 30 seconds
        // between interstitials.
        assertEquals(30, StartAppAd.interstitialPreferences!!.seconds)
        assertTrue(activity.findViewById<View>(R.id.feedback_image).isShown)
    }

    @Test
    fun whatsNewShowsOncePerVersion() {
        assertEquals(1, viewsWithText(ShadowDialog.getLatestDialog().window!!.decorView, R.string.whats_new).size)
        // The first start records version "1.0" and turns getPassword from its default true to
        // false.
        assertEquals("1.0", MyPrefs().getVersionForUpdateLog(activity))
        assertEquals(false, MyPrefs().getPassword(activity))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A second start in the same test shows no further dialog, so the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun feedbackIsSentToAMailApp() {
        activity.findViewById<View>(R.id.feedback_image).performClick()
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        feedback.findViewById<EditText>(R.id.feedback_et).setText("Nice app")
        feedback.findViewById<View>(R.id.send_btn).performClick()
        val mail = shadowOf(feedback).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Uri.encode("Nice app") gives "Nice%20app", which must appear in the mailto data.
        assertTrue(mail.dataString!!.startsWith("mailto:") && mail.dataString!!.contains(Uri.encode("Nice app")))
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun galleryPhotoOpensTheChromaScreen() {
        val picker = chooseSource(R.id.gallery_layout, PackageManager.PERMISSION_GRANTED)
        assertEquals(Intent.ACTION_PICK, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(TestPhotos.write("pick.png", Color.GREEN)))
        assertChromaStartedWithCopiedPhoto()
    }

    @Test
    fun galleryCancelErrorAndDenial() {
        var picker = chooseSource(R.id.gallery_layout, PackageManager.PERMISSION_GRANTED)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast())

        // A file holding plain text that no image decoder can read.
        val unreadable = Uri.fromFile(File(activity.cacheDir, "broken.png").apply { writeText("not a photo") })
        picker = chooseSource(R.id.gallery_layout, PackageManager.PERMISSION_GRANTED)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(unreadable))
        assertEquals("Unable to read the image", ShadowToast.getTextOfLatestToast())
        // After the read error the activity is expected to open the gallery picker again.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivity.action)

        assertNotEquals(Intent.ACTION_PICK, chooseSource(R.id.gallery_layout, PackageManager.PERMISSION_DENIED).action)
    }

    @Test
    fun cameraPhotoOpensTheChromaScreen() {
        val camera = chooseSource(R.id.camera_layout, PackageManager.PERMISSION_GRANTED)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera answers with a 40x30 bitmap in the "data" extra rather than a uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        assertChromaStartedWithCopiedPhoto()
    }
}
