/*
 * Defines the one-byte operation codes of CAN register messages and, through getAcceptedResponse,
 * which codes may answer a given request.
 */
package com.renlevik.diagnostics.communication.canregisters.models

enum class OpCode(val opcode: Byte) {
    ERR(0x00),
    BROADCAST_NOTIFY(0x01),
    UNICAST_REQ_SET(0x02),
    UNICAST_REQ_GET(0x03),
    UNICAST_REQ_RESET(0x04),
    UNICAST_RESP_OK(0x05),
    UNICAST_RESP_ERR_VAL(0x06),
    UNICAST_RESP_ERR_REG(0x07),
    UNICAST_RESP_ERR_UNAVAIL(0x08),
    UNICAST_RESP_ERR_DATAFORMAT(0x09),
    UNICAST_RESP_ERR_TIMEOUT(0x0A),
    UNICAST_RESP_ERR_NOTEXIST(0x0B),
    UNICAST_REQ_GET_INFOREG(0x0C);
    companion object {
        fun parse(opcode: Byte) = values().firstOrNull { it.opcode == opcode }

        /**
         * Each request code (set, get, reset or info-register get) accepts the OK reply or any of
         * the six error replies, with ERR not among them. Broadcast notifications and replies
         * return null because nothing answers them.
         */
        fun getAcceptedResponse(opCode: OpCode) = when (opCode) {
            BROADCAST_NOTIFY -> null
            ERR, UNICAST_RESP_OK, UNICAST_RESP_ERR_VAL, UNICAST_RESP_ERR_REG, UNICAST_RESP_ERR_UNAVAIL,
            UNICAST_RESP_ERR_DATAFORMAT, UNICAST_RESP_ERR_TIMEOUT, UNICAST_RESP_ERR_NOTEXIST -> null
            UNICAST_REQ_SET, UNICAST_REQ_GET, UNICAST_REQ_RESET, UNICAST_REQ_GET_INFOREG ->
                listOf(UNICAST_RESP_OK, UNICAST_RESP_ERR_VAL, UNICAST_RESP_ERR_REG, UNICAST_RESP_ERR_UNAVAIL,
                    UNICAST_RESP_ERR_DATAFORMAT, UNICAST_RESP_ERR_TIMEOUT, UNICAST_RESP_ERR_NOTEXIST)
        }
    }
}
