/*
 * Reads the whole input stream on the IO dispatcher, decodes the bytes as UTF-8 and parses them
 * into a ParametersFile, building a fresh Moshi instance and adapter on every call.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.utils.asUtf8String
import com.renlevik.utils.read
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.InputStream
import kotlinx.coroutines.Dispatchers

class ParametersExtraParser {
    private fun getJsonAdapter() : JsonAdapter<ParametersFile> {
        val moshi = Moshi.Builder().build()
        return moshi.adapter(ParametersFile::class.java)
    }

    suspend fun parse(inputStream: InputStream) : ParametersFile? {
        val jsonAdapter = getJsonAdapter()
        val bytes = inputStream.read(Dispatchers.IO)
        return jsonAdapter.fromJson(bytes.asUtf8String())
    }
}
