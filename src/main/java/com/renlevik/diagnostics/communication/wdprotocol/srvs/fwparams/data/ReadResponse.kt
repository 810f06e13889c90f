package com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data

import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage

/**
 * Reply to a fwparams read: every parameter as its type code followed by its value, in id order
 * from 0, the same records a write sends.
 */
class ReadResponse(val params: List<ReadParameter<Any>>) {

    fun getParamById(paramId: Int): ReadParameter<Any>? = params.getParam(paramId)

    override fun toString(): String {
        return "ReadResponse(params=$params)"
    }

    companion object {
        /**
         * An unknown type code or a value cut short makes the whole reply invalid.
         */
        fun parse(message: WdMessage): ReadResponse? {
            val payload = message.payload
            val params = mutableListOf<ReadParameter<Any>>()
            var offset = 0
            while (offset < payload.size) {
                val type = ReadParamType.parse(payload[offset]) ?: return null
                offset++
                val size = type.valueSize(payload, offset) ?: return null
                if (offset + size > payload.size) return null
                params += ReadParameter(params.size, type, type.parseData(payload.copyOfRange(offset, offset + size)))
                offset += size
            }
            return ReadResponse(params)
        }
    }
}

/**
 * Returns the first parameter with this id, or null when the list is null or holds no match.
 */
fun List<ReadParameter<Any>>?.getParam(id: Int) = this?.firstOrNull { it.paramId == id }
