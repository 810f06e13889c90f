/*
 * Converts between XML firmware-parameter documents and FwParams with Simple XML's Persister. The
 * stream and byte overloads turn their input into text with asUtf8String and hand it to the string
 * overload, and the stream is read with Dispatchers.IO. Parsed FwParams can then be mapped to
 * ParsedParameter entries.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.utils.asUtf8String
import com.renlevik.utils.read

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.coroutines.Dispatchers

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

class FwParamsXmlParser {

    suspend fun parse(inputStream: InputStream): FwParams {
        return parse(inputStream.read(Dispatchers.IO).asUtf8String())
    }

    fun parse(fileContent: ByteArray): FwParams = parse(fileContent.asUtf8String())

    fun parse(fileContent: String): FwParams {
        val serializer: Serializer = Persister()
        return serializer.read(FwParams::class.java, fileContent)
    }

    fun FwParams.parse() = parametersList.map {
        ParsedParameter.from(it)
    }

    fun encode(fwParams: FwParams): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val serializer: Serializer = Persister()
        serializer.write(fwParams, outputStream)
        return outputStream.toByteArray()
    }

}

/**
 * Returns the first entry with a matching id, so with duplicate ids the earliest wins. A null list
 * or no match gives null.
 */
fun List<ParsedParameter<Any>>?.getParam(id: Int): ParsedParameter<Any>? = this?.firstOrNull { it.id == id }
