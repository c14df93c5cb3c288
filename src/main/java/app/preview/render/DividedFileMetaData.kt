/*
 * Describes one image file by key (its file name), path and height.
 */
package app.preview.render

data class DividedFileMetaData(
    val fileKey: String,
    val filePath: String,
    val height: Int
)
