#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries (Debian's aapt 10), writes R for the app and
# every library package, puts the AARs' classes on the class path, writes Robolectric's test_config and
# makes the store stand-in's HTTPS key and the trust store the runs use. Called by Maven (generate-sources).
set -euo pipefail
cd "${1:-.}"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/stub
if [ ! -f $T/aar/.done ] || [ -n "$(find $T/aars -newer $T/aar/.done -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aar; mkdir -p $T/aar/ids/values
  for f in $T/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$d/res" ]; then
      # aapt 1 reads no <id name=..> items, no format= on android: attrs in a styleable
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    fi
  done
  # every @id/x a library refers to is declared once, so no reference comes before its @+id
  grep -rhoE '@id/[A-Za-z0-9_]+' $T/aar/*/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#    <item type="id" name="\1"/>#' \
    | { echo '<resources>'; cat; echo '</resources>'; } > $T/aar/ids/values/ids.xml
  mkdir -p $T/aar/ids/res; mv $T/aar/ids/values $T/aar/ids/res/
  touch $T/aar/.done
fi
for f in $T/test-aars/*.aar; do  # Robolectric's own AARs: classes for the tests only
  [ -f "$f" ] && unzip -q -o -p "$f" classes.jar > $T/test.jar && unzip -q -o $T/test.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
S=(-S src/main/res); P=()
for d in $T/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  [ -n "$p" ] && P+=("$p")
done
S+=(-S $T/aar/ids/res)
EXTRA=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages "$EXTRA" -I $FW -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=src/main/assets
android_custom_package=galdevex.reseller
PROPS
if [ ! -f $T/stub/truststore.p12 ]; then
  SAN=$(sed -n 's/^127\.0\.0\.1\s\+//p' build/hosts | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -keystore $T/stub/keystore.p12 -storetype PKCS12 -storepass stubpass -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=store.example -ext "SAN=$SAN" >/dev/null 2>&1
  keytool -exportcert -keystore $T/stub/keystore.p12 -storepass stubpass -alias stub -file $T/stub/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $T/stub/truststore.p12 -storetype PKCS12 -storepass stubpass \
    -alias stub -file $T/stub/stub.cer >/dev/null 2>&1
fi
