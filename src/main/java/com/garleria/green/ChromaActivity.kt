/*
 * Shows the image passed in through the "uri" intent extra, lets the user key out its green or
 * blue pixels over a chosen background, and saves the result as a PNG. Background cards, the
 * gallery picker and the camera all end in loadImageInImage, which reads keyGreen, set from the
 * color dialog, to decide which color becomes transparent before overlaying the foreground on the
 * background. The foreground is decoded again from the same "uri" extra each time, so each
 * composite starts from the unedited image. Saving goes through a rewarded-video ad load, then
 * writes whatever bitmap main_iv currently shows and closes the activity.
 */
package com.garleria.green

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.github.dhaval2404.imagepicker.ImagePicker
import com.himanshurawat.imageworker.Extension
import com.himanshurawat.imageworker.ImageWorker
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

import java.io.File

class ChromaActivity : AppCompatActivity() {
    // true keys out green, false keys out blue
    private var keyGreen = true
    /**
     * Wires every button and card. It holds no other state beyond the views, so the work happens
     * later in the click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chroma)

        // The SDK is initialized before any StartAppAd is created or loaded below.
        StartAppSDK.init(this@ChromaActivity,
                "YOUR_STARTAPP_APP_ID", false)

        val mainImageView: ImageView = findViewById(R.id.main_iv)

        // Until a background is chosen, the preview is the raw foreground image.
        mainImageView.setImageURI(Uri.parse(intent.getStringExtra("uri")))



        val backBtn: ConstraintLayout = findViewById(R.id.back_layout)

        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        val rewardedVideo = StartAppAd(this)
        rewardedVideo.setVideoListener(object : com.startapp.android.publish.adsCommon.VideoListener {
            override fun onVideoCompleted() {
            }
        })

        val savebtn: ImageButton = findViewById(R.id.imageButton)

        savebtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The ad is loaded on each save click, and both callbacks call saveImage. A save
                // therefore happens whether or not an ad arrives.
                rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, object : AdEventListener {
                    override fun onReceiveAd(ad: Ad) {
                        // saveImage runs right after showAd is called, not after the video
                        // finishes.
                        rewardedVideo.showAd()
                        saveImage()
                    }

                    override fun onFailedToReceiveAd(ad: Ad) {
                        saveImage()
                    }
                })

            }

        })


        val colorPicker: ImageButton = findViewById(R.id.imageButton2)

        colorPicker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showChromaColorPicker()
            }

        })



        val mainBackGround1: CardView = findViewById(R.id.image_1_cv)

        mainBackGround1.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {


                // Each background card composites a bundled drawable behind the foreground. Both
                // bitmaps go through ChromaUtils.getResizedBitmap with 512 by 512, and the
                // foreground is read from the content resolver again on every click.
                loadImageInImage(
                    ChromaUtils.getResizedBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.beaches_1
                        ), 512, 512
                    ),
                    ChromaUtils.getResizedBitmap(

                        MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            Uri.parse(intent.getStringExtra("uri"))
                        ), 512, 512
                    )
                )
            }

        })

        val mainBackGround2: CardView = findViewById(R.id.image_2_cv)

        mainBackGround2.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {


                loadImageInImage(
                    ChromaUtils.getResizedBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.feilds_1
                        ), 512, 512
                    ),
                    ChromaUtils.getResizedBitmap(
                        MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            Uri.parse(intent.getStringExtra("uri"))
                        ), 512, 512
                    )
                )
            }

        })

        val mainBackGround3: CardView = findViewById(R.id.image_3_cv)

        mainBackGround3.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {


                loadImageInImage(
                    ChromaUtils.getResizedBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.space_1
                        ), 512, 512
                    ),
                    ChromaUtils.getResizedBitmap(
                        MediaStore.Images.Media.getBitmap(
                            contentResolver,
                            Uri.parse(intent.getStringExtra("uri"))
                        ), 512, 512
                    )
                )
            }

        })

        // Opens a dialog offering gallery or camera as the source of a custom background.
        val getImageFromGallery: CardView = findViewById(R.id.get_img_from_gallery_cv)

        getImageFromGallery.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                showSelectionDialog()

            }

        })

    }

    /**
     * Saves the bitmap shown in main_iv, so it saves the latest composite, or the raw foreground
     * if no background was applied. The cast needs that drawable to be a BitmapDrawable; a null
     * drawable throws here.
     */
    fun saveImage() {
        val mainImageView: ImageView = findViewById(R.id.main_iv)
        val bitmap: Bitmap = (mainImageView.getDrawable() as BitmapDrawable).bitmap

        // The millisecond timestamp in the file name gives each save a new file in the "Chroma
        // Key" directory.
        ImageWorker.to(this@ChromaActivity)
            .directory("Chroma Key")
            .setFileName("chroma-key-" + System.currentTimeMillis())
            .withExtension(Extension.PNG)
            .save(bitmap, 100)


        Toast.makeText(this@ChromaActivity, "Image Saved", Toast.LENGTH_SHORT).show()

        // finish only schedules the activity's teardown, so the broadcast below still runs in this
        // call.
        finish()

        // Asks the media scanner to pick up the "Chroma Key" path. The file Uri is built from that
        // relative name, not from the path ImageWorker wrote to.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File("Chroma Key"))
        scanIntent.data = contentUri
        applicationContext.sendBroadcast(scanIntent)
    }

