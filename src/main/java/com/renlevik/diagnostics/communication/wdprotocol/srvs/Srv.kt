/*
 * Defines three message services as singleton objects, each listing its opcodes as enum entries.
 * Every entry carries the service id, a response timeout in milliseconds and the opcodes accepted
 * as a reply. An entry takes its reply opcodes from its service's baseResponseOpcs unless it lists
 * them explicitly, and its timeout from a per-service default. The parse functions turn a received
 * service byte, then an opcode byte, into these objects and throw RuntimeException for unknown
 * values.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

sealed class Srv(val srv: Byte) {
    /**
     * Common view of any service's opcode entry. responseOpcs is nullable in the type, but every
     * entry in this file supplies a list.
     */
    interface Opc {
        val srv: Byte
        val opc: Byte
        val timeout: Long
        val responseOpcs: List<Byte>?
    }

    object Bootloader : Srv(WdMessage.SRV_ID_BOOTLOADER) {
        private const val BASE_OPC_RESPONSE_ADDRESS: Byte = 0x80.toByte()
        /**
         * The reply opcode is the request minus -128, wrapped to a byte, which sets the high bit:
         * 0x00 gives 128, which becomes 0x80, and 0x02 gives 0x82.
         */
        override fun baseResponseOpcs(opc: Byte): List<Byte> {
            return listOf((opc - BASE_OPC_RESPONSE_ADDRESS).toByte())
        }

        private const val DEFAULT_COMMAND_TIMEOUT_MS = 2000L
        private const val PING_COMMAND_TIMEOUT_MS = 100L

        const val OPC_REQ_PING: Byte = 0x00
        const val OPC_REQ_SERIAL: Byte = 0x01
        const val OPC_REQ_METADATA: Byte = 0x02
        const val OPC_REQ_UPLOAD_START: Byte = 0x03
        const val OPC_REQ_UPLOAD_SETUP: Byte = 0x04
        const val OPC_RES_UPLOAD_GET_DATA: Byte = 0x05

        /**
         * These evaluate to 0x84 and 0x85. REQ_UPLOAD_SETUP accepts either 0x84 or 0x85 as a
         * reply, while the 0x05 entry accepts only 0x85.
         */
        const val OPC_RES_UPLOAD_SETUP: Byte = (OPC_REQ_UPLOAD_SETUP - BASE_OPC_RESPONSE_ADDRESS).toByte()
        const val OPC_REQ_UPLOAD_GET_DATA: Byte = (OPC_RES_UPLOAD_GET_DATA - BASE_OPC_RESPONSE_ADDRESS).toByte()

        /**
         * Bootloader entries default to a 2000 ms timeout and a single high-bit reply opcode.
         */
        enum class Opc(
            override val opc: Byte,
            override val timeout: Long = DEFAULT_COMMAND_TIMEOUT_MS,
            override val responseOpcs: List<Byte>? = baseResponseOpcs(opc)
        ) : Srv.Opc {
            // Ping waits only 100 ms.
            REQ_PING(
                opc = OPC_REQ_PING,
                timeout = PING_COMMAND_TIMEOUT_MS
            ),
            REQ_SERIAL(
                opc = OPC_REQ_SERIAL,
            ),
            REQ_METADATA(
                opc = OPC_REQ_METADATA
            ),
            REQ_UPLOAD_START(
                opc = OPC_REQ_UPLOAD_START
            ),
            REQ_UPLOAD_SETUP(
                opc = OPC_REQ_UPLOAD_SETUP,
                responseOpcs = listOf(OPC_RES_UPLOAD_SETUP, OPC_REQ_UPLOAD_GET_DATA)
            ),
            RES_UPLOAD_GET_DATA(
                opc = OPC_RES_UPLOAD_GET_DATA,
                responseOpcs = listOf(OPC_REQ_UPLOAD_GET_DATA)
            );

            // Ties every entry to the bootloader service id 0.
            override val srv: Byte =
                Bootloader.srv

            companion object {
                /**
                 * Searches the entries in order; an unknown byte throws RuntimeException.
                 */
                fun parse(opc: Byte): Opc {
                    return values().firstOrNull { it.opc == opc } ?: throw RuntimeException("Invalid Srv Bootloader opc value $opc")
                }
            }
        }
    }

    object FwParams : Srv(WdMessage.SRV_ID_FW_PARAMS) {
        /**
         * Replies use the next opcode. Requests are even, so 0x00 is answered with 0x01 and 0x08
         * with 0x09.
         */
        override fun baseResponseOpcs(opc: Byte): List<Byte> {
            return listOf((opc + 1).toByte())
        }

        /**
         * Most FwParams entries wait 1000 ms; REQ_W_END and REQ_SET_DEFAULT wait 5000 ms.
         */
        private const val DEFAULT_COMMAND_TIMEOUT_MS = 1000L
        private const val END_COMMAND_TIMEOUT_MS = 5000L

        const val OPC_REQ_CONNECT: Byte = 0x00
        const val OPC_REQ_READ: Byte = 0x02
        const val OPC_REQ_WRITE_START: Byte = 0x04
        const val OPC_REQ_WRITE_DATA: Byte = 0x06
        const val OPC_REQ_WRITE_END: Byte = 0x08
        const val OPC_REQ_SET_DEFAULT: Byte = 0x0A

        enum class Opc(
            override val opc: Byte,
            override val timeout: Long = DEFAULT_COMMAND_TIMEOUT_MS,
            override val responseOpcs: List<Byte>? = baseResponseOpcs(opc)
        ) : Srv.Opc {
            REQ_CONNECT(
                opc = OPC_REQ_CONNECT,
            ),
            REQ_READ(
                opc = OPC_REQ_READ,
            ),
            REQ_W_START(
                opc = OPC_REQ_WRITE_START
            ),
            REQ_W_DATA(
                opc = OPC_REQ_WRITE_DATA
            ),
            REQ_W_END(
                opc = OPC_REQ_WRITE_END,
                timeout = END_COMMAND_TIMEOUT_MS
            ),
            REQ_SET_DEFAULT(
                opc = OPC_REQ_SET_DEFAULT,
                timeout = END_COMMAND_TIMEOUT_MS
            );

            override val srv: Byte =
                FwParams.srv

            companion object {
                /**
                 * Same lookup as in Bootloader, over the FwParams entries.
                 */
                fun parse(opc: Byte): Opc {
                    return values().firstOrNull { it.opc == opc } ?: throw RuntimeException("Invalid Srv FwParams opc value $opc")
                }
            }
        }
    }

    object SingleParams : Srv(WdMessage.SRV_ID_SINGLE_PARAM) {
        /**
         * Same next-opcode rule: read 0x00 is answered with 0x01 and write 0x02 with 0x03. Both
         * entries use the 1000 ms default.
         */
        override fun baseResponseOpcs(opc: Byte): List<Byte> {
            return listOf((opc + 1).toByte())
        }

        private const val DEFAULT_COMMAND_TIMEOUT_MS = 1000L

        const val OPC_REQ_READ: Byte = 0x00
        const val OPC_REQ_WRITE: Byte = 0x02

        enum class Opc(
            override val opc: Byte,
            override val timeout: Long = DEFAULT_COMMAND_TIMEOUT_MS,
            override val responseOpcs: List<Byte>? = baseResponseOpcs(opc)
        ) : Srv.Opc {
            REQ_READ(
                opc = OPC_REQ_READ
            ),
            REQ_WRITE(
                opc = OPC_REQ_WRITE
            );

            override val srv: Byte =
                SingleParams.srv

            companion object {
                fun parse(opc: Byte): Opc {
                    return values().firstOrNull { it.opc == opc } ?: throw RuntimeException("Invalid Srv SingleParams opc value $opc")
                }
            }
        }
    }


    /**
     * Serves as the default responseOpcs of each enum entry, so each service object must supply
     * its own reply-opcode rule.
     */
    internal abstract fun baseResponseOpcs(opc: Byte): List<Byte>

    companion object {
        // Bootloader, FwParams (2) and SingleParams (3) are resolved here. Any other value
        // throws.
        fun parse(srv: Byte): Srv {
            return when(srv) {
                Bootloader.srv -> Bootloader
                FwParams.srv -> FwParams
                SingleParams.srv -> SingleParams
                else -> throw RuntimeException("Invalid srv value $srv")
            }
        }
    }
}
