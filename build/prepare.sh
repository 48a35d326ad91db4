#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs onto the class path, links the sources that
# compile (all of src/main/java and stubs/ less build/excluded.txt) into target/src-main, and
# runs Debian's aapt over src/main/res plus every AAR's res to make R classes and the resource apk.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/tmp"

# 1. AARs
res_args=()
pkgs=()
while IFS= read -r aar; do
  name=$(dirname "${aar#$t/aars/}" | tr / _)
  dir="$t/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' > /dev/null
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(find "$t/aars" -name '*.aar' | sort)

# Test-only AARs (Robolectric's androidx.test): classes onto the test class path
mkdir -p "$t/test-classes"
if [ -d "$t/test-aars" ]; then
  find "$t/test-aars" -name '*.aar' | while IFS= read -r aar; do
    unzip -p "$aar" classes.jar > "$t/tmp/test-aar.jar" && unzip -qo "$t/tmp/test-aar.jar" -d "$t/test-classes" -x 'META-INF/*' > /dev/null
  done
fi

# 2. Sources
rm -rf "$t/src-main"; mkdir -p "$t/src-main"
cp -as "$base/src/main/java/." "$t/src-main/"
[ -d "$base/stubs" ] && cp -as "$base/stubs/." "$t/src-main/"
while IFS= read -r f; do
  case "$f" in ''|'#'*) continue ;; esac
  rm -f "$t/src-main/$f"
done < "$base/build/excluded.txt"

# 3. Resources
extra=$(printf '%s\n' com.alvalix.connectcom com.digits.sdk.android "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# With the manifest declaring a permission, aapt also writes a Manifest class per package;
# connectcom's own (committed) Manifest class stands.
rm -f "$t/generated-sources/r/com/alvalix/connectcom/Manifest.java"
