#!/usr/bin/env bash
# Builds the stand-ins of native libraries (stubs/jni) into TARGET/native, the directory that
# the tests and the start command put on java.library.path: libsdkjni.so, whose native IApiFacade.create
# hands over to the Java core (stubs/java/com/zallavo/sdk/core), and empty libcurl, libgnustl_shared,
# libkook-sdk and libprotobuf_lite, which app.core2.NativeApi loads too; and Fresco's libimagepipeline (the
# pipeline's native memory) and libnative-imagetranscoder (JPEG resizing, handed to stubs/java). Usage: jni.sh
# TARGET JAVA_HOME
set -euo pipefail
target=$1; jhome=$2
cd "$(dirname "$0")/.."
out="$target/native"
mkdir -p "$out"
inc="$jhome/include"
[ -f "$inc/jni.h" ] || inc="$(dirname "$jhome")/include"
for name in sdkjni imagepipeline native-imagetranscoder; do
  if [ ! -f "$out/lib$name.so" ] || [ stubs/jni/$name.c -nt "$out/lib$name.so" ]; then
    gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" stubs/jni/$name.c -o "$out/lib$name.so"
  fi
done
for name in curl gnustl_shared kook-sdk protobuf_lite; do
  [ -f "$out/lib$name.so" ] || gcc -shared -fPIC stubs/jni/empty.c -o "$out/lib$name.so"
done
