#!/bin/bash
# The Android build steps Maven has no plug-in for. Maven copies each AAR into target/aar/; this
# unpacks them, puts their classes.jar on the class path (target/classes), runs Debian's aapt over the app's and
# the AARs' resources to make R (with --extra-packages for the libraries' own R classes) and the
# resource apk, and writes the config through which Robolectric reads them.
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for a in "$T"/aar/*.aar; do
    d="${a%.aar}/"
    if [ ! -d "$d" ]; then unzip -qo "$a" -d "$d"; fi
    for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    pkgs+=("$pkg")
    # androidx (here only for immersionbar's class references) redefines the support library's
    # attributes; its R classes get the support library's resources instead
    if [ -d "$d"res ] && [[ $pkg != androidx.* ]]; then res+=(-S "$d"res); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"
mkdir -p "$T/assets"
cat > "$T/classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=net.evnezo.trip
CONF
