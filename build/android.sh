#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied into target/aar-files, puts their classes on the
# class paths (target/classes; androidx.test ones into target/test-classes) and runs Debian's aapt
# to make R for the app and for every library package that uses its own R, and the resource APK
# that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/resources.apk"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for f in "$t"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir="$t/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    dest="$t/classes"
    case "$name" in androidx.test*) dest="$t/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest"; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.apk" 2>&1 | grep -v 'nothing matches overlay file\|^ *$' || true
test -f "$t/resources.apk"
