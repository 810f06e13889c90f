package com.renlevik.diagnostics.communication.wdprotocol

import com.renlevik.diagnostics.communication.wdprotocol.models.ChainResult
import com.renlevik.diagnostics.communication.wdprotocol.models.WdMessage
import com.renlevik.log.Log

/**
 * Keeps state between calls: currentMessage persists across addRawPayload calls until a chunk
 * completes or fails it, so one message may span several payloads.
 */
class WdProtocol {

    companion object{
        fun encode(data: ByteArray, dst: Byte, srv: Byte, opc: Byte): WdMessage {
            val wdMessage = WdMessage()
            wdMessage.encode(data, dst, srv, opc)
            return wdMessage
        }
    }

    var currentMessage: WdMessage? = null

    /** Add raw data to wprotocol and try to decode a new message
     * return list of Result found from encoded chunks
     *
     * raw data format: <cobsBytes>00 <cobsBytes>00 ... <cobsBytes>00
     * cobsBytes: cobsEncoded data with a 0 byte at the end, and no other 0 byte
     *
     * if multiple <data> encoded chunks are found
     * returns list of results */
    fun addRawPayload(rawPayload: ByteArray): List<Result>{
        val chunks = splitRawPayloadInChunks(rawPayload)
        return addRawChunkPayloadList(chunks)
    }

    /** split the actual raw payload, to chunks of cobs encoded packet,
     * each one ending with a 0 byte (the last chunk may have no ending 0 byte) */
    private fun splitRawPayloadInChunks(rawPayload: ByteArray): List<ByteArray>{
        val chunks = ArrayList<ByteArray>()
        var dataList: MutableList<Byte>? = null
        for (b in rawPayload) {
            if(dataList == null)
                dataList = mutableListOf()
            dataList.add(b)
            if(b == 0.toByte()){
                chunks.add(dataList.toByteArray())
                dataList = null
            }
        }
        // Trailing bytes with no 0 byte become the last chunk; for example, [1, 0, 2, 3] gives [1,
        // 0] and [2, 3]. Empty input gives no chunks.
        dataList?.let { chunks.add(it.toByteArray()) }
        return chunks
    }

    private fun addRawChunkPayloadList(rawChunks: List<ByteArray>): List<Result>{
        // NOT_DONE chunks add no entry, so the list can be shorter than the chunk count, or empty.
        return rawChunks.mapNotNull { chunk -> addRawChunkPayload(chunk) }
    }

    private fun addRawChunkPayload(rawData: ByteArray): Result?{
        val wdMessage = currentMessage ?: WdMessage().also { currentMessage = it }
        return when(val packetDecodeResult = wdMessage.addRawChunkPayload(rawData)){
            ChainResult.NOT_DONE -> null
            ChainResult.FAILED,
            ChainResult.SUCCESS ->{
                if( packetDecodeResult == com.renlevik.diagnostics.communication.wdprotocol.models.ChainResult.FAILED ||
                    wdMessage.hasInvalidPackets() ) {
                    Log.d("Invalid message found with packetDecodeResult $packetDecodeResult and " +
                            "invalid packets ${wdMessage.hasInvalidPackets()}")
                    // Both outcomes clear currentMessage, so the next chunk starts a new message.
                    Result.InvalidMessage(wdMessage).also { clearStatus() } }
                else Result.MessageAvailable(wdMessage).also{ clearStatus() }
            }
        }
    }


    private fun clearStatus(){
        currentMessage = null
    }


    sealed class Result(val message: WdMessage){
        class MessageAvailable(message: WdMessage): Result(message){
            override fun toString() = "MessageAvailable(message=$message)"
        }
        class InvalidMessage(message: WdMessage): Result(message){
            override fun toString() = "InvalidMessage(message=$message)"
        }
    }





}
