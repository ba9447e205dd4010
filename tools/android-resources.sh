#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved, puts their classes on the
# class path, and makes R.java and the resource apk with Debian's aapt, plus the file through
# which Robolectric finds them.
set -euo pipefail
app_package=$1
target=$PWD/target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"
res_dirs=()
packages=()

unpack() { # $1: AAR file, $2: folder its classes go to
  local dir="$target/aar/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}

compile_aars=$(tr ':' '\n' < "$target/aar-compile.txt")
for aar in $compile_aars; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
  grep -qxF "$aar" <<< "$compile_aars" || unpack "$aar" "$target/test-classes"
done

r_dir="$target/generated-sources/r"
rm -rf "$r_dir" && mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$r_dir"
app_r="$r_dir/${app_package//.//}/R.java"
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$package" = "$app_package" ] && continue
  mkdir -p "$r_dir/${package//.//}"
  sed "s/^package .*;/package $package;/" "$app_r" > "$r_dir/${package//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