    /**
     * The color dialog reuses the view ids gallery_layout and camera_layout: the first means green
     * and the second means blue. Picking a color changes keyGreen and the button icon only. The
     * current preview is not recomputed; the new color applies from the next composite.
     */
    private fun showChromaColorPicker() {
        var dialog: Dialog = Dialog(this@ChromaActivity)
        dialog.setContentView(R.layout.chroma_color_selector_dialog)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        var greenLayout: LinearLayout = dialog.findViewById(R.id.gallery_layout)
        var blueLayout: LinearLayout = dialog.findViewById(R.id.camera_layout)
        greenLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                keyGreen = true
                findViewById<ImageButton>(R.id.imageButton2).setImageResource(R.drawable.ic_dot_green)
                dialog.cancel()
            }

        })

        blueLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                keyGreen = false
                findViewById<ImageButton>(R.id.imageButton2).setImageResource(R.drawable.ic_dot_blue)
                dialog.cancel()
            }

        })

        dialog.show()
    }

    /**
     * Replaces the key color in foreGround with transparency and then overlays the result on
     * background. Argument order matters: the first bitmap is drawn underneath. For example, with
     * keyGreen false a blue-screen photo becomes transparent where it was blue, and the beach
     * shows through.
     */
    private fun loadImageInImage(background: Bitmap, foreGround: Bitmap) {
        if (keyGreen) {
            findViewById<ImageView>(R.id.main_iv).setImageBitmap(
                ChromaUtils.overlay(
                    background,
                    ChromaUtils.replaceGreenByTransparent(foreGround)
                )
            )
        } else {
            findViewById<ImageView>(R.id.main_iv).setImageBitmap(
                ChromaUtils.overlay(
                    background,
                    ChromaUtils.replaceBlueByTransparent(foreGround)
                )
            )
        }

    }

    /**
     * The gallery and camera choices each start ImagePicker and then cancel the dialog at once.
     * The picker result arrives later through its own callback.
     */
    private fun showSelectionDialog() {
        var dialog: Dialog = Dialog(this@ChromaActivity)
        dialog.setContentView(R.layout.image_selector_dialog)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        var galleryLayout: LinearLayout = dialog.findViewById(R.id.gallery_layout)
        var cameraLayout: LinearLayout = dialog.findViewById(R.id.camera_layout)
        galleryLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadImagePicker()
                dialog.cancel()
            }

        })

        cameraLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraOpen()
                dialog.cancel()
            }

        })

        dialog.show()
    }


    /**
     * Lets the user pick a background from the gallery, with compress(1024) limiting the picked
     * file to about 1024 KB. On success the picked image becomes the background and the original
     * "uri" image the foreground, both sized 512 by 512 before compositing.
     */
    private fun loadImagePicker() {
        ImagePicker.with(this)
            .galleryOnly()
            .compress(1024)
            .start { resultCode, data ->
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // An interstitial is shown on each successful gallery pick, before the
                        // composite is built.
                        StartAppAd.showAd(this@ChromaActivity);

                        loadImageInImage(
                            ChromaUtils.getResizedBitmap(
                                MediaStore.Images.Media.getBitmap(
                                    contentResolver, data?.getData()
                                ), 512, 512
                            ),
                            ChromaUtils.getResizedBitmap(
                                MediaStore.Images.Media.getBitmap(
                                    contentResolver,
                                    Uri.parse(intent.getStringExtra("uri"))
                                ), 512, 512
                            )
                        )
                    }

                    // The library's error text from the result Intent is shown as is.
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(
                            this@ChromaActivity,
                            ImagePicker.getError(data),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    else -> {
                        // Any other result code, such as the user backing out, is reported as a
                        // cancel.
                        Toast.makeText(this@ChromaActivity, "Task Cancelled", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            }
    }

    /**
     * Works like loadImagePicker but takes a new photo as the background and shows no ad on
     * success.
     */
    private fun cameraOpen() {
        ImagePicker.with(this)
            .compress(1024)
            .cameraOnly()
            .start { resultCode, data ->
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        loadImageInImage(
                            ChromaUtils.getResizedBitmap(
                                MediaStore.Images.Media.getBitmap(
                                    contentResolver, data?.getData()
                                ), 512, 512
                            ),
                            ChromaUtils.getResizedBitmap(
                                MediaStore.Images.Media.getBitmap(
                                    contentResolver,
                                    Uri.parse(intent.getStringExtra("uri"))
                                ), 512, 512
                            )
                        )
                    }

                    // Camera errors get the same handling as gallery errors.
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(
                            this@ChromaActivity,
                            ImagePicker.getError(data),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                    else -> {
                        Toast.makeText(this@ChromaActivity, "Task Cancelled", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            }
    }

}
