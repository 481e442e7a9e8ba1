#!/usr/bin/env bash
# Build step (mvn generate-sources): Cordova's framework sources from npm, the AARs' classes,
# the resources compiled by Debian's aapt with R for every package, Robolectric's
# test_config.properties, and the native stand-ins of stubs/native built with gcc.
set -euo pipefail
target=$1 cordova=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target"

# Cordova framework sources (cordova-android on the npm registry), with the fork's additions in
# build/cordova/*.patch; unpacked again when the patches change
patches=$(cat "$root"/build/cordova/*.patch 2>/dev/null | md5sum)
if [ "$(cat "$target/cordova-android/.done" 2>/dev/null)" != "$patches" ]; then
  rm -rf "$target/cordova-android/package" && mkdir -p "$target/cordova-android"
  (cd "$target/cordova-android" && { [ -f "cordova-android-$cordova.tgz" ] || npm pack --silent "cordova-android@$cordova" >/dev/null; } && tar xzf "cordova-android-$cordova.tgz")
  for p in "$root"/build/cordova/*.patch; do [ -f "$p" ] && patch -s -p1 -d "$target/cordova-android/package" < "$p"; done
  echo "$patches" > "$target/cordova-android/.done"
fi

# every AAR unpacked beside itself; their classes.jar (and libs/*.jar) into one class folder
aar_list=$(find "$target/aars" -name '*.aar' | sort)
if [ "$(cat "$target/aar-classes/.done" 2>/dev/null)" != "$aar_list" ]; then
  rm -rf "$target/aar-classes" && mkdir -p "$target/aar-classes"
  find "$target/aars" -name '*.aar' | sort | while read -r aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$target/aar-classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]); fi
    done
  done
  echo "$aar_list" > "$target/aar-classes/.done"
fi

# resources: aapt over the app's res and every AAR's res, R for each package
res_args=() packages="com.solvodor.common:com.solvodor.hybrid:com.hc.myvideo"
while read -r manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] || continue
  # AndroidX (what easypermissions runs on): classes only; its resources would overlay the
  # support library's of the same names
  case "$dir" in "$target/aars/androidx/"*) continue ;; esac
  res_args+=(-S "$dir/res")
  packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"
done < <(find "$target/aars" -name AndroidManifest.xml | sort)
# assets: src/main/assets with cordova-android's cordova.js (the page side of its bridge)
rm -rf "$target/assets" && mkdir -p "$target/assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/assets/"
cp "$target/cordova-android/package/bin/templates/project/assets/www/cordova.js" "$target/assets/"
assets=(-A "$target/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

# Robolectric reads the compiled resources through this file on the test class path
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.solvodor.portal
PROPS

# native stand-ins: one shared library per stubs/native/<name>.c, against the JDK's jni.h
if compgen -G "$root/stubs/native/*.c" >/dev/null; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$target/native"
  for c in "$root"/stubs/native/*.c; do
    name=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/lib$name.so" "$c"
  done
fi
