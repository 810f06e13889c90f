#!/bin/sh
# Stand-in build, not part of the program: compiles the adapter stand-in of this folder into OUT_DIR as
# usb2canwrapped.dll, vcruntime140.dll and vcruntime140_1.dll (Linux shared libraries under the names that
# com.tallevio.jni.UsbToCan loads). Run by the pom; usage: build.sh OUT_DIR JAVA_HOME
set -e
out="$1"
java_home="$2"
here="$(dirname "$0")"
mkdir -p "$out"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o "$out/usb2canwrapped.dll" "$here/usb2canwrapped.c"
gcc -shared -fPIC -o "$out/vcruntime140.dll" "$here/vcruntime.c"
gcc -shared -fPIC -o "$out/vcruntime140_1.dll" "$here/vcruntime.c"
