#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the Android libraries (aar) that Maven copied to
# target/aars, puts their classes where javac and surefire see them, then runs Debian's aapt over
# the app's resources and theirs: R.java (package fr.ellarel.android.ellarel) and the resource apk
# that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
resdirs=(-S "$base/src/main/res")

unpack() { # $1: folder of copied aars, $2: where their classes go
  mkdir -p "$2"
  for aar in "$aars/$1"/*.aar; do
    dir=$aars/unpacked/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ "$1" = main ] && [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  done
}
unpack main "$target/classes"
unpack test "$aars/test-classes"

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" --custom-package fr.ellarel.android.ellarel \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.afollestad.materialdialogs:me.zhanghai.android.materialprogressbar \
  -F "$target/resources.ap_"
# The app keeps its own fr.ellarel.android.ellarel.Manifest: drop the one aapt writes.
find "$gen" -name Manifest.java -delete
