#!/usr/bin/env bash
# Makes the app's R (and each AAR's R) and the resource package that Robolectric loads, with
# Debian's aapt, from the manifest, res/, assets/ and the AARs that Maven copied to target/aar.
# Each AAR's classes.jar is unpacked into target/classes, so javac and the tests see it.
set -e
t=target
mkdir -p $t/r $t/classes
res=() packages=()
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $t/r -F $t/resources.ap_
