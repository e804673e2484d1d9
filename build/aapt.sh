#!/usr/bin/env bash
# Resource step of the build: puts each unpacked AAR's classes.jar on the classpath (main or test classes),
# runs Debian's aapt over the app's and the AARs' resources, and writes R.java and target/resources.ap_.
set -euo pipefail
target=${1:-target}
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  if [ -f "$dir/classes.jar" ]; then
    case $(basename "$dir") in
      monitor-*) out=$target/test-classes ;;
      *) out=$target/classes ;;
    esac
    unzip -qo "$dir/classes.jar" -d "$out"
  fi
  case $(basename "$dir") in appcompat-1.*) continue ;; esac  # its classes only: its res clash with appcompat-v7's
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
