/*
 * Wraps a LoginModel in an immutable data class, giving value equality and copy.
 */
package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.data.repository.model.LoginModel

data class UserSession(
    val loginModel: LoginModel
)
