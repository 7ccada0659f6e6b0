#!/usr/bin/env python3
"""The build's Android step, run by Maven in generate-sources (see pom.xml).

1. Links the sources that are built into target/included-sources: src/main/java less left-out.txt.
2. Unzips every AAR that Maven copied to target/aar (main) and target/aar-test (test only); their classes.jar
   and libs/*.jar go into target/classes (or target/test-classes).
3. Copies each AAR's res/ to target/android/res/<aar>/, rewritten so that Debian's aapt v1 (API 29 framework)
   accepts it; then links src/main/res with all of them and src/main/assets into target/android/resources.ap_.
4. Writes the R classes from aapt's R.txt: one with every symbol for each package the app imports R from, and one
   per library package with that library's symbols; styleable entries that API 29 lacks are put back.
5. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AND = os.path.join(T, 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
# every package that the code imports R from; the first is the manifest's
APP_PACKAGES = ['at.krone.epaper', 'at.apa.pdfwlclient', 'at.apa.pdfwlclient.whitelabel', 'app']
A = 'http://schemas.android.com/apk/res/android'
NAMESPACES = {'android': A, 'app': 'http://schemas.android.com/apk/res-auto',
              'tools': 'http://schemas.android.com/tools', 'aapt': 'http://schemas.android.com/aapt'}
for _p, _u in NAMESPACES.items():
    ET.register_namespace(_p, _u)


def log(msg):
    print('[resources] ' + msg, flush=True)


# ---------------------------------------------------------------- 1. sources
def link_sources():
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'included-sources')
    left = []
    for line in open(os.path.join(ROOT, 'left-out.txt')):
        line = line.split('#')[0].strip()
        if line:
            left.append(line.rstrip('/'))
    shutil.rmtree(out, ignore_errors=True)
    n = 0
    for d, _, files in os.walk(src):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(d, f), src)
            if any(rel == x or rel.startswith(x + '/') for x in left):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(d, f), os.path.join(out, rel))
            n += 1
    os.makedirs(out, exist_ok=True)
    log('%d source files in the build' % n)


# ---------------------------------------------------------------- 2. AARs
def unpack_aars():
    aars = []
    for kind, folder, classes in (('main', 'aar', 'classes'), ('test', 'aar-test', 'test-classes')):
        for path in sorted(glob.glob(os.path.join(T, folder, '*.aar'))):
            name = os.path.basename(path)[:-4]
            if kind == 'test' and any(a['name'] == name for a in aars):
                continue
            dest = os.path.join(AND, 'aar', name)
            stamp = os.path.join(dest, '.unpacked')
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                with zipfile.ZipFile(path) as z:
                    z.extractall(dest)
                cdir = os.path.join(T, classes)
                for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
                    if os.path.exists(jar):
                        with zipfile.ZipFile(jar) as z:
                            for m in z.namelist():
                                if m.endswith('.class') or (not m.endswith('/') and not m.startswith('META-INF/')):
                                    z.extract(m, cdir)
                                elif m.startswith('META-INF/') and m.endswith('.kotlin_module'):
                                    z.extract(m, cdir)
                open(stamp, 'w').close()
            pkg = None
            man = os.path.join(dest, 'AndroidManifest.xml')
            if os.path.exists(man):
                pkg = ET.parse(man).getroot().get('package')
            aars.append({'name': name, 'dir': dest, 'package': pkg, 'kind': kind})
    return aars


# ---------------------------------------------------------------- 3. library resources for aapt v1
class Framework:
    def __init__(self):
        cache = os.path.join(AND, 'framework-public.txt')
        if not os.path.exists(cache):
            out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
            pub = sorted(set(m.group(1) for m in re.finditer(
                r'spec resource 0x[0-9a-f]+ android:(\w+/[\w.]+): flags=0x4', out)))
            os.makedirs(AND, exist_ok=True)
            open(cache, 'w').write('\n'.join(pub) + '\n')
        self.public = set(open(cache).read().split())
        self.attrs = {x.split('/', 1)[1] for x in self.public if x.startswith('attr/')}

    def ref_ok(self, value):
        """False for a reference to an android resource that API 29 does not make public."""
        for m in re.finditer(r'[@?]\*?android:(?:(\w+)/)?([\w.]+)', value or ''):
            typ = m.group(1) or 'attr'
            if '*android:' in m.group(0) or '%s/%s' % (typ, m.group(2)) not in self.public:
                return False
        return True


def android_attr(name):
    return name[len('android:'):] if name and name.startswith('android:') else None


def version_of(qualifiers):
    m = re.search(r'(?:^|-)v(\d+)(?:-|$)', qualifiers)
    return int(m.group(1)) if m else 0


def fix_value_refs(text, renames):
    for old, new in renames.items():
        text = text.replace(old, new)
    return text


def rewrite_library_res(aar, fw, dropped_styleable):
    res = os.path.join(aar['dir'], 'res')
    if not os.path.isdir(res):
        return None
    out = os.path.join(AND, 'res', aar['name'])
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    # aapt2 extracted inline XML ($foo__0.xml) gets a name aapt v1 accepts
    renames = {}
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            if f.startswith('$'):
                base = f.rsplit('.', 1)[0]
                renames['/' + base] = '/aapt_' + base[1:]
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for el in ET.parse(path).getroot():
            if el.tag == 'macro':
                macros['@macro/' + el.get('name')] = (el.text or '').strip()
    ids = set()

    def fix_text(s):
        if s is None:
            return s
        if '@macro/' in s:
            for k, v in macros.items():
                if s.strip() == k:
                    s = v
        return fix_value_refs(s, renames)

    for d in sorted(os.listdir(res)):
        qual = d.split('-', 1)[1] if '-' in d else ''
        # Glance's RemoteViews layouts for API 31+ (which the runs' SDK 35 picks) stand only in its -v31/-v33 folders.
        if version_of(qual) > 29 and aar['package'] != 'androidx.glance.appwidget':
            continue
        for f in sorted(os.listdir(os.path.join(res, d))):
            src = os.path.join(res, d, f)
            name = ('aapt_' + f[1:]) if f.startswith('$') else f
            dst = os.path.join(out, d, name)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(src, dst)
                continue
            tree = ET.parse(src)
            root = tree.getroot()
            if d.startswith('values'):
                for el in list(root):
                    tag = el.tag
                    if tag in ('macro', 'overlayable', 'staging-public-group', 'public', 'public-group',
                               'java-symbol', 'eat-comment'):
                        root.remove(el)
                        continue
                    if tag == 'id':
                        el.tag, el.attrib['type'] = 'item', 'id'
                    if tag == 'dimen' and (el.text or '').strip().endswith('%'):
                        el.tag = 'item'
                        el.set('type', 'dimen')
                        el.set('format', 'fraction')
                    if tag == 'declare-styleable':
                        seen = set()
                        for a in list(el):
                            an = a.get('name')
                            aa = android_attr(an)
                            if an in seen or (aa is not None and aa not in fw.attrs):
                                el.remove(a)
                                if an not in seen and aa:
                                    dropped_styleable.setdefault(el.get('name'), set()).add(aa)
                                continue
                            seen.add(an)
                            if aa is not None:
                                a.attrib.pop('format', None)
                                for c in list(a):
                                    a.remove(c)
                        continue
                    if tag == 'style':
                        parent = el.get('parent')
                        if parent and ('android:' in parent) and not fw.ref_ok(
                                parent if parent.startswith(('@', '?')) else '@' + parent.replace('android:', 'android:style/', 1)):
                            del el.attrib['parent']
                        for it in list(el):
                            aa = android_attr(it.get('name'))
                            if (aa is not None and aa not in fw.attrs) or not fw.ref_ok(it.text):
                                el.remove(it)
                            else:
                                it.text = fix_text(it.text)
                        continue
                    if not fw.ref_ok(el.text) or any(not fw.ref_ok(c.text) for c in el):
                        root.remove(el)
                        continue
                    el.text = fix_text(el.text)
                    for c in el:
                        c.text = fix_text(c.text)
            else:
                for el in root.iter():
                    for k in list(el.attrib):
                        v = el.attrib[k]
                        if k.startswith('{%s}' % A) and k[len(A) + 2:] not in fw.attrs:
                            del el.attrib[k]
                            continue
                        if not fw.ref_ok(v):
                            del el.attrib[k]
                            continue
                        v = fix_text(v)
                        el.attrib[k] = v
                        for m in re.finditer(r'@\+?id/([\w.]+)', v):
                            ids.add(m.group(1))
            tree.write(dst, encoding='utf-8', xml_declaration=True)
    if ids:
        vdir = os.path.join(out, 'values')
        os.makedirs(vdir, exist_ok=True)
        with open(os.path.join(vdir, 'aapt1_ids.xml'), 'w') as fh:
            fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            for i in sorted(ids):
                fh.write('  <item type="id" name="%s"/>\n' % i)
            fh.write('</resources>\n')
    return out


def link(res_dirs):
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK]
    if os.path.isdir(os.path.join(ROOT, 'src/main/res')):
        cmd += ['-S', os.path.join(ROOT, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    os.makedirs(os.path.join(AND, 'aapt-r'), exist_ok=True)
    cmd += ['-J', os.path.join(AND, 'aapt-r'), '--output-text-symbols', AND,
            '-F', os.path.join(AND, 'resources.ap_')]
    open(os.path.join(AND, 'aapt-cmd.txt'), 'w').write(' '.join(cmd) + '\n')
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit('aapt failed (command in target/android/aapt-cmd.txt)')


# ---------------------------------------------------------------- 4. R classes
def read_rtxt(path):
    syms = {}
    for line in open(path):
        p = line.split(None, 3)
        if len(p) == 4:
            syms[(p[1], p[2])] = (p[0], p[3].strip())
    return syms


def android_attr_ids():
    jar = os.path.join(AND, 'android-all.jar')
    out = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'], capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', out)}


def put_back_styleables(syms, dropped):
    if not dropped:
        return
    ids = android_attr_ids()
    for st, attrs in dropped.items():
        key = ('styleable', st)
        if key not in syms:
            continue
        entries = []
        for (typ, name), (_, v) in syms.items():
            if typ == 'styleable' and name.startswith(st + '_') and (typ, name) != key:
                entries.append((name, int(v)))
        vals = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', syms[key][1])]
        fields = [None] * len(vals)
        for name, i in entries:
            if i < len(fields) and fields[i] is None:
                fields[i] = name
        pairs = list(zip(vals, fields))
        for a in attrs:
            if a in ids:
                pairs.append((ids[a], '%s_android_%s' % (st, a)))
        pairs.sort(key=lambda p: p[0])
        syms[key] = ('int[]', '{ %s }' % ', '.join('0x%08x' % v for v, _ in pairs))
        for name, _ in entries:
            syms.pop(('styleable', name), None)
        for i, (_, name) in enumerate(pairs):
            if name:
                syms[('styleable', name)] = ('int', str(i))


def write_r(package, syms, only=None):
    by_type = {}
    for (typ, name), (jt, v) in syms.items():
        if only is None or (typ, name) in only:
            by_type.setdefault(typ, []).append((name, jt, v))
    if only is not None:
        for (typ, name), (jt, v) in only.items():
            if (typ, name) not in syms:
                by_type.setdefault(typ, []).append((name, jt, '{ }' if jt == 'int[]' else '0'))
    d = os.path.join(T, 'generated-sources', 'r', *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as fh:
        fh.write('/* Generated by build/resources.py from aapt\'s R.txt. */\npackage %s;\n\npublic final class R {\n' % package)
        for typ in sorted(by_type):
            fh.write('  public static final class %s {\n' % typ)
            for name, jt, v in sorted(by_type[typ]):
                fh.write('    public static final %s %s = %s;\n' % (jt, name, v.replace('{', '{ ').replace('}', ' }') if jt == 'int[]' else v))
            fh.write('  }\n')
        fh.write('}\n')


def main():
    os.makedirs(AND, exist_ok=True)
    link_sources()
    aars = unpack_aars()
    fw = Framework()
    dropped = {}
    res_dirs = []
    for aar in aars:
        out = rewrite_library_res(aar, fw, dropped)
        if out:
            res_dirs.append(out)
    link(res_dirs)
    syms = read_rtxt(os.path.join(AND, 'R.txt'))
    put_back_styleables(syms, dropped)
    shutil.rmtree(os.path.join(T, 'generated-sources', 'r'), ignore_errors=True)
    for p in APP_PACKAGES:
        write_r(p, syms)
    done = set(APP_PACKAGES)
    for aar in aars:
        rtxt = os.path.join(aar['dir'], 'R.txt')
        if aar['package'] and aar['package'] not in done and os.path.exists(rtxt) and os.path.getsize(rtxt):
            done.add(aar['package'])
            write_r(aar['package'], syms, read_rtxt(rtxt))
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                 % (MANIFEST, os.path.join(AND, 'resources.ap_'), APP_PACKAGES[0]))
    log('%d library res folders linked, %d symbols, R for %d packages' % (len(res_dirs), len(syms), len(done)))


if __name__ == '__main__':
    main()
