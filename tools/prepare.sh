#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the classes of the AARs that the dependency plugin
# copied to target/aars, and builds R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    # androidx.test (brought by Robolectric) is for the tests only
    case "$name" in androidx.test.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    if unzip -l "$aar" classes.jar > /dev/null 2>&1; then
        unzip -p "$aar" classes.jar > "$target/aar-res/$name.jar"
        unzip -qo "$target/aar-res/$name.jar" -d "$out"
    fi
    if [ "$out" = "$target/classes" ] && unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
        rm -rf "$target/aar-res/$name"
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name/res")
        packages+=("$(grep -o 'package="[^"]*"' "$target/aar-res/$name/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
