/*
 * Wraps a result as an optional value, a success flag, a numeric code and an optional Error.
 */
package app.domain.repository

import com.zalrora.android.domain.model.Error

interface Resource<T> {
    val value: T?
    val isSuccess: Boolean
    val code: Int
    val error: Error?
}
