/*
 * Declares a transport generic over its payload and connection-config types. A client is connected
 * with a config, then sends payloads addressed by destination() and reads them back through
 * read(), which may return null. Listener declares callbacks for connection changes and incoming
 * payloads.
 */
package com.renlevik.diagnostics.communication.transport

import com.tallevio.usb2can.GetStatusResult

interface TransportClient<P: TransportClient.Payload, C: TransportClient.Config> {

     abstract class Config

     abstract class Payload {
        abstract fun destination(): Long
        abstract fun getValue(): ByteArray
    }

    interface Listener<T: Payload> {
        fun onConnected()
        fun onDisconnected()
        fun onDataReceived(payload: T)
    }

    suspend fun connect(config: C): Boolean
    suspend fun disconnect(): Boolean
    suspend fun getCanalStatus(): GetStatusResult?
    suspend fun sendPayload(payload: P): Boolean
    suspend fun read(): P?
    fun addListener(listener: Listener<P>)
}
