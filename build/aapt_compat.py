"""Rewrites an AAR's res/ in place into the form Debian's aapt (aapt1) reads: <id> tags as
<item type="id">, aapt2's <macro> values put in where they are used, ids that a layout names before
it declares them declared where named, no variants for Android versions past 10, fractions as typed items, and no format on a framework attribute a styleable names."""
import glob
import re
import shutil
import sys

# the framework aapt compiles against is Android 10's (API 29): variants for newer versions go
for folder in glob.glob(sys.argv[1] + "/*-v*"):
    version = re.search(r"-v(\d+)(-|$)", folder)
    if version and int(version.group(1)) > 29:
        shutil.rmtree(folder)

files = glob.glob(sys.argv[1] + "/*/*.xml")
macros = {}
for path in files:
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
for path in files:
    text = open(path, encoding="utf-8").read()
    fixed = re.sub(r'<id name="([^"]+)"\s*(/>|></id>)', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", fixed)
    for _ in range(5):
        fixed = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], fixed)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
    fixed = fixed.replace('<attr name="android:lStar"/>', "")  # Android 12's: build/android.sh aliases it
    fixed = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', fixed)
    if "/values" not in path:
        fixed = fixed.replace('"@id/', '"@+id/')
    if fixed != text:
        open(path, "w", encoding="utf-8").write(fixed)
