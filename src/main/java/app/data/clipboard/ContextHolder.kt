/*
 * Wraps an Android Context in one read-only property so it can be passed as a single object.
 */
package app.data.clipboard

import android.content.Context

class ContextHolder(val context: Context)
