# Compiles src/main/res with each AAR's res/ into R.java files and target/resources.ap_, unpacks
# the AARs' classes onto the class path, and tells Robolectric where the manifest and resources are.
set -e
T=target; rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res); PK=()
for a in $T/aar/*.aar; do n=$(basename $a .aar); mkdir -p $T/aarx/$n; unzip -qo $a -d $T/aarx/$n
  [ -f $T/aarx/$n/classes.jar ] && unzip -qo $T/aarx/$n/classes.jar -d $T/classes -x 'META-INF/MANIFEST.MF'
  if [ -d $T/aarx/$n/res ] && [ -n "$(ls $T/aarx/$n/res)" ]; then
    # API 31's android:lStar becomes an own attr that keeps androidx.core's field ColorStateListItem_android_lStar
    find $T/aarx/$n/res -name "*.xml" -path "*values*" -exec sed -i -E -e "s@<attr name=\"android:lStar\"/>@<attr format=\"float\" name=\"android_lStar\"/>@" -e "s@<id name=(\"[^\"]*\")( ?)/>@<item type=\"id\" name=\1/>@g" {} +
    rm -rf $T/aarx/$n/res/*-v3[0-9]*  # the framework-res given to aapt is API 29's
    find $T/aarx/$n/res -name "*.xml" -path "*layout*" -exec sed -i 's|="@id/|="@+id/|g' {} +  # old aapt wants @+id for forward references
    sed -i -E 's@<attr format="[^"]*" name="(android:[^"]*)"/>@<attr name="\1"/>@' $T/aarx/$n/res/values/values.xml 2>/dev/null || true
    S+=(-S $T/aarx/$n/res); PK+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aarx/$n/AndroidManifest.xml | head -1))
  fi
done
# aapt knows no <macro> resources (material's): put each macro's value where it is used.
python3 - $T/aarx <<'PY'
import os, re, sys
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith(".xml") and "/res/" in d]
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
        macros[name] = value
for f in files:
    text = open(f, encoding="utf-8").read()
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    for _ in range(3):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    if new != text:
        open(f, "w", encoding="utf-8").write(new)
PY
EXTRA=$(IFS=:; echo "${PK[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_ --min-sdk-version 21 --target-sdk-version 34
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalnono.sketchbook
P
