#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones) and runs aapt once to make R.java
# for the app and the libraries, and the resource apk that Robolectric reads.
set -euo pipefail
out=target; ex=$out/aar/unpacked; gen=$out/generated-sources/r
rm -rf "$ex" "$gen"; mkdir -p "$ex" "$gen" $out/classes $out/test-classes
res=(); pkgs=()
for aar in $(find $out/aar/main $out/aar/test -name '*.aar' 2>/dev/null | sort); do
  rel=${aar#$out/aar/}; dir=$ex/${rel//\//_}; classes=$out/classes
  case $aar in $out/aar/test/*) classes=$out/test-classes;; esac
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  # aapt v1 rejects <id name="x"/> in values
  [ -d "$dir/res/values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # the support libraries' resources clash with androidx's: their R comes from the same names
  case $aar in */com/android/support/*|*/android/arch/*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res");; esac
  if unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac "${pkg//.//}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$gen" -F $out/resources.ap_
