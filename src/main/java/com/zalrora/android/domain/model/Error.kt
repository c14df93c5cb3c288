/*
 * Holds an optional error message that is null when none is given.
 */
package com.zalrora.android.domain.model

data class Error(val error: String? = null)
