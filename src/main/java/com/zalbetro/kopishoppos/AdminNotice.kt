package com.zalbetro.kopishoppos

/**
 * isError defaults to false, so a notice built with only a message counts as a non-error.
 */
internal data class AdminNotice(val message: String, val isError: Boolean = false)
