/*
 * Bundles the preview and image repositories that PreviewCleaner queries together.
 */
package app.preview.action

import app.preview.source.PreviewHost
import app.preview.source.ProjectDataSource

class PreviewSources(
    val previewRepository: ProjectDataSource,
    val imageRepository: PreviewHost
)
