#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), then runs Debian's
# aapt once: R for the app and for each library, and the resources apk that Robolectric reads.
# Args: <target dir> <package of the app's R>
set -euo pipefail
target=$1
rpackage=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
exploded=$target/exploded

mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# A class that stubs/java stands in for is never taken from a library (a served library may hold it).
stubbed=()
while IFS= read -r src; do
    stubbed+=("${src%.java}.class" "${src%.java}\$*.class")
done < <(cd "$base/stubs/java" && find . -name '*.java' | sed 's#^\./##')

explode() { # <aar> <classes dir>
    local aar=$1 classes=$2 name dir
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    [ -f "$dir/.done" ] && return 0
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' "${stubbed[@]}" \
            2> >(grep -v '^caution: excluded filename not matched' >&2)
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 can't read three forms that aapt2-built AARs hold: rewrite them.
        find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
}

# Places' resources hold forms that aapt v1 can't read (<font> values); the app calls only its
# API classes, never its widgets, so its res stays out.
skip_res='^places-'
res_args=(-S "$base/src/main/res")
extra=()
for aar in "$target"/aars/main/*.aar; do
    [ -f "$aar" ] || continue
    explode "$aar" "$target/classes"
    dir=$exploded/$(basename "$aar" .aar)
    [[ $(basename "$aar") =~ $skip_res ]] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$target/aars/main/$(basename "$aar")" ] && continue
    explode "$aar" "$target/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra+=(butterknife com.stripe.android)
extra_packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --custom-package "$rpackage" \
    ${extra_packages:+--extra-packages "$extra_packages"} \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$rpackage
PROPS
