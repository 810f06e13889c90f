/*
 * Pairs a RepositoryResult with a random id, a consumed flag and its creation time; consume()
 * passes that id to the supplied callback.
 */
package com.renlevik.diagnostics.utils.viewmodel

import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import java.time.LocalTime
import java.util.UUID

data class ResultEvent<T>(
    val id: Long = UUID.randomUUID().mostSignificantBits,
    val result: RepositoryResult<T>,
    val consumed: Boolean = false,
    val creationInstant: LocalTime = LocalTime.now(),
    private val consume: (id: Long) -> Unit
) {
    fun consume() = consume.invoke(id)
}
