package com.renlevik.diagnostics.discovery

/**
 * Matching is by device alone, so a list holding one device from both sources returns whichever
 * comes first.
 */
fun List<DiscoveryResult>.find(device: Device) = find { it.device == device }

fun List<DiscoveryResult>.found(device: Device) = find(device) != null
fun List<DiscoveryResult>.misses(device: Device) = !found(device)

/**
 * Sorts by the enum declaration order of Device, so reordering its constants changes this order.
 */
fun List<DiscoveryResult>.ordered() = sortedBy { it.device.ordinal }
