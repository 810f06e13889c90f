package com.renlevik.diagnostics.firmware
