#!/bin/bash
# Run by Maven in generate-sources, after the AARs were copied to target/aar/<scope>/.
# Unzips each AAR's classes into the class path (test-scope ones into target/test-classes) and
# makes R and the binary resources (target/resources.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $T/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    out=$T/classes
    if [ "$scope" = test ]; then out=$T/test-classes; fi
    dir=$T/aar-res/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out -x 'META-INF/*'; fi
    done
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
