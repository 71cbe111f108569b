#!/bin/bash
# Runs before compiling: unpacks the AARs Maven copied to target/aar, links all resources with
# Debian's aapt (R for the app, com.xd.corpper and every AAR package, and the resource apk that
# Robolectric reads), builds the stand-in libvoiceRecog.so, and makes the TLS key of the stand-in
# IoT cloud for iot.example.
set -e
cd target/aar
for f in *.aar; do d=${f%.aar}; mkdir -p $d; unzip -qo $f classes.jar AndroidManifest.xml 'res/*' -d $d || true; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d ../classes; done
pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' */AndroidManifest.xml | sort -u | paste -sd:)
res=$(for d in */res; do printf -- ' -S %s' "target/aar/$d"; done)
cd ../..
mkdir -p target/generated-sources/r target/native
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages "com.xd.corpper:$pk"
gcc -shared -fPIC -o target/native/libvoiceRecog.so stubs/native/voiceRecog.c
[ -f target/stub-tls.p12 ] || keytool -genkeypair -alias iot -keyalg RSA -keysize 2048 -validity 3650 -dname CN=iot.example -ext SAN=dns:iot.example -storetype PKCS12 -keystore target/stub-tls.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
