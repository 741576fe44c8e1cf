#!/bin/sh
# Android's resource step for Maven: puts the AARs' classes on the class paths, links all
# resources with Debian's aapt into target/res.apk and the libraries' R, and points Robolectric there.
set -e
cd target
rm -rf aar-x generated-sources/r
res="-S ../src/main/res" packages=""
for aar in aar/*.aar aar-test/*.aar; do
  x=aar-x/$(basename "$aar" .aar)
  mkdir -p "$x" && unzip -qo "$aar" -d "$x"
  case $aar in aar/*) classes=classes ;; *) classes=test-classes ;; esac
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $classes; done
  [ -d "$x/res" ] || continue
  # aapt links against API 29: it knows neither <id> in values nor the v30+ attributes.
  rm -rf "$x"/res/*-v3[0-9]*
  find "$x/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res="$res -S $x/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res -J generated-sources/r -F res.apk \
  --extra-packages "${packages#:}"
# The app's R.java is checked in; res/values/public.xml keeps its ids.
rm generated-sources/r/company/dante/games/pencilpicker/R.java
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/res.apk
android_custom_package=company.dante.games.pencilpicker
END
