package com.zalbetro.kopishoppos.subscription

// Masks license keys, API keys and tokens before the message is logged.
internal fun safeSubscriptionDiagnosticMessage(failure: Throwable): String =
    failure.message.orEmpty()
        .replace(Regex("(?i)(license[_-]?key|api[_-]?key|token)=([^&\\s]+)"), "$1=<redacted>")
        .take(240)
        .ifBlank { "<none>" }
