"""Writes a public.xml that holds each resource R.java names, and that the res dirs define, to
R.java's number (and each id R.java names), so that aapt gives the compiled package the numbers the code is compiled with."""
import glob
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dirs = sys.argv[1], sys.argv[2:]
FILE_TYPES = {"anim", "animator", "color", "drawable", "font", "layout", "menu", "mipmap", "raw", "xml"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer",
              "bool": "bool", "style": "style", "array": "array", "string-array": "array",
              "integer-array": "array", "drawable": "drawable"}
defined = {}  # (type, field name) -> resource name


def add(rtype, name):
    defined[(rtype, name.replace(".", "_"))] = name


for res in res_dirs:
    for path in glob.glob(os.path.join(res, "*", "*")):
        folder = os.path.basename(os.path.dirname(path)).split("-")[0]
        base = os.path.basename(path).split(".")[0]
        if folder in FILE_TYPES:
            add(folder, base)
        if not path.endswith(".xml"):
            continue
        try:
            root = ET.parse(path).getroot()
        except ET.ParseError:
            continue
        if folder == "values":
            for el in root:
                name = el.get("name")
                if not name:
                    continue
                if el.tag == "item" and el.get("type"):
                    add(el.get("type"), name)
                elif el.tag in VALUE_TAGS:
                    add(VALUE_TAGS[el.tag], name)

print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
rtype = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        rtype = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and rtype == "id":  # an id needs no definition but its name
        print('  <item type="id" name="%s"/>' % m.group(1))
        defined[(rtype, m.group(1))] = m.group(1)
    if m and (rtype, m.group(1)) in defined:
        print('  <public type="%s" name="%s" id="0x%08x"/>'
              % (rtype, defined[(rtype, m.group(1))], int(m.group(2)) & 0xffffffff))
print("</resources>")
