/*
 * Passes a URL or file to the desktop's default browser or opening application. Each returns true
 * once the call is made, or logs and returns false when Desktop or that action is unsupported.
 */
package com.renlevik.diagnostics.utils

import com.renlevik.log.Log
import java.awt.Desktop
import java.io.File
import java.net.URI

fun openInBrowser(url: String): Boolean {
    val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null

    return if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
        // URI(url) throws on a malformed string, so a bad URL raises an exception rather than
        // returning false.
        val uri = URI(url)
        desktop.browse(uri)
        true
    } else {
        Log.d("Unable to open this link on browser: $url")
        false
    }
}

fun openFile(file: File): Boolean {
    val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null

    return if (desktop != null && desktop.isSupported(Desktop.Action.OPEN)) {
        desktop.open(file)
        true
    } else {
        Log.d("Unable to open this file : " + file.absolutePath)
        false
    }
}
