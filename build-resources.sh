#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and runs Debian's
# aapt to make every R class and the resource APK that Robolectric reads, then Debian's aidl to
# make the Java of the app's AIDL interfaces.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages+=("$pkg")
done
# The ad SDK com.nornera.android.ads reads its ilm_* resources through its own R.
packages+=(com.nornera.android.ads)
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
rm -rf "$target/generated-sources/aidl"
mkdir -p "$target/generated-sources/aidl"
grep -rl --include='*.aidl' '^interface' "$base/src/main/aidl" | while read -r file; do
    aidl --lang=java -I "$base/src/main/aidl" -o "$target/generated-sources/aidl" "$file"
done
