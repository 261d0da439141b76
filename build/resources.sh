#!/usr/bin/env bash
# Unpacks the AARs onto the class path and links the app's and the libraries' resources with aapt2
# into target/resources.ap_ and the R classes, then tells Robolectric where they are.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
PKG=com.picfun.polycoloring.six.cn.mi
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
pkgs="com.color.by.number.poly.art.puzzle:com.xiaomi:com.example.android.localnotification"
libs=()
for a in "$T"/aars/all/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar/$n"; out="$T/classes"
    [ -f "$T/aars/main/$n.aar" ] || out="$T/test-classes"
    if [ ! -d "$d" ]; then
        unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' >/dev/null
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' >/dev/null; done
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in android.support.*|android.arch.*) continue ;; esac
    [ -d "$d/res" ] && [ -s "$d/R.txt" ] || continue
    [ -f "$T/flat/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    libs+=(-R "$T/flat/$n.zip")
    [ "$p" = androidx.cardview ] || pkgs="$pkgs:$p"
done
rm -f "$T/flat/app.zip"
aapt2 compile --dir "$B/src/main/res" -o "$T/flat/app.zip"
# The two hand-written R classes keep their ids.
awk '/class [a-z]+ \{/ {t=$5} /public static final int [A-Za-z_]+ = [0-9]+;/ {
        n=$5; if (t!="styleable") { if (t=="style") gsub("_", ".", n); printf "'$PKG':%s/%s = 0x%08x\n", t, n, $7 } }' \
    "$B/src/main/java/androidx/cardview/R.java" "$B/src/main/java/ccom/obtetro/gpmedialibrary/R.java" | sort -u > "$T/stable-ids.txt"
rm -rf "$T/generated-sources/r"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" \
    --auto-add-overlay --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" --extra-packages "$pkgs" \
    "${libs[@]}" -R "$T/flat/app.zip"
rm -rf "$T/generated-sources/r/androidx/cardview"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
