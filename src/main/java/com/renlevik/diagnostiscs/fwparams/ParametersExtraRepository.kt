/*
 * Finds the bundled parameters JSON through the thread's context class loader and parses it on the
 * IO dispatcher. A missing resource throws IllegalArgumentException, while a null parse result
 * becomes an empty ParametersFile.
 */
package com.renlevik.diagnostiscs.fwparams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParametersExtraRepository {
    suspend fun loadOrDefault() : ParametersFile {
        val resourcesPath = "cm_parameters/parameters.json"
        val resource =
            Thread.currentThread().contextClassLoader.getResource(resourcesPath)
                    ?: throw IllegalArgumentException("Resource $resourcesPath not found")

        return withContext(Dispatchers.IO) {
            val parser = ParametersExtraParser()
            parser.parse(resource.openStream())
        } ?: ParametersFile(emptyList())
    }

}
