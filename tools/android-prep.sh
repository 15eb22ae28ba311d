#!/usr/bin/env bash
# Makes the project's AAR dependencies usable by javac and Robolectric. Called by Maven
# (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin wrote the lists
# of AAR files (build-classpath, in Maven's class path order):
#   target/android/aars-compile.txt  AARs of scope compile/provided
#   target/android/aars-test.txt     AARs of scope test/runtime (androidx.test:monitor, ...)
# It then
#   1. unzips each AAR into target/android/aar/<name>/
#   2. unzips each AAR's classes.jar and libs/*.jar into target/classes (compile AARs) or
#      target/test-classes (test AARs): Maven puts no AAR on a class path, but the output
#      directories are on every class path (javac, annotation processors, Surefire).
#   3. runs aapt over src/main/res plus every AAR's res/ and writes
#      target/generated-sources/aapt/**/R.java: the app R (all final ids) and, for every AAR
#        package whose R.txt lists symbols, an R with just those names (values from the app R)
#      target/android/resources.ap_ (the resource APK that Robolectric loads)
# Each step is skipped when its inputs did not change, so a second build is quick.
set -euo pipefail

basedir=${1:?usage: android-prep.sh BASEDIR BUILD_DIR}
build=${2:?usage: android-prep.sh BASEDIR BUILD_DIR}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}

manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets
out=$build/android
gen=$build/generated-sources/aapt
apk=$out/resources.ap_

die() { echo "android-prep: $*" >&2; exit 1; }
command -v "$aapt" >/dev/null || die "aapt not found (apt-get install -y aapt android-framework-res)"
command -v unzip >/dev/null || die "unzip not found (apt-get install -y unzip)"
[ -f "$framework_res" ] || die "$framework_res missing (apt-get install -y android-framework-res)"
[ -f "$manifest" ] || die "$manifest missing"

mkdir -p "$out/aar" "$build/classes" "$build/test-classes" "$gen"

# read a build-classpath output file (paths separated by ':') into the array named $2
read_list() {
  local -n arr=$2
  arr=()
  [ -s "$1" ] || return 0
  IFS=: read -r -a arr < "$1" || true
}

# unzip one AAR (once) and print the directory it went to
explode() {
  local aar=$1 name dest
  # artifactId-version plus a checksum of the path: two groups may ship the same artifactId
  name=$(basename "$aar" .aar)-$(printf %s "$aar" | cksum | cut -d' ' -f1)
  dest=$out/aar/$name
  if [ ! -f "$dest/.exploded" ] || [ "$aar" -nt "$dest/.exploded" ]; then
    rm -rf "$dest"
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    touch "$dest/.exploded"
  fi
  printf '%s\n' "$dest"
}

# extract the classes of one exploded AAR into a class directory. unzip keeps the entries'
# timestamps, so maven-compiler-plugin does not take them for changed dependencies.
extract_classes() {
  local dir=$1 classes=$2 jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

read_list "$out/aars-compile.txt" compile_aars
read_list "$out/aars-test.txt" test_aars

compile_dirs=()
for aar in "${compile_aars[@]}"; do
  d=$(explode "$aar")
  compile_dirs+=("$d")
  extract_classes "$d" "$build/classes"
done
for aar in "${test_aars[@]}"; do
  d=$(explode "$aar")
  extract_classes "$d" "$build/test-classes"
done

# ---- resources ----------------------------------------------------------------------------
# -S order = precedence: the app first, then the AARs in Maven's class path order
res_dirs=("$app_res")
asset_dirs=()
[ -d "$app_assets" ] && asset_dirs+=("$app_assets")
declare -A symbols=()   # AAR package -> its R.txt files (two AARs may share a package)
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
app_package=$(pkg_of "$manifest")
for d in "${compile_dirs[@]}"; do
  [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ] && res_dirs+=("$d/res")
  [ -n "$(find "$d/assets" -type f -print -quit 2>/dev/null)" ] && asset_dirs+=("$d/assets")
  # an AAR whose R.txt lists symbols reads R fields of its own package at run time
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$app_package" ]; then
    symbols[$p]="${symbols[$p]-} $d/R.txt"
  fi
done

inputs_changed() {
  [ -f "$apk" ] && [ -f "$gen/${app_package//.//}/R.java" ] || return 0
  [ -n "$(find "$manifest" "$app_res" "$out/aars-compile.txt" "$0" \
           ${asset_dirs[@]+"${asset_dirs[@]}"} -newer "$apk" -print -quit)" ]
}

# R.java for one AAR package: the names in the AAR's R.txt, with the app's final values
write_library_r() { # $1 package, $2 app R.txt, $3.. the AAR's R.txt files
  local pkg=$1 app_txt=$2; shift 2
  mkdir -p "$tmp/${pkg//.//}"
  cat "$@" | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
                val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3
      if (k in done) next   # same symbol from two AARs of one package
      done[k] = 1
      if (!(k in val)) { print "android-prep: " pkg ": " k " is not in the app R.txt" > "/dev/stderr"; bad = 1; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "        public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { if (bad) exit 1
          print "/* Generated by tools/android-prep.sh from the AAR R.txt and the app ids. */"
          print "package " pkg ";\n\npublic final class R {\n    private R() {}"
          for (i = 1; i <= n; i++)
            printf "    public static final class %s {\n        private %s() {}\n%s    }\n", order[i], order[i], body[order[i]]
          print "}" }' "$app_txt" - > "$tmp/${pkg//.//}/R.java"
}

if inputs_changed; then
  tmp=$out/r-tmp
  rm -rf "$tmp"
  mkdir -p "$tmp"
  cmd=("$aapt" package -f -m --auto-add-overlay --no-version-vectors
       -M "$manifest" -I "$framework_res" -J "$tmp" --output-text-symbols "$tmp" -F "$apk.tmp")
  for r in "${res_dirs[@]}"; do cmd+=(-S "$r"); done
  for a in ${asset_dirs[@]+"${asset_dirs[@]}"}; do cmd+=(-A "$a"); done
  echo "android-prep: aapt over ${#res_dirs[@]} res dirs, R classes for $app_package + ${#symbols[@]} AAR packages"
  if [ -n "${ANDROID_PREP_VERBOSE-}" ]; then printf '%q ' "${cmd[@]}"; echo; fi
  "${cmd[@]}"
  # the app keeps its own copy of the Manifest class that aapt writes for its permissions
  rm -f "$tmp/${app_package//.//}/Manifest.java"
  for p in "${!symbols[@]}"; do
    # shellcheck disable=SC2086 # the list of R.txt files is split on purpose
    write_library_r "$p" "$tmp/R.txt" ${symbols[$p]}
  done
  # copy the R.java files that changed only, so that javac's stale check stays quiet
  (cd "$tmp" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$tmp/$f" "$gen/$f"; then
      mkdir -p "$(dirname "$gen/$f")"
      cp "$tmp/$f" "$gen/$f"
    fi
  done
  (cd "$gen" && find . -name '*.java') | while read -r f; do
    [ -f "$tmp/$f" ] || rm -f "$gen/$f"
  done
  mv -f "$tmp/R.txt" "$out/R.txt"
  mv -f "$apk.tmp" "$apk"
  rm -rf "$tmp"
else
  echo "android-prep: resources up to date"
fi
