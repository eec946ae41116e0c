/*
 * Effect cleanup with nothing to release, so dispose does nothing.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.DisposableEffectResult

private class NoopDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
