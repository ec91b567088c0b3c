#!/bin/sh
# Makes R and the resource table with Debian's aapt from src/main/res and the AARs' res/,
# unpacks the AARs' classes into target/classes, and tells Robolectric where the resources are.
# Work already done (unpacked AARs, an R newer than every resource) is not done again.
set -e
T=target
mkdir -p $T
exec 9>$T/.res.lock
flock 9
if [ ! -f $T/aarx/.done ] || [ -n "$(find $T/aar -newer $T/aarx/.done -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aarx
  mkdir -p $T/aarx $T/classes
  for aar in $T/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$T/aarx/$name
    mkdir -p "$d"
    (cd "$d" && jar xf "../../../$aar")
    if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "../aarx/$name/classes.jar"); fi
  done
  rm -rf $T/classes/META-INF
  touch $T/aarx/.done
fi
if [ ! -f $T/classes/androidx/core/app/ActivityCompat.class ]; then
  for jarfile in $T/aarx/*/classes.jar; do (cd $T/classes && jar xf "../../$jarfile"); done
  rm -rf $T/classes/META-INF
fi
R=$T/generated-sources/r/com/gallarex/R.java
if [ ! -f $R ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $R 2>/dev/null | head -1)" ]; then
  pkgs=""
  resargs=""
  for d in $T/aarx/*/; do
    d=${d%/}
    case "$(basename "$d")" in
      support-*|viewpager-28*|customview-28*) continue ;;  # old support AARs: classes only
    esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      pkgs="$pkgs:$p"
      resargs="$resargs -S $d/res"
    fi
  done
  rm -rf $T/generated-sources/r
  mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $resargs \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
fi
base=$(pwd)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.gallarex
P
