/*
 * Two values marking whether discovery is still loading or done.
 */
package com.renlevik.diagnostics.discovery

enum class DiscoveryState {
    LOADING,
    DONE,
}
