#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied to target/aars/{main,test} on the class path:
# each classes.jar goes into target/classes (or target/test-classes), and each R.txt becomes that
# package's R.java under target/generated-sources/r. R.txt holds 0 for every id: each (type, name)
# gets its own value from 0x7f000001 up (a type byte aapt never gives, so no clash with the app's R),
# the same in every package; styleable indices stay as they are.
set -euo pipefail
t=$1
: > "$t/aars/list"
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in "$t"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d" classes.jar R.txt AndroidManifest.xml 2>/dev/null || [ -f "$d/classes.jar" ]
        unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
        if [ -s "$d/R.txt" ]; then
            echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt" >> "$t/aars/list"
        fi
    done
done
awk -v out="$t/generated-sources/r" '
{
    pkg = $1; dir = pkg; gsub(/\./, "/", dir)
    system("mkdir -p " out "/" dir)
    split("", body); split("", seen); types = ""
    while ((getline line < $2) > 0) {
        n = split(line, f, " ")
        type = f[2]; name = f[3]
        if (!(type in seen)) { seen[type] = 1; types = types " " type }
        if (f[1] == "int[]") {
            v = line; sub(/^[^{]*/, "", v)
            body[type] = body[type] "        public static final int[] " name " = " v ";\n"
        } else {
            if (type == "styleable") v = f[4]
            else { if (!((type "/" name) in ids)) ids[type "/" name] = sprintf("0x%08x", 2130706433 + next_id++); v = ids[type "/" name] }
            body[type] = body[type] "        public static final int " name " = " v ";\n"
        }
    }
    close($2)
    file = out "/" dir "/R.java"
    printf "package %s;\n\npublic final class R {\n", pkg > file
    n = split(types, ts, " ")
    for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", ts[i], body[ts[i]] > file
    print "}" > file
    close(file)
}' "$t/aars/list"
