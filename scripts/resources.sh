#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling: unpacks the AARs that Maven copied into target/aars,
# puts their classes into target/classes, and compiles the app's resources together with theirs
# through Debian's aapt, which writes R.java for the app and each library package and the
# resources apk that Robolectric loads.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/aapt"

res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 reads neither <id name=""/> nor a format on an android: attribute, and
        # android:lStar (API 31) is unknown to framework-res API 29, so it becomes a local attr.
        for f in "$dir"/res/values*/*.xml; do
            [ -f "$f" ] || continue
            sed -i -E -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/(<attr name="android:[^"]*")\s+format="[^"]*"/\1/g' \
                -e 's/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr \1/g' \
                -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' "$f"
        done
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
