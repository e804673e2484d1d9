#!/usr/bin/env bash
# Native step of the build: compiles the stand-in for the app's native library Jzyt-jni (stubs/jni/jzyt_jni.c)
# with the machine's gcc into TARGET/native/libJzyt-jni.so, which the tests find on java.library.path.
set -euo pipefail
target=${1:-target}
java_home=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libJzyt-jni.so" stubs/jni/jzyt_jni.c
# the KOAL tunnel's libraries (com.brabevia.sdk.ServiceCtrl): a plain TCP relay stand-in (stubs/jni/brabevia.c);
# crypto_ex and ssl_ex, which ServiceCtrl loads first, hold nothing of their own here
gcc -shared -fPIC -O2 -Wall -pthread -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libbrabevia.so" stubs/jni/brabevia.c
printf '' | gcc -shared -fPIC -x c -o "$target/native/libcrypto_ex.so" -
printf '' | gcc -shared -fPIC -x c -o "$target/native/libssl_ex.so" -
