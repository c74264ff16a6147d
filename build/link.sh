#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/<name>.aar:
# unpacks them and puts their classes in target/aar-classes, which the pom adds to the class
# paths (kotlinc misreads nested classes in its own output directory, so not target/classes);
# links the app's, the stand-ins' and the libraries' resources with Debian's aapt into
# target/resources.ap_ and the R classes; and copies the sources to compile (all of
# src/main/java but the committed R.java, which only lists the app's resource names).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
packages=()
res=()
for file in $t/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar=$t/aar/$name/
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  if [ "$name" != monitor ]; then
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $t/aar-classes
    done
  fi
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    # lifecycle writes <id name=".."/> in its values, which aapt rejects.
    find "$aar"res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "${aar}res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
# The app's own resources go last, so aapt takes their attrs first.
res+=(-S stubs/res -S src/main/res)
extra=$(IFS=:; echo "com.zhihu.matisse:${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
# Debian's aapt predates the navigation resource type: the graph lives in res/xml, and
# R.navigation names the same resource.
r=$t/generated-sources/r/com/xy/audio/convert/R.java
id=$(sed -n '/class xml /,/}/s/.*int navigation=\(0x[0-9a-f]*\);.*/\1/p' "$r")
sed -i "0,/^public final class R {/s//public final class R {\n    public static final class navigation { public static final int navigation=$id; }/" "$r"
# The R classes are compiled here, ahead of the sources: given to kotlinc as Java sources, the
# libraries' R packages (androidx.core, ...) hide those packages' nested classes from it.
javac -nowarn --release 11 -d $t/aar-classes $(find $t/generated-sources/r -name R.java)
rm -rf $t/main-src && cp -r src/main/java $t/main-src && rm $t/main-src/com/xy/audio/convert/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xy.audio.convert
PROPS
