#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (test AARs to
# target/test-classes), and Debian's aapt makes R for the app and each library, and the resource
# package that Robolectric reads.
set -euo pipefail
t=$PWD/target
res=(-S src/main/res) pkgs=() seen=" "
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir "$d"; (cd "$d" && jar xf "$aar")
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    [ $kind = main ] || continue
    # androidx and the support library ship some res/ trees byte for byte alike: aapt takes each once.
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      h=$(cd "$d/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
      case "$seen" in *" $h "*) ;; *) seen="$seen$h "; res+=(-S "$d/res");; esac
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
