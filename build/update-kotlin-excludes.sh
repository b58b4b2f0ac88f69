#!/usr/bin/env bash
# Rewrites build/kotlin-excludes.txt: the .kt files of 001_com that don't compile yet, and those that
# only compile with them, or that use a Java class the Java exclusion list (pom.xml) leaves out.
# kotlinc sees every .java of all source roots (it only reads their declarations), so a Kotlin
# file could compile against a Java file that javac leaves out: such files are found by listing
# the classes each compiled Kotlin class uses (jdeps) and are left out too. Repeats until the rest
# compiles. Run from the project's root after `mvn generate-sources` (it needs target/generated-sources/r
# and target/aar). The pom's antrun step copies the .kt files not on the list to target/kotlin-src,
# which kotlin-maven-plugin compiles before javac.
set -euo pipefail
work=$(mktemp -d)
mvn -q -o dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile="$work/cp.txt" >/dev/null
cp=$(cat "$work/cp.txt"):$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do if [ -f "$j" ]; then cp="$cp:$j"; fi; done
# the Java files javac leaves out (pom.xml's list), as class names
sed -n 's#.*<exclude>\(.*\)\.java</exclude>.*#\1#p' pom.xml | tr '/' '.' | sort -u > "$work/javaout.txt"
(cd 001_com/src/main/java && find . -name '*.kt' | sed 's#^\./##' | sort) > "$work/all.txt"
: > "$work/out.txt"
while :; do
  grep -vxFf "$work/out.txt" "$work/all.txt" | sed 's#^#001_com/src/main/java/#' > "$work/in.txt" || true
  [ -s "$work/in.txt" ] || break
  if build/compile-kotlin.sh "$work/classes" "$cp" "$work/in.txt" > "$work/log.txt" 2>&1; then
    # a compiled Kotlin class that uses a Java class javac leaves out
    if [ ! -s "$work/jarclasses.txt" ]; then
      for j in $(echo "$cp" | tr ':' ' '); do unzip -Z1 "$j" 2>/dev/null | sed -n 's#\.class$##p' | tr '/' '.'; done | sort -u > "$work/jarclasses.txt"
    fi
    { jdeps --multi-release 17 -verbose:class "$work/classes" 2>/dev/null || true; } \
      | sed -n 's#^  *\([^ ][^ ]*\)  *->  *\([^ ][^ ]*\)  *not found.*#\1 \2#p' | sort -u \
      | while read -r from to; do
          grep -qxF "$to" "$work/jarclasses.txt" && continue
          top=${to%%\$*}
          if grep -qxF "$top" "$work/javaout.txt" || { [ ! -f "001_com/src/main/java/${top//.//}.java" ] && [ ! -f "002_googlead/src/main/java/${top//.//}.java" ] && [ ! -f "stubs/${top//.//}.java" ] && [ ! -f "target/generated-sources/r/${top//.//}.java" ]; }; then
            echo "${from%%\$*}"
          fi
        done | sort -u > "$work/badcls.txt"
    [ -s "$work/badcls.txt" ] || break
    # the .kt file that declares each such class (by package and class or file-facade name)
    : > "$work/bad.txt"
    while read -r cls; do
      pkg=${cls%.*}; name=${cls##*.}; dir=001_com/src/main/java/${pkg//.//}
      f=$(grep -lE "^(\S+\s+)*(class|object|interface)\s+$name\b" "$dir"/*.kt 2>/dev/null | head -1 || true)
      [ -z "$f" ] && [ -f "$dir/${name%Kt}.kt" ] && f=$dir/${name%Kt}.kt
      [ -n "$f" ] && echo "${f#001_com/src/main/java/}" >> "$work/bad.txt"
    done < "$work/badcls.txt"
    sort -u "$work/bad.txt" -o "$work/bad.txt"
    if [ ! -s "$work/bad.txt" ]; then cat "$work/badcls.txt" >&2; exit 1; fi
  else
    grep -oE '^[^ ]*\.kt:[0-9]+:[0-9]+: error' "$work/log.txt" | sed -E 's#^001_com/src/main/java/##; s#:[0-9]+:[0-9]+: error$##' | sort -u > "$work/bad.txt"
    if [ ! -s "$work/bad.txt" ]; then cat "$work/log.txt" >&2; exit 1; fi
  fi
  echo "left out $(wc -l < "$work/bad.txt") more" >&2
  sort -u "$work/out.txt" "$work/bad.txt" -o "$work/out.txt"
done
cp "$work/out.txt" build/kotlin-excludes.txt
echo "Kotlin in the build: $(( $(wc -l < "$work/all.txt") - $(wc -l < "$work/out.txt") )) files; left out: $(wc -l < "$work/out.txt")"
rm -rf "$work"
