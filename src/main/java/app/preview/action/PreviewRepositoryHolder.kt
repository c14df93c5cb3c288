/*
 * Wraps one ProjectDataSource so callers can reach the preview repository.
 */
package app.preview.action

import app.preview.source.ProjectDataSource

class PreviewRepositoryHolder(val previewRepository: ProjectDataSource)
