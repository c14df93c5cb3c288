/*
 * Signals a failed bitmap decode, optionally naming the DividedFileMetaData in its message.
 */
package com.zalrora.android.preview.exception

import app.preview.render.DividedFileMetaData

class ProttPreviewException : Exception {
    constructor() : super()
    constructor(info: DividedFileMetaData) : super("Decoding bitmap failed. $info")
}
