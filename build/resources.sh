#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path, and has Debian's aapt
# make R (for the app and each library package) and the resources apk.
set -e
target=$1; frameworkRes=$2
base=$(dirname "$0")/..
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for scope in main test; do
  out=classes; [ "$scope" = test ] && out=test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ "$scope" = test ] && [ -e "$target/aar/main/${aar##*/}" ] && continue
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/$out"
      done
    fi
  done
done
resDirs=""; packages=""
for dir in "$target"/aar/main/*/; do
  [ -d "$dir/res" ] && resDirs="$resDirs -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$frameworkRes" -S "$base/src/main/res" $resDirs -A "$base/src/main/assets" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
