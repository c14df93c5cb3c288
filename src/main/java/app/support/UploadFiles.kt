/*
 * Wraps an image file in a Retrofit TypedFile, choosing its MIME type from the file extension,
 * which is compared in lower case under the US locale.
 */
package app.support

import java.io.File
import java.util.Locale
import retrofit.mime.TypedFile

fun toTypedFile(imageFile: File): TypedFile {
    return when {
        imageFile.name.lowercase(Locale.US).endsWith(".png") -> {
            TypedFile("image/png", imageFile)
        }
        imageFile.name.lowercase(Locale.US).endsWith(".jpeg") || imageFile.name.lowercase(Locale.US).endsWith(".jpg") -> {
            TypedFile("image/jpeg", imageFile)
        }
        imageFile.name.lowercase(Locale.US).endsWith(".gif") -> {
            TypedFile("image/gif", imageFile)
        }
        else -> {
            // Any other extension, or no extension at all, throws rather than guessing a type.
            throw IllegalArgumentException("Unsupported extension: ${imageFile.name}")
        }
    }
}
