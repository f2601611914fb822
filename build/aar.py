#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (Maven puts no AAR on a class path and has no aapt).

Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, puts their classes
into target/classes (test ones into target/test-classes), runs Debian's aapt over the app's and the
libraries' resources (R classes and target/resources.ap_), and writes the test_config.properties
from which Robolectric reads the manifest and the resources.
"""
import glob
import os
import re
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AAR = os.path.join(TARGET, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")


def extract_classes(jar, into):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith(".class") and not entry.startswith("META-INF/") and entry != "module-info.class":
                z.extract(entry, into)


def unpack(kind, classes):
    res_dirs, packages = [], []
    for path in sorted(glob.glob(os.path.join(AAR, kind, "*.aar"))):
        name = os.path.basename(path)[:-len(".aar")]
        if kind == "test" and os.path.exists(os.path.join(AAR, "main", name + ".aar")):
            continue
        out = os.path.join(AAR, kind, name)
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
        for jar in glob.glob(os.path.join(out, "classes.jar")) + glob.glob(os.path.join(out, "libs", "*.jar")):
            extract_classes(jar, classes)
        # aapt 1 refuses the short form <id name="x"/>
        for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            with open(values, encoding="utf-8") as f:
                text = f.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            if fixed != text:
                with open(values, "w", encoding="utf-8") as f:
                    f.write(fixed)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def main():
    res_dirs, packages = unpack("main", os.path.join(TARGET, "classes"))
    unpack("test", os.path.join(TARGET, "test-classes"))
    generated = os.path.join(TARGET, "generated-sources", "aapt")
    os.makedirs(generated, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-S", os.path.join(BASE, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(packages), "-J", generated, "-F", apk]
    subprocess.run(command, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n" % (MANIFEST, apk))


if __name__ == "__main__":
    main()
