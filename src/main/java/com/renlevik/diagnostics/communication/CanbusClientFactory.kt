package com.renlevik.diagnostics.communication

import com.renlevik.diagnostics.communication.transport.CanbusClient

/**
 * Supplies the default CAN bus client.
 */
internal object CanbusClientFactory : () -> CanbusClient {
    /**
     * Each call builds a new client; callers share nothing through this factory.
     */
    override fun invoke(): CanbusClient = CanbusClient()
}
