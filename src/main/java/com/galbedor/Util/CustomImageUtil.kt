/*
 * Image helpers: resolve a content Uri to a file path, read that file's EXIF orientation as
 * degrees, rotate a bitmap by those degrees, and encode a bitmap as Base64 PNG text. The degrees
 * from getExifOrientation (0, 90, 180 or 270) can go straight into rotate, which returns its input
 * untouched for 0.
 */
package com.galbedor.Util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.util.Log

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayOutputStream
import java.io.IOException

object CustomImageUtil {
    fun getRealPathFromURI(context: Context, contentURI: Uri): String {
        val cursor = context.contentResolver.query(contentURI, null, null, null, null)
        return if (cursor == null) {
            // With no cursor the Uri's own path is used, and the !! throws NullPointerException if
            // the Uri has no path.
            contentURI.path!!
        } else {
            // Only the DATA column of the first row is read, and the cursor is closed before
            // returning. With no row or no DATA column the Uri's own path is returned too.
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            val path = if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx) else null
            cursor.close()
            path ?: contentURI.path!!
        }
    }

    fun encodeTobase64(image: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 60 is ignored and does not shrink the output.
        image.compress(Bitmap.CompressFormat.PNG, 60, baos)
        // DEFAULT inserts line breaks into the text every 76 characters.
        val imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        Log.d("Image Log:", imageEncoded)
        return imageEncoded
    }

    fun getExifOrientation(filepath: String): Int {
        var degree = 0
        var exif: ExifInterface? = null
        try {
            // An unreadable file is only logged, and the method then returns 0.
            exif = ExifInterface(filepath)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        if (exif != null) {
            // -1 marks an absent tag; it and every value other than the three rotations, mirrored
            // orientations included, leave the result at 0.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            if (orientation != -1) {
                degree = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        }
        return degree
    }

    fun rotate(b: Bitmap?, degrees: Int): Bitmap? {
        var b = b
        if (degrees != 0 && b != null) {
            val m = Matrix()
            // The pivot is the centre, and createBitmap sizes its result to the rotated bounds, so
            // a 400×300 bitmap turned 90 degrees comes back 300×400.
            m.setRotate(
                degrees.toFloat(), b.width
                    .toFloat() / 2, b.height
                    .toFloat() / 2
            )
            try {
                val b2 = Bitmap.createBitmap(
                    b, 0, 0, b
                        .width, b.height, m, true
                )
                // createBitmap may return the source itself; only a new bitmap causes the input to
                // be recycled, after which the caller may use only the returned one.
                if (b != b2) {
                    b.recycle()
                    b = b2
                }
            } catch (ex: OutOfMemoryError) {
                // We have no memory to rotate. Return the original bitmap.
                ex.printStackTrace()
            }
        }
        return b
    }
}
