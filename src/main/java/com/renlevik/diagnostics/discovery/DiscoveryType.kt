/*
 * Two values choosing between a normal and a deep discovery.
 */
package com.renlevik.diagnostics.discovery

enum class DiscoveryType {
    NORMAL,
    DEEP,
}
