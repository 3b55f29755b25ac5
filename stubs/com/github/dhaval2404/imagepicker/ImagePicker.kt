// Stand-in for the dhaval2404 image picker, which no registry serves: it opens the system's gallery
// or camera, copies the photo into the app's cache folder, re-encoded as JPEG at a lower quality
// while it is larger than the compress size, and hands the copy's uri to the callback.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object ImagePicker {
    const val RESULT_ERROR = Activity.RESULT_FIRST_USER
    internal const val EXTRA_FILE_PATH = "imagepicker.file_path"
    internal const val EXTRA_ERROR = "imagepicker.error"

    fun with(activity: FragmentActivity) = Builder(activity)

    fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown error"

    fun getFilePath(data: Intent?): String? = data?.getStringExtra(EXTRA_FILE_PATH)

    fun getFile(data: Intent?): File? = getFilePath(data)?.let { File(it) }

    class Builder(private val activity: FragmentActivity) {
        private var camera = false
        private var maxKb = 0

        /**
         * With neither galleryOnly nor cameraOnly called, this stub opens the gallery, whereas the
         * library asks the user to choose gallery or camera.
         */
        fun galleryOnly() = apply { camera = false }

        fun cameraOnly() = apply { camera = true }

        fun compress(maxKb: Int) = apply { this.maxKb = maxKb }

        fun start(completionHandler: (Int, Intent?) -> Unit) {
            val fragment = PickerFragment()
            fragment.camera = camera
            fragment.maxKb = maxKb
            fragment.completionHandler = completionHandler
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        }
    }
}

/** Headless fragment that starts the gallery or camera and receives its result. */
class PickerFragment : Fragment() {
    var camera = false
    var maxKb = 0
    var completionHandler: ((Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = if (camera) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        else Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        requireFragmentManager().beginTransaction().remove(this).commit()
        val handler = completionHandler ?: return
        if (resultCode != Activity.RESULT_OK) {
            handler(resultCode, data)
            return
        }
        try {
            handler(Activity.RESULT_OK, copyToCache(data))
        } catch (e: Exception) {
            handler(ImagePicker.RESULT_ERROR, Intent().putExtra(ImagePicker.EXTRA_ERROR, e.message))
        }
    }

    private fun copyToCache(data: Intent?): Intent {
        val bitmap = if (camera) data?.extras?.get("data") as Bitmap?
        else data?.data?.let { uri ->
            requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        bitmap ?: throw IOException("Unable to read the image")
        var quality = 100
        var bytes = encode(bitmap, quality)
        // When compress is never called maxKb stays 0, so this stub re-encodes every image down to
        // quality 10; the library leaves the image uncompressed unless compress is set.
        while (bytes.size > maxKb * 1024 && quality > 10) {
            quality -= 10
            bytes = encode(bitmap, quality)
        }
        val file = File(requireContext().cacheDir, "IMG_" + System.currentTimeMillis() + ".jpg")
        file.writeBytes(bytes)
        return Intent().setData(Uri.fromFile(file)).putExtra(ImagePicker.EXTRA_FILE_PATH, file.absolutePath)
    }

    private fun encode(bitmap: Bitmap, quality: Int): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
