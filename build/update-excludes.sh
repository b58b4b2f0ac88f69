#!/usr/bin/env bash
# Rewrites the exclusion list in pom.xml (between excludes:begin and excludes:end): the files of
# 001_com, 002_googlead and stubs that don't compile yet, and those that only compile with them.
# It compiles all with javac, leaves out each file with an error, and repeats until the rest compiles
# with no source path (so no left-out file is pulled in). Run from the project's root after
# `mvn generate-sources` (it needs target/generated-sources/r and target/aar) and, where Kotlin is in the
# build, after build/update-kotlin-excludes.sh.
set -euo pipefail
work=$(mktemp -d)
mvn -q -o dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile="$work/cp.txt" >/dev/null
cp=$(cat "$work/cp.txt"):$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do if [ -f "$j" ]; then cp="$cp:$j"; fi; done
# the Kotlin classes (all .kt but build/kotlin-excludes.txt) are on javac's class path
if [ -x build/compile-kotlin.sh ]; then build/compile-kotlin.sh "$work/kclasses" "$cp" > "$work/klog.txt" 2>&1 || { cat "$work/klog.txt" >&2; exit 1; }; cp="$cp:$work/kclasses"; fi
find 001_com/src/main/java 002_googlead/src/main/java stubs target/generated-sources -name '*.java' 2>/dev/null | sort > "$work/all.txt" || true
: > "$work/out.txt"
while :; do
  grep -vxFf "$work/out.txt" "$work/all.txt" > "$work/in.txt" || true
  rm -rf "$work/classes"; mkdir "$work/classes"
  if javac -J-Xmx8g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW \
      -implicit:none -sourcepath '' -d "$work/classes" -cp "$cp" @"$work/in.txt" > "$work/log.txt" 2>&1; then
    break
  fi
  grep -oE '^[^ ].*\.java(:[0-9]+)?: error' "$work/log.txt" | sed -E 's/(:[0-9]+)?: error$//' | sort -u > "$work/bad.txt"
  if [ ! -s "$work/bad.txt" ]; then cat "$work/log.txt" >&2; exit 1; fi
  echo "left out $(wc -l < "$work/bad.txt") more" >&2
  sort -u "$work/out.txt" "$work/bad.txt" -o "$work/out.txt"
done
grep -vE '^target/' "$work/out.txt" | sed -E 's#^(001_com/src/main/java|002_googlead/src/main/java|stubs)/##' \
  | sed 's#.*#            <exclude>&</exclude>#' > "$work/ex.txt"
python3 - "$work/ex.txt" <<'PY'
import re, sys
ex = open(sys.argv[1]).read()
p = open('pom.xml').read()
p = re.sub(r'(<!-- excludes:begin -->\n).*?(\s*<!-- excludes:end -->)', lambda m: m.group(1) + ex.rstrip('\n') + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
PY
echo "in the build: $(wc -l < "$work/in.txt") files; left out: $(wc -l < "$work/ex.txt")"
rm -rf "$work"
