package com.zalrora.android.preview.exception

import app.preview.render.DividedFileMeta

class ProttPreviewException : Exception {
    constructor() : super()
    /**
     * The message includes the failing piece's metadata.
     */
    constructor(info: DividedFileMeta) : super("Decoding bitmap failed. $info")
}
