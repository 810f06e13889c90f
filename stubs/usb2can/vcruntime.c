/*
 * Stand-in, not part of the program: the Windows C runtime libraries vcruntime140.dll and vcruntime140_1.dll,
 * which com.tallevio.jni.UsbToCan loads before the adapter wrapper. On Linux the wrapper stand-in needs nothing
 * from them, so the pom builds this empty source into two loadable shared libraries under those names.
 */
