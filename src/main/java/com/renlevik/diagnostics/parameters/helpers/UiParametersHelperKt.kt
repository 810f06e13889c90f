package com.renlevik.diagnostics.parameters.helpers
