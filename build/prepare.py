#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the aar libraries, gathers the sources that
compile (src/main/java and stubs/, less the files listed in build/excludes.txt) into target/src,
runs aapt for R and the resource APK, and writes Robolectric's test_config.properties."""
import fnmatch, glob, os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Support-library names that the aars built before AndroidX still use (material-dialogs 0.9 and its
# progress bar, the dm7 barcode scanner), and the AndroidX names they have now, as Jetifier maps
# them; in this order.
SUPPORT_TO_ANDROIDX = [
    ('android/support/annotation/', 'androidx/annotation/'),
    ('android/support/v4/content/res/ResourcesCompat', 'androidx/core/content/res/ResourcesCompat'),
    ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
    ('android/support/v4/graphics/drawable/DrawableCompat', 'androidx/core/graphics/drawable/DrawableCompat'),
    ('android/support/v4/graphics/ColorUtils', 'androidx/core/graphics/ColorUtils'),
    ('android/support/v4/view/animation/PathInterpolatorCompat', 'androidx/core/view/animation/PathInterpolatorCompat'),
    ('android/support/v4/util/SimpleArrayMap', 'androidx/collection/SimpleArrayMap'),
    ('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
    ('android/support/v7/widget/LinearLayoutManager', 'androidx/recyclerview/widget/LinearLayoutManager'),
    ('android/support/v7/widget/GridLayoutManager', 'androidx/recyclerview/widget/GridLayoutManager'),
    ('android/support/v7/widget/', 'androidx/appcompat/widget/'),
]
# Bytes of each constant-pool entry after its tag, but for text (tag 1), which holds its length.
CONSTANT_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
                  18: 4, 19: 2, 20: 2}


def jetify(text, sep):
    for old, new in SUPPORT_TO_ANDROIDX:
        text = text.replace(old.replace('/', sep), new.replace('/', sep))
    return text


def jetify_class(data):
    """The class with the support-library names in its constant pool's texts made AndroidX ones."""
    out, i, k = bytearray(data[:10]), 10, 1
    count = struct.unpack('>H', data[8:10])[0]
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = jetify(data[i + 3:i + 3 + n].decode('latin-1'), '/').encode('latin-1')
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            i += 3 + n
        else:
            out += data[i:i + 1 + CONSTANT_SIZES[tag]]
            i += 1 + CONSTANT_SIZES[tag]
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar-x', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            old = not name.startswith('androidx.')
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(T, 'classes'))
                        for entry in z.namelist():
                            data = z.read(entry)
                            if old and entry.endswith('.class') and b'android/support/' in data:
                                with open(os.path.join(T, 'classes', entry), 'wb') as f:
                                    f.write(jetify_class(data))
            for layout in glob.glob(os.path.join(out, 'res', 'layout*', '*.xml')) if old else []:
                with open(layout, encoding='utf-8') as f:
                    text = f.read()
                if 'android.support.' in text:
                    with open(layout, 'w', encoding='utf-8') as f:
                        f.write(jetify(text, '.'))
            for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<id name=', '<item type="id" name=', text)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def unpack_test_aars():
    # aars that only the tests use (e.g. androidx.test's monitor): their classes go to test-classes
    for aar in sorted(glob.glob(os.path.join(T, 'aar-test', '*.aar'))):
        if os.path.exists(os.path.join(T, 'aar', os.path.basename(aar))):
            continue
        out = os.path.join(T, 'aar-test-x', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jar = os.path.join(out, 'classes.jar')
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(T, 'test-classes'))


def gather_sources():
    with open(os.path.join(ROOT, 'build', 'excludes.txt'), encoding='utf-8') as f:
        lines = [l.strip() for l in f if l.strip() and not l.startswith('#')]
    rules = [(l[1:], True) if l.startswith('+') else (l, False) for l in lines]
    dest = os.path.join(T, 'src')
    shutil.rmtree(dest, ignore_errors=True)
    for base in ('src/main/java', 'stubs'):
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top):
            for fn in files:
                if not fn.endswith(('.java', '.kt')):
                    continue
                rel = os.path.relpath(os.path.join(d, fn), ROOT)
                included = True
                for pattern, include in rules:
                    if fnmatch.fnmatch(rel, pattern):
                        included = include
                if not included:
                    continue
                target = os.path.join(dest, os.path.relpath(os.path.join(d, fn), top))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copy2(os.path.join(d, fn), target)


def aapt(res_dirs, packages):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', os.path.join(T, 'src'), '-F', os.path.join(T, 'resources.ap_'),
            '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_custom_package=com.drareren.fenvebex.epu2021\n')


if __name__ == '__main__':
    res_dirs, packages = unpack_aars()
    unpack_test_aars()
    gather_sources()
    aapt(res_dirs, packages)
    test_config()
