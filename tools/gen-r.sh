#!/bin/bash
# Unpacks the AARs (classes into the build, res/ to aapt) and makes R and resources.ap_ with one aapt run.
# $1 = project basedir, $2 = build directory, $3 = framework-res.apk
set -euo pipefail
BASE=$1; T=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
explode() { # $1 = dir of .aar files, $2 = unpack root, $3 = classes dest
  mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d="$2/$n"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
explode "$T/aar-files" "$T/aars" "$T/classes"
explode "$T/test-aar-files" "$T/test-aars" "$T/test-classes"
RES=(-S "$BASE/src/main/res"); PKGS=()
for d in "$T"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
mkdir -p "$T/generated-sources/r"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" \
  --extra-packages "$EXTRA" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
