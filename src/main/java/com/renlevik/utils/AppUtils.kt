/*
 * Reports whether the JVM's os.name property starts with "Mac".
 */
package com.renlevik.utils

object AppUtils {
    fun isMac() : Boolean {
        return System.getProperty("os.name").startsWith("Mac")
    }
}
