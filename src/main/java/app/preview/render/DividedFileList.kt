/*
 * Holds sampled image files and maps each one to its name, path and sampled height.
 */
package app.preview.render

class DividedFileList(val files: List<SampledImageFile>) {
    fun toMetadata(): List<DividedFileMetaData> {
        return files.map { DividedFileMetaData(it.name, it.absolutePath, it.height) }
    }
}
