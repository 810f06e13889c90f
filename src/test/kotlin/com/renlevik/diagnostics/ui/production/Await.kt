package com.renlevik.diagnostics.ui.production

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/** Polls a view model's state until read() gives a value; the view models work on real I/O. */
suspend fun <T : Any> awaitValue(timeoutMs: Long = 60_000, read: () -> T?): T = withTimeout(timeoutMs) {
    // Polls every 20 ms until read gives non-null; after timeoutMs withTimeout throws
    // TimeoutCancellationException.
    var value = read()
    while (value == null) {
        delay(20)
        value = read()
    }
    value
}
