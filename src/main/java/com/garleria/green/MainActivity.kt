/*
 * Sets up the main screen: it starts the StartApp ad SDK with automatic interstitials at least 30
 * seconds apart, links the feedback image to FeedBackActivity, and shows a what's-new dialog once
 * for each app version it finds. The view bound to goDoChroma opens a chooser dialog. The gallery
 * option asks for storage permissions and the camera option asks for camera permission. Only after
 * a grant does ImagePicker run, and on success an ad is shown and ChromaActivity is started with
 * the image uri string under the "uri" extra. MyPrefs keeps the last version shown so the dialog
 * is not repeated.
 */
package com.garleria.green

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.dhaval2404.imagepicker.ImagePicker
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

class MainActivity : AppCompatActivity() {


    /**
     * Log tag for the permission outcomes written by the handlers below.
     */
    val TAG = MainActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",false);
        StartAppAd.disableSplash()
        StartAppAd.setAutoInterstitialPreferences(AutoInterstitialPreferences().setSecondsBetweenAds(30));// set interval between showAds calls
        setContentView(R.layout.activity_main)


        val feedbackImage = findViewById<ImageView>(R.id.feedback_image)
        feedbackImage.setOnClickListener { startActivity(Intent(this@MainActivity, FeedBackActivity::class.java)) }
        // Called after setContentView so that the what's-new dialog opens over the main layout.
        updateLog()

    }

    /**
     * Compares the installed versionName with the one stored in MyPrefs. For example, stored "1.0"
     * and installed "1.1" shows the dialog and stores "1.1", so the next launch of 1.1 skips it.
     */
    private fun updateLog() {
        var pInfo: PackageInfo? = null
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        assert(pInfo != null)
        // If the package lookup threw, pInfo is still null here and !! throws a
        // NullPointerException.
        val version = pInfo!!.versionName
        if (MyPrefs().getVersionForUpdateLog(this) != version) {
            showUpdateLogDialog(version)
        }
    }

    private fun showUpdateLogDialog(versionName: String) {
        // The version is saved before the dialog is shown, so the dialog appears only once per
        // version even if it is dismissed at once.
        MyPrefs().setVersionForUpdateLog(this, versionName)
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.whats_new_dialog)
        // A transparent window background lets the dialog layout's own background show instead of
        // the default dialog frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Each new version's dialog also sets the stored "password" flag to false.
        MyPrefs().setPassword(this, false)

    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs; the
     * view itself is not used.
     */
    fun goDoChroma(view: View) {

        showSelectionDialog()
    }

    private fun showSelectionDialog() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.image_selector_dialog)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val galleryLayout = dialog.findViewById<LinearLayout>(R.id.gallery_layout)
        val cameraLayout = dialog.findViewById<LinearLayout>(R.id.camera_layout)


        // Each option only asks for its permission and closes the chooser; the picker opens only
        // from the grant callback.
        galleryLayout.setOnClickListener {
            getStoragePermission()
            dialog.cancel()
        }
        cameraLayout.setOnClickListener {
            getCameraPermission()
            dialog.cancel()
        }
        dialog.show()

    }

    private fun getCameraPermission() {
        // A denial is only logged, so no picker opens and the user must tap again.
        Permissions.check( this@MainActivity,  arrayOf(Manifest.permission.CAMERA), "Need camera permission for you take image", null, object : PermissionHandler() {
            override fun onGranted() {
                Log.d(TAG, "Granted")
                cameraOpen()


            }

            override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                Log.d(TAG, "Denied")
            }
        })
    }

    private fun getStoragePermission() {
        // onGranted runs only when both storage permissions are granted.
        Permissions.check( this@MainActivity,  arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), "Storage permission are required for reading of images", null, object : PermissionHandler() {
            override fun onGranted() {
                Log.d(TAG, "Granted")

                loadImagePicker()
            }

            override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                Log.d(TAG, "Denied")
            }
        })
    }

    private fun loadImagePicker() {
        // compress(1024) limits the picked image to about 1024 KB; the callback gets the result
        // code and intent.
        ImagePicker.with(this).compress(1024).galleryOnly().start { resultCode, data ->

            if (resultCode == Activity.RESULT_OK) {
                // If data is null, uri is null and toString passes the text "null" to
                // ChromaActivity.
                val uri = data?.data

                // The ad is requested before ChromaActivity starts.
                StartAppAd.showAd(this)
                val activityIntent = Intent(this, ChromaActivity::class.java)
                activityIntent.putExtra("uri",uri.toString())
                startActivity(activityIntent)

                //File object from intent
                val file = ImagePicker.getFile(data)!!

                //File path from intent
                val filePath = ImagePicker.getFilePath(data)!!
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                // RESULT_ERROR shows the picker's error message; any other code counts as
                // cancelled.
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }


    }

    /**
     * Same result handling as loadImagePicker but for the camera, so any change to the hand-off to
     * ChromaActivity belongs in both.
     */
    private fun cameraOpen() {

        ImagePicker.with(this)
            .compress(1024)
            .cameraOnly()
            .start { resultCode, data ->

                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data

                    StartAppAd.showAd(this)
                    val activityIntent = Intent(this, ChromaActivity::class.java)
                    activityIntent.putExtra("uri",uri.toString())
                    startActivity(activityIntent)

                    val file = ImagePicker.getFile(data)!!
                    val filePath = ImagePicker.getFilePath(data)!!

                } else if (resultCode == ImagePicker.RESULT_ERROR) {
                    Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
                }

            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }


}
