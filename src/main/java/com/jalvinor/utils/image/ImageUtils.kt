package com.jalvinor.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

object ImageUtils {
    /** Downloads the image at url into a temporary file. */
    fun saveImageUrlToFile(url: String): File {
        val file = File.createTempFile("share", ".jpg")
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    fun saveImageUrlToBitmap(url: String): Bitmap? = URL(url).openStream().use { BitmapFactory.decodeStream(it) }

    /** The image at url, or null when it cannot be had. */
    fun getBitmap(url: String): Bitmap? = try {
        saveImageUrlToBitmap(url)
    } catch (e: Exception) {
        null
    }

    /** JPEG bytes of bitmap, at lower quality and then smaller sizes until they fit in maxBytes. */
    fun createBitmapThumbnail(bitmap: Bitmap, maxBytes: Int): ByteArray? {
        var image = bitmap
        var quality = 100
        while (true) {
            val out = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= maxBytes) return out.toByteArray()
            if (quality > 10) quality -= 10
            else if (image.width > 1 && image.height > 1) image = Bitmap.createScaledBitmap(image, image.width / 2, image.height / 2, true)
            else return null
        }
    }
}
