/*
 * Loads firmware parameter definitions and exchanges firmware-parameter commands with a node over
 * CAN. File content is run through FwParamsDecipher.encDec and the result handed to
 * FwParamsXmlParser, either from a caller's byte array or from a fixed file in the application
 * resources directory. Each bus operation (read, reset, write) first calls connect and sends
 * nothing further if the node's reply is missing, unparseable or reports a major version below 3.
 * Every request is built by CommandAssembler.FwParams, wrapped as a WD protocol message and
 * awaited through the shared CanCommunicationManager, so the calls suspend until a reply or
 * failure arrives.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ConnectResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteData
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteDataResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteEndResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.log.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream

class FwParamsHelper(private val canCommunicationManager: CanCommunicationManager) {

    companion object {
        /**
         * Any exception from either the encDec step or the XML parse is caught, logged and turned
         * into null, so callers cannot tell which stage failed.
         */
        fun parseFile(fileContent: ByteArray): FwParams? {
            try {
                val decryptedFileBytes = FwParamsDecipher().encDec(fileContent)
                return FwParamsXmlParser().parse(decryptedFileBytes)
            } catch (e: Exception) {
                Log.e(e, "Unable to parse fwParams file")
                return null
            }
        }
    }

    suspend fun downloadAndParseFile(): FwParams? {
        // Runs on the IO dispatcher because the file is read with blocking stream calls.
        return withContext(Dispatchers.IO) {
            // The directory comes from the system property compose.application.resources.dir, and
            // the file name inside it is fixed, so no parameters choose which file is loaded.
            val resources = File(System.getProperty("compose.application.resources.dir"))
            val firmwareFile = resources.resolve("stdParameters.motCentr.toBeUpdated-missingParameters.enc.xml")
            // Same failure rule as the companion parseFile: any exception yields null after
            // logging.
            return@withContext try {
                val decryptedFileBytes = FwParamsDecipher().encDec(FileInputStream(firmwareFile))
                FwParamsXmlParser().parse(decryptedFileBytes)
            } catch (e: Exception) {
                Log.e(e, "Unable to parse fwParams file")
                null
            }
        }
    }

    /**
     * Lets code holding a helper instance parse bytes without going through the companion object.
     */
    fun parseFile(fileContent: ByteArray): FwParams? = Companion.parseFile(fileContent)

    suspend fun readFwParams(nodeId: Byte): ReadResponse? {
        // A null connect result aborts before the read request is sent.
        val initResp = connect(nodeId)
        if (initResp == null) return null

        val wdReq = CommandAssembler.FwParams(nodeId).buildReadReq()
        val message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
        val wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
        Log.d("Received FwParams read WD response: $wdResp")

        // Stays null when the reply is not Received or when ReadResponse.parse itself returns
        // null, so null covers both transport and payload failures.
        var resp: ReadResponse? = null
        if (wdResp is CanCommunicationManager.Request.Response.Received) {
            Log.d("Response FwParams read payload: ${wdResp.response}")
            resp = ReadResponse.parse(wdResp.response.message)
            Log.d("Parsed FwParams read response: $resp")
        } else Log.d("Invalid read response")

        return resp
    }

    suspend fun reset(nodeId: Byte): Boolean {
        // No reset request is sent unless connect succeeded.
        val initResp = connect(nodeId)
        if (initResp == null) return false

        val wdReq = CommandAssembler.FwParams(nodeId).buildResetReq()
        val message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
        val wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
        Log.d("Received FwParams reset WD response: $wdResp")

        var success = false
        // Success means only that a reply was Received; its payload is never parsed, so a node
        // refusing the reset still yields true.
        if (wdResp is CanCommunicationManager.Request.Response.Received) success = true
        else Log.d("Invalid reset response")

        return success
    }

    /**
     * Sends start, one data frame per parameter in list order, then end. A missing or refusing
     * reply aborts with false, leaving the session without an end frame; an empty list still sends
     * start and end.
     */
    suspend fun write(nodeId: Byte, writes: List<WriteParameter<*>>): Boolean {
        val initResp = connect(nodeId)
        // A failed connect returns false before the start frame is sent.
        if (initResp == null) return false

        // Start write
        var wdReq = CommandAssembler.FwParams(nodeId).buildWStartReq()
        var message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
        var wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
        Log.d("Received FwParams start WD response: $wdResp")

        if (wdResp is CanCommunicationManager.Request.Response.Received) {
            Log.d("Response FwParams start payload: ${wdResp.response}")

            // Write data
            for (write in writes) {
                // Each parameter is wrapped on its own, so a list of three parameters produces
                // three data frames between start and end.
                val data = WriteData(write)
                Log.d("Received FwParams writing data: $data")

                wdReq = CommandAssembler.FwParams(nodeId).buildWDataReq(data)
                message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
                wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
                Log.d("Received FwParams write WD response: $wdResp")

                if (wdResp is CanCommunicationManager.Request.Response.Received) {
                    Log.d("Response FwParams write payload: ${wdResp.response}")

                    val resp = WriteDataResponse.parse(wdResp.response.message)
                    Log.d("Parsed FwParams write response: $resp")
                    // A null parse result counts as a refusal, the same as success being false.
                    if (resp?.success != true) return false
                } else return false
            }

            // End write
            wdReq = CommandAssembler.FwParams(nodeId).buildWEndReq()
            message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
            wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
            Log.d("Received FwParams end WD response: $wdResp")

            if (wdResp is CanCommunicationManager.Request.Response.Received) {
                Log.d("Response FwParams end payload: ${wdResp.response}")

                val resp = WriteEndResponse.parse(wdResp.response.message)
                Log.d("Parsed FwParams end response: $resp")
                // The overall result comes from the end reply alone; earlier data replies were
                // already checked inside the loop.
                return resp?.success == true
            } else return false
        } else {
            return false
        }
    }

    /**
     * Every public bus operation starts with this call and opens a fresh exchange each time. For
     * example, a reply with vMajor 2 gives null, while vMajor 3 returns the parsed response.
     */
    private suspend fun connect(nodeId: Byte): ConnectResponse? {
        val wdReq = CommandAssembler.FwParams(nodeId).buildConnectReq()
        val message = CanCommunicationManager.ProtocolMessage.Wd.prepare(wdReq)
        val wdResp = canCommunicationManager.enqueueWdMessageSuspend(message)
        Log.d("Received FwParams connect WD response: $wdResp")

        // Remains null when the reply is not Received, which callers treat the same as a version
        // rejection.
        var resp: ConnectResponse? = null
        if (wdResp is CanCommunicationManager.Request.Response.Received) {
            Log.d("Response FwParams connect payload: ${wdResp.response}")
            resp = ConnectResponse.parse(wdResp.response.message)
            Log.d("Parsed FwParams connect response: $resp")

            // Only protocol major version 3 and above is supported
            if (resp == null || resp.vMajor < 3) {
                Log.d("Invalid FwParams version")
                resp = null
            }
        }

        return resp
    }
}
