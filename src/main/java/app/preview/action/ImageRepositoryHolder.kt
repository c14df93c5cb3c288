/*
 * Wraps one PreviewHost so subscribers can reach the image repository.
 */
package app.preview.action

import app.preview.source.PreviewHost

class ImageRepositoryHolder(val imageRepository: PreviewHost)
