package com.renlevik.diagnostics.ui

/**
 * A [Child] bound to a session; [asContent] wraps its content
 * in [RememberCurrentSession].
 */
open class SessionChild(
    val sessionConfiguration: Configuration.SessionConfiguration,
) : Child()
