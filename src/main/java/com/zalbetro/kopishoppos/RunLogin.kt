/*
 * Logs in with the trimmed email and the untrimmed password, holding busy while waiting and
 * setting error when login returns false.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState

internal suspend fun runLogin(
    busy: MutableState<Boolean>,
    email: MutableState<String>,
    password: MutableState<String>,
    error: MutableState<Boolean>,
    onLogin: suspend (String, String) -> Boolean,
) {
    busy.value = true
    error.value = !onLogin(email.value.trim(), password.value)
    busy.value = false
}
