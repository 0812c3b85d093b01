#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): unpacks the aar dependencies, puts their classes
on the class path, and runs Debian's aapt over the app's and the aars' resources to make R.java and
target/resources.ap_ (read by Robolectric). Usage: aapt.py <basedir> <target dir> <framework-res.apk>"""
import os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
work = os.path.join(target, 'aar')
shutil.rmtree(work, ignore_errors=True)


def unpack(kind, classes_dir, skip=()):
    """Unzips each aar of target/aars/<kind>; returns {name: folder} of those not in skip."""
    found = {}
    folder = os.path.join(target, 'aars', kind)
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not name.endswith('.aar') or name in skip:
            continue
        out = os.path.join(work, name[:-4])
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            aar.extractall(out)
        libs = os.path.join(out, 'libs')
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(out, 'classes.jar')] + jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as classes:
                    classes.extractall(classes_dir)
        found[name] = out
    return found


main = unpack('main', os.path.join(target, 'classes'))
unpack('test', os.path.join(target, 'test-classes'), skip=set(main))

API = 29  # the level of Debian's framework-res.apk


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        return re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r'<attr \1',
                      m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


res_dirs = [os.path.join(base, 'src', 'main', 'res')]
packages = []
for name, out in main.items():
    res = os.path.join(out, 'res')
    if os.path.isdir(res):
        for sub in os.listdir(res):
            level = re.search(r'-v(\d+)$', sub)
            if level and int(level.group(1)) > API:
                shutil.rmtree(os.path.join(res, sub))
            elif sub.startswith('values'):
                for f in os.listdir(os.path.join(res, sub)):
                    path = os.path.join(res, sub, f)
                    with open(path, encoding='utf-8') as fh:
                        text = fh.read()
                    with open(path, 'w', encoding='utf-8') as fh:
                        fh.write(fix_values(text))
        res_dirs.append(res)
    rtxt = os.path.join(out, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as fh:
            packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))

# aapt v1 rejects an @id/x that is defined later: declare every referenced id up front
ids = set()
for res in res_dirs:
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith('.xml'):
                with open(os.path.join(root, f), encoding='utf-8', errors='ignore') as fh:
                    ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', fh.read()))
ids_res = os.path.join(work, 'ids', 'res')
os.makedirs(os.path.join(ids_res, 'values'))
with open(os.path.join(ids_res, 'values', 'ids.xml'), 'w', encoding='utf-8') as fh:
    fh.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids))
             + '</resources>\n')
res_dirs.append(ids_res)

r_dir = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-I', framework]
for res in res_dirs:
    cmd += ['-S', res]
if packages:
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
cmd += ['-J', r_dir, '-F', os.path.join(target, 'resources.ap_')]
sys.exit(subprocess.call(cmd))
