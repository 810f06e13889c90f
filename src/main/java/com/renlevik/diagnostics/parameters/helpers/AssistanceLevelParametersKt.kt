@file:JvmName("AssistanceLevelParametersKt")

package com.renlevik.diagnostics.parameters.helpers
