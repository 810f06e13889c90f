package com.renlevik.diagnostics.communication.wdprotocol.models

/**
 * Outcome of adding received bytes to a packet or to a chain of packets: more bytes are needed,
 * the packet or message is complete, or it failed to decode.
 */
enum class ChainResult {
    /**
     * Returned until a chunk ends with the 00 delimiter; no result can be read yet.
     */
    NOT_DONE,
    SUCCESS,
    FAILED,
}
