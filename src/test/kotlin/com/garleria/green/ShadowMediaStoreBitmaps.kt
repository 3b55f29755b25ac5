package com.garleria.green

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Reads the real photo; Robolectric's own getBitmap answers a blank bitmap whatever the uri. */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaStoreBitmaps {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap? {
            return cr.openInputStream(url)?.use { BitmapFactory.decodeStream(it) }
        }
    }
}
