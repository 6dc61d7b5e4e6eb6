#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars/<main|test> and puts their classes on the
# class path; for main it also makes R with Debian's aapt from the app's, the stand-ins' and
# every AAR's resources.
set -euo pipefail
kind=$1
target=target
mkdir -p "$target/classes" "$target/test-classes"
classes=$target/classes
[ "$kind" = test ] && classes=$target/test-classes
res_args=()
packages=(app.pnd.adshandler com.facebook butterknife com.wang.avi)
for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    # The test scope repeats the main AARs, which are on the class path already.
    [ "$kind" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # This aapt refuses <id name="x"/> in values files: write them as items.
        find "$dir" -path '*/res/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$dir/classes"
        python3 build/jetify.py "$dir/classes"
        cp -r "$dir/classes/." "$classes/"
    fi
    if [ "$kind" = main ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ "$kind" = main ] || exit 0
stub_res=()
[ -d stubs/res ] && stub_res=(-S stubs/res)
# The app's assets (fonts) go into the resource APK, which is where Robolectric reads assets from.
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${stub_res[@]}" "${assets[@]}" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
