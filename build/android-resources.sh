#!/bin/sh
# Builds the Android resources with Debian's aapt: the app's res plus the res of the AARs in target/aar,
# giving target/resources.ap_ (read by Robolectric) and the R classes of the app, of com.bralavia.ptl and of each
# library.
# Usage: build/android-resources.sh <framework-res.apk> <generated-sources dir>
set -e
framework=$1
gen=$2
libs=""
packages=""
cd target/aar
for f in *.aar; do
    d=${f%.aar}
    unzip -qo -d "$d" "$f" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
    # androidx.core's res needs a newer framework than Debian's
    case "$d" in core-1*) continue ;; esac
    if [ -d "$d/res" ]; then
        # Debian's aapt knows ids only in their older form, <item type="id" name="…"/>
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
        libs="$libs -S target/aar/$d/res"
        # the push SDK's R is kept in src/main; the SDK itself looks its resources up in the app's R
        case "$d" in push-*) continue ;; esac
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
cd ../..
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --custom-package com.bralavia.ptl --extra-packages "com.drarator.tzvocabulary$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res $libs -I "$framework" \
    -J "$gen" -F target/resources.ap_
