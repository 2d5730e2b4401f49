#!/usr/bin/env bash
# Build step (generate-sources): unpacks the support library's AARs onto the class path, makes R and
# the resource table with Debian's aapt, and makes the TLS keystore of the stand-in servers.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir" && mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	out="$target/classes"
	case "$(basename "$dir")" in androidx.*) out="$target/test-classes"; mkdir -p "$out";; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && (cd "$out" && jar xf "$jar")
	done
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
res=()
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for lib in appcompat-v7 support-compat support-core-ui; do
	lib=com.android.support.$lib
	[ -d "$target/aar/$lib/res" ] && res+=(-S "$target/aar/$lib/res")
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" "${assets[@]}" -I "$framework" \
	--extra-packages com.ralnomex.android.mcn.clone:android.support.v7.appcompat:android.support.compat \
	-F "$target/resources.ap_"
# The first commit has its own Manifest.java: aapt's copy stays out of the build.
find "$target/generated-sources/r" -name Manifest.java -delete
if [ ! -f "$target/stubs.jks" ]; then
	hosts=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | sed 's/^/dns:/' | paste -sd, -)
	keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
		-ext "SAN=$hosts" -keystore "$target/stubs.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
