#!/usr/bin/env bash
# Build step (run by pom.xml): unpack the AARs that Maven copied to target/aar, put their classes
# on the class paths, let Debian's aapt make R and the resource apk ($1), and point Robolectric at them.
set -e
t=target
rm -rf "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=()
for f in $(find "$t/aar" -name '*.aar'); do
    d="$f.x"; rm -rf "$d"; unzip -qo "$f" -d "$d"
    case "$f" in "$t/aar/main/"*) out="$t/classes" ;; *) out="$t/test-classes" ;; esac
    for j in $(find "$d" -name '*.jar'); do unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    if [ -d "$d/res/values" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -A src/main/assets -J "$t/generated-sources/r" -F "$1"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dralavia.thirtydayfitnesschallenge\n' \
    "$PWD/src/main/AndroidManifest.xml" "$1" > "$t/test-classes/com/android/tools/test_config.properties"
