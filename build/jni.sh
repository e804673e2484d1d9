#!/usr/bin/env bash
# Native step of the build: compiles the stand-in for the app's native library Jzyt-jni (stubs/jni/jzyt_jni.c)
# with the machine's gcc into TARGET/native/libJzyt-jni.so, which the tests find on java.library.path.
set -euo pipefail
target=${1:-target}
java_home=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libJzyt-jni.so" stubs/jni/jzyt_jni.c
