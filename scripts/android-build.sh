#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied into
# target/aar/main and target/aar/test: their classes go to target/aar/main-classes and
# target/aar/test-classes; then Debian's aapt builds R (target/generated-sources/r) and the
# resource package (target/resources.ap_) from src/main/res and the main AARs' res folders.
set -euo pipefail
t=target/aar
res=()
pkgs=()
for scope in main test; do
    mkdir -p "$t/$scope-classes"
    for aar in "$t/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        if [ "$scope" = test ] && [ -e "$t/main/$name.aar" ]; then continue; fi
        dir="$t/x/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$t/$scope-classes"; fi
        done
        if [ "$scope" = main ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
