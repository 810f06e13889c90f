/*
 * Suspending helpers that read an InputStream on the given dispatcher in 1024-byte chunks, either
 * into memory or into a file. Writing a byte array to a file wraps the array in a stream and
 * reuses the file copy. Each helper closes the input stream when it finishes and checks for
 * cancellation between chunks.
 */
package com.renlevik.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlin.io.deleteRecursively
import kotlin.io.use
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun InputStream.read(ioDispatcher : CoroutineDispatcher): ByteArray = withContext(ioDispatcher) {
    this@read.use { input ->
        ByteArrayOutputStream().use { output ->
            var bytesRead: Int
            val buffer = ByteArray(1024)
            bytesRead = input.read(buffer)
            while (bytesRead != -1) {
                // This runs before each chunk is written: a cancelled coroutine stops reading,
                // closes both streams and throws CancellationException instead of returning
                // partial data.
                if(!isActive) {
                    input.close()
                    output.close()
                    throw CancellationException()
                }
                output.write(buffer, 0, bytesRead)
                bytesRead = input.read(buffer)
            }
            output.toByteArray()
        }
    }
}
suspend fun InputStream.copy(ioDispatcher : CoroutineDispatcher, outputFile : File): File {
    return withContext(ioDispatcher) {
        this@copy.use { input ->
            FileOutputStream(outputFile).use { output ->
                var bytesRead: Int
                val buffer = ByteArray(1024)
                bytesRead = input.read(buffer)
                while (bytesRead != -1) {
                    if(!isActive) {
                        input.close()
                        output.close()
                        // Deletes the partly written file before throwing, so a cancelled copy
                        // leaves no truncated output behind.
                        outputFile.deleteRecursively()
                        throw CancellationException()
                    }
                    output.write(buffer, 0, bytesRead)
                    bytesRead = input.read(buffer)
                }
            }
        }
        // Returns the same File it was given, which lets write hand it straight back to its
        // caller.
        outputFile
    }

}
suspend fun ByteArray.write(ioDispatcher : CoroutineDispatcher, outputFile : File) : File = ByteArrayInputStream(this).copy(ioDispatcher, outputFile)
