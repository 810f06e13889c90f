/*
 * Wraps a single UserModel, and equality follows that user.
 */
package com.renlevik.diagnostics.data.repository.model

data class LoginModel(
    val user: UserModel,
)
