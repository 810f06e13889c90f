/*
 * Holds a breadcrumb label plus an outline flag that defaults to false.
 */
package com.renlevik.diagnostics.composables

data class BreadcrumbItem(
    val text: String,
    val outline: Boolean = false
)
