"""Writes values/public.xml pinning each resource that the res folders define to its id in R.java
(ids are declared there too, as aapt wants a pinned id defined in the same pass).

Usage: public_xml.py R.java OUT_DIR RES_DIR...
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

FILE_TYPES = {'anim', 'animator', 'drawable', 'layout', 'menu', 'raw', 'xml', 'color', 'mipmap'}
VALUE_TAGS = {'string', 'color', 'dimen', 'style', 'bool', 'integer', 'attr'}


def r_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+)=(0x[0-9a-f]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined(res_dirs):
    found = {}
    for res in res_dirs:
        for sub in sorted(os.listdir(res)):
            kind = sub.split('-')[0]
            for name in sorted(os.listdir(os.path.join(res, sub))):
                path = os.path.join(res, sub, name)
                if kind in FILE_TYPES:
                    found[(kind, name.split('.')[0])] = name.split('.')[0]
                if name.endswith('.xml'):
                    text = open(path, encoding='utf-8').read()
                    for ident in re.findall(r'@\+id/(\w+)', text):
                        found[('id', ident)] = ident
                if kind == 'values' and name.endswith('.xml'):
                    for el in ET.parse(path).getroot().iter():
                        tag = el.get('type') if el.tag == 'item' else el.tag
                        xml_name = el.get('name')
                        if xml_name and (tag in VALUE_TAGS or el.tag == 'item') and ':' not in xml_name:
                            found[(tag, xml_name.replace('.', '_'))] = xml_name
    return found


def main():
    ids = r_ids(sys.argv[1])
    out = os.path.join(sys.argv[2], 'values')
    os.makedirs(out, exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (kind, r_name), xml_name in sorted(defined(sys.argv[3:]).items()):
        if (kind, r_name) in ids:
            if kind == 'id':
                lines.append('    <item type="id" name="%s"/>' % xml_name)
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, xml_name, ids[(kind, r_name)]))
    lines.append('</resources>')
    with open(os.path.join(out, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


main()
