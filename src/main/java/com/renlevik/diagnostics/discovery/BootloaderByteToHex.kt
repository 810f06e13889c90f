/*
 * Function object that renders a single byte as hex text.
 */
package com.renlevik.diagnostics.discovery

import com.renlevik.utils.toHex

internal object BootloaderByteToHex : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return byte.toHex()
    }
}
