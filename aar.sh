#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks every AAR listed in target/aars.txt,
# puts their classes in target/classes and links all resources with aapt into R and an .ap_.
# Usage: bash aar.sh TARGET_DIR APP_PACKAGE LOCAL_MAVEN_REPOSITORY
set -euo pipefail
target=$1
app=$2
repo=$(cd "$3" && pwd)
out=$target/aar
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=com.brinotia.videocontrollerview
for aar in $(tr ':' '\n' < "$target/aars.txt"); do
    # Folder named by group/artifact/version, as file names alone collide.
    dir=$out/$(dirname "${aar#$repo/}")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # Old aapt rejects <id name="x"/> in values.
        if [ -d "$dir/res" ]; then
            grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages=$packages:$pkg
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -J "$target/generated-sources/r" --custom-package "$app" --extra-packages "$packages" \
    -F "$target/app.ap_"
