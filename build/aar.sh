#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar, links the app's resources with theirs through
# Debian's aapt (R.java for every package, and a resource APK), and tells Robolectric where they are.
set -e
T=target
rm -rf $T/aar/x $T/r
mkdir -p $T/aar/x $T/r $T/classes $T/test-classes/com/android/tools
res="-S src/main/res"
pkgs=
for a in $T/aar/main/*.aar $T/aar/test/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/x/$n
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  out=$T/classes
  [ -f $T/aar/main/$n.aar ] || out=$T/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
# The resource APK serves only Robolectric, so it carries the tests' assets.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/test/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J $T/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/test/assets
android_custom_package=com.brinelio.coinmarket
PROPS
