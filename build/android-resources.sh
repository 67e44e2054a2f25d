#!/usr/bin/env bash
# Maven's generate-sources step for an Android module: unpacks the module's AARs (copied to target/aars by
# maven-dependency-plugin), puts their classes into target/classes and links the app's resources with every
# AAR's through Debian's aapt into R.java (target/generated-sources/r) and target/resources.ap_ (Robolectric);
# compiles the module's binder interfaces (src/main/aidl) through Debian's aidl into target/generated-sources/aidl.
# Arguments: the module folder, then the app's other R packages (colon separated, may be empty).
set -euo pipefail
cd "$1"
extra="${2:-}"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then extra="$extra:$pkg"; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra="${extra#:}"
if [ -d src/main/aidl ]; then
  aidl --lang=java -I src/main/aidl -o "$out/generated-sources/aidl" $(find src/main/aidl -name '*.aidl')
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
