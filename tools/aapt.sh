#!/bin/sh
# Makes R for the app and every unpacked AAR, and the resource package Robolectric reads.
# Usage: aapt.sh <project dir> <build dir>   (run by the pom's antrun step)
set -e
base=$1; out=$2
res=""; packages=""
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages="$packages:$p"
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res $assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${packages#:}" -F "$out/resources.ap_"
