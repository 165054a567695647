#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes into target/classes, and runs aapt over
# the app's and the AARs' resources: R for every package that has resources, the resource package,
# and the config through which Robolectric finds them.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# The androidx.test:monitor AAR that Robolectric brings.
monitor=$(find ~/.m2/repository/androidx/test/monitor -name '*.aar' 2>/dev/null | sort | tail -n 1)
if [ -n "$monitor" ] && [ ! -f "$aars/androidx.test.monitor/classes.jar" ]; then
    mkdir -p "$aars/androidx.test.monitor"; unzip -q -o "$monitor" -d "$aars/androidx.test.monitor"
fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
