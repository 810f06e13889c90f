/*
 * Encodes and decodes zero-terminated frames in which byte 0 and each replaced zero hold the
 * distance to the next zero, so only the terminator stays 0. encode works on a copy, while decode
 * rewrites the given array in place and returns that same array. Both return null on failure and
 * record the cause in the shared error field.
 */
package com.renlevik.diagnostics.communication.wdprotocol.codecs

import com.renlevik.utils.toUnsignedByte

/** Cobs helper class that can encode and decode data in place
 * Encoded data:
 * REPLACED_DATA_INDEX DATA REPLACED_DATA_INDEX DATA ... DATA 00
 *
 * The first byte holds the index of the first replaced 0 byte, every replaced 0 byte
 * holds the distance to the next one, and the last 0 byte is left as it is.
 *
 * Data to encode must end with a 0 byte, otherwise encode fails with ENCODE_MISSINGEND
 * */
class CobsCodec {

    enum class Error{
        NO_ERROR,
        DECODE_DATAEMPTY,
        DECODE_INVALIDINDEX,
        ENCODE_MISSINGEND
    }

    companion object{

        /**
         * Shared by all callers and written only on failure paths, so it is meaningful only right
         * after a null result.
         */
        var error: Error = Error.NO_ERROR


        fun decode(data: ByteArray): ByteArray?{
            if(data.isEmpty()){
                error = Error.DECODE_DATAEMPTY
                return null
            }

            // Byte 0 is read unsigned, so offsets up to 255 work.
            var smallDataIndex = data.getOrNull(0)?.toUnsignedByte() ?: return null
            if(!indexValid(smallDataIndex, data)) {
                error = Error.DECODE_INVALIDINDEX
                return null
            }

            // Each nonzero byte reached is a distance to the next replaced zero; it is set back to
            // 0 and followed. Example: [2,5,2,7,0] goes 2 to 4 and stops at the final 0, giving
            // [2,5,0,7,0].
            while ( data[smallDataIndex] != 0.toByte() ){
                val currByte = data.getOrNull(smallDataIndex) ?: return null
                val nextSmallDataIndex = currByte.toUnsignedByte()
                data[smallDataIndex] = 0.toByte()
                smallDataIndex += nextSmallDataIndex
                if(!indexValid(smallDataIndex, data)){
                    error = Error.DECODE_INVALIDINDEX
                    return null
                }
            }
            return data
        }


        fun encode(data: ByteArray): ByteArray?{
            if(!endsWithZero(data)) {
                error = Error.ENCODE_MISSINGEND
                return null
            }

            val encodedData = data.copyOf()
            // numberOfZeros skips byte 0. A count of one means only the terminator, so byte 0
            // points straight at it, e.g. [x,5,6,0] becomes [3,5,6,0].
            if(numberOfZeros(data) == 1){
                encodedData[0] = data.size.minus(1).toByte()
                return encodedData
            }

            else {
                encodedData[0] = indexOfFirstZero(data)!!.toByte()
                var lastEncodedIndex = -1
                var nextEncodeIndex = 0
                // nextEncodeIndex counts steps since the previous zero, and at each later zero
                // that count is written into the previous zero's slot. Example: [x,5,0,7,0] gives
                // [2,5,2,7,0].
                for(index in data.indices){
                    nextEncodeIndex++
                    if(data[index] == 0.toByte()){
                        if(lastEncodedIndex != -1)
                            encodedData[lastEncodedIndex] = nextEncodeIndex.toByte()
                        lastEncodedIndex = index
                        nextEncodeIndex = 0
                    }
                }
            }
            return encodedData
        }


        private fun endsWithZero(data: ByteArray): Boolean{
            if(data.isEmpty()) return false
            return data[data.size-1] == 0.toByte()
        }

        private fun numberOfZeros(data: ByteArray): Int{
            var zeros = 0
            for(i in 1 until data.size){
                if(data[i] == 0.toByte())
                    zeros ++
            }
            return zeros
        }

        fun indexOfFirstZero(data: ByteArray): Int?{
            for(i in 1 until data.size){
                if(data[i] == 0.toByte())
                    return i
            }
            return null
        }

        private fun indexValid(dataIndex: Int, data: ByteArray): Boolean{
            return dataIndex in data.indices
        }


    }
}
