#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR dependency to <build>/aar/*.aar. It
#   1. unzips each AAR to <build>/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#      <build>/classes, so the AAR code is on the compile and the test class path
#   2. compiles app res + all AAR res with aapt against Debian's framework-res.apk into
#      <build>/resources.ap_, generating R.java for the app package and, through
#      --extra-packages, for every AAR package (library code uses its own R class)
#   3. writes com/android/tools/test_config.properties (absolute paths) for Robolectric
# usage: bash tools/aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail; shopt -s nullglob
base=$1 out=$2
main=$base/src/main
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "aapt.sh: needs the Debian packages aapt and android-framework-res" >&2; exit 1; }

unz() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
pkg_of() { sed -n '/[[:space:]]package="/{s/.*[[:space:]]package="\([^"]*\)".*/\1/p;q}' "$1"; }
app_pkg=$(pkg_of "$main/AndroidManifest.xml")

mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$main/res")   # aapt: the first -S wins on conflicts, so the app's res comes first
extra=()
for aar in "$out"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unz "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$out/classes"; done
    # aapt2-only shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1) -> aapt form
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -e "$d/R.txt" ] && [ ! -s "$d/R.txt" ] && continue   # empty R.txt: the AAR never uses its R
  p=$(pkg_of "$d/AndroidManifest.xml"); [ -n "$p" ] && [ "$p" != "$app_pkg" ] && extra+=("$p")
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")

aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
