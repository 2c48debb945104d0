#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files: its classes.jar (and libs/) into target/classes.
# Links src/main/res with the res/ of every unpacked AAR (aapt, against Debian's framework-res.apk),
# writes R.java for the app's packages and each library package into the compiled sources, the
# resource package that Robolectric loads, and test_config.properties that points Robolectric at it.
set -euo pipefail
target=$1; src=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
  done
done
# Kotlin finds the libraries' top-level functions (lifecycleScope ...) through their .kotlin_module files: keep those.
[ -d "$target/classes/META-INF" ] && find "$target/classes/META-INF" -type f ! -name '*.kotlin_module' -delete
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=$(cat build/r-packages.txt | grep -v '^#' | tr '\n' ':')
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+="$p:"
done
mkdir -p "$src" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs%:}" -J "$src" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
