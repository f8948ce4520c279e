#!/usr/bin/env python3
"""Writes the components of src/main/AndroidManifest.xml from the classes that compile.

Reads target/classes (run after `mvn compile`): each concrete public Activity, Service, BroadcastReceiver
and ContentProvider subclass of the app (but a Service, receiver or provider that another extends) gets its entry, with the attributes in SPECIAL. Only the block
between the markers is rewritten. Run from the project's root: python3 .ci/manifest.py
"""
import os, struct

BASES = {"android/app/Activity": "activity", "android/support/v4/app/FragmentActivity": "activity",
         "android/app/Service": "service", "android/content/BroadcastReceiver": "receiver",
         "android/content/ContentProvider": "provider"}
# class -> extra attributes and children
SPECIAL = {
    "com.bk.android.time.ui.activiy.WelcomeActiviy": ('', '<intent-filter><action android:name="android.intent.action.MAIN" /><category android:name="android.intent.category.LAUNCHER" /></intent-filter>'),
    "com.bk.android.time.ui.activiy.ActionDispatchActivity": (' android:exported="true"', '<intent-filter><action android:name="android.intent.action.VIEW" /><category android:name="android.intent.category.DEFAULT" /><category android:name="android.intent.category.BROWSABLE" /><data android:scheme="bbzslaunch" /></intent-filter>'),
    "com.bk.android.assistant.wxapi.WXEntryActivity": (' android:exported="true"', ''),
    "com.bk.android.assistant.wxapi.WXPayEntryActivity": (' android:exported="true"', ''),
    "com.bk.android.time.ui.activiy.MainActivity": (' android:launchMode="singleTask"', ''),
    "com.bk.android.time.ui.activiy.GuardActivity": (' android:excludeFromRecents="true" android:theme="@android:style/Theme.Translucent.NoTitleBar"', ''),
    "com.bk.android.time.app.resident.KeepService": (' android:process=":keep"', ''),
    "com.bk.android.time.app.resident.OnService": (' android:process=":on"', ''),
    "com.bk.android.time.ui.widget.readweb.LoadFileProvider": (' android:authorities="com.bk.android.assistant.web.loadfile" android:exported="false"', ''),
    "com.bk.android.time.model.lightweight.MessageNotifyReceiver": (' android:exported="false"', '<intent-filter><action android:name="com.bk.android.time.action.message" /></intent-filter>'),
    "com.bk.android.time.xgpush.XGPushReceiver": (' android:exported="true"', '<intent-filter><action android:name="com.tencent.android.tpush.action.PUSH_MESSAGE" /><action android:name="com.tencent.android.tpush.action.FEEDBACK" /></intent-filter>'),
    "com.bk.android.time.update.UpdateActivity": (' android:theme="@android:style/Theme.Translucent.NoTitleBar"', ''),
    "com.bk.android.time.xgpush.XGPushActivity": (' android:excludeFromRecents="true" android:theme="@android:style/Theme.Translucent.NoTitleBar"', ''),
    "com.bk.android.data.DBCacheProvider": (' android:authorities="com.bk.android.DBCacheProvider" android:exported="false"', ''),
    "com.bk.android.time.integral.bk.AppInfoReceiver": (' android:exported="true"', '<intent-filter><action android:name="android.intent.action.PACKAGE_ADDED" /><action android:name="android.intent.action.PACKAGE_REMOVED" /><data android:scheme="package" /></intent-filter>'),
}
BEGIN, END = "<!-- components:begin", "<!-- components:end -->"


def read(path):
    d = open(path, "rb").read()
    n, i, pool = struct.unpack(">H", d[8:10])[0], 10, {}
    k = 1
    while k < n:
        t = d[i]
        if t == 1:
            ln = struct.unpack(">H", d[i + 1:i + 3])[0]; pool[k] = ("u", d[i + 3:i + 3 + ln].decode("utf-8", "replace")); i += 3 + ln
        elif t == 7:
            pool[k] = ("c", struct.unpack(">H", d[i + 1:i + 3])[0]); i += 3
        elif t in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif t in (5, 6):
            i += 9; k += 1
        elif t == 8 or t == 16 or t == 19 or t == 20:
            i += 3
        elif t == 15:
            i += 4
        else:
            raise ValueError(t)
        k += 1
    flags, this, sup = struct.unpack(">HHH", d[i:i + 6])
    name = lambda c: pool[pool[c][1]][1] if c else None
    return name(this), name(sup), flags


classes = {}
for root, _, files in os.walk("target/classes"):
    for f in files:
        if f.endswith(".class"):
            n, s, fl = read(os.path.join(root, f))
            classes[n] = (s, fl)


def kind(n):
    seen = 0
    while n and seen < 50:
        if n in BASES:
            return BASES[n]
        n = classes.get(n, (None,))[0]; seen += 1
    return None


supers = set(s for s, _ in classes.values())
entries = []
for n, (s, fl) in sorted(classes.items()):
    if not n.startswith("com/bk/") or "$" in n or fl & 0x0400 or not fl & 0x0001:
        continue
    k = kind(n)
    if not k or n in supers and k != "activity":
        continue
    fq = n.replace("/", ".")
    attrs, body = SPECIAL.get(fq, ("", ""))
    if k == "provider" and "authorities" not in attrs:
        attrs = ' android:authorities="%s" android:exported="false"' % fq
    entries.append('        <%s android:name="%s"%s%s' % (k, fq, attrs, (">%s</%s>" % (body, k)) if body else " />"))

m = open("src/main/AndroidManifest.xml", encoding="utf-8").read()
head, rest = m.split(BEGIN, 1)
tail = rest.split(END, 1)[1]
open("src/main/AndroidManifest.xml", "w", encoding="utf-8").write(
    head + BEGIN + " (written by .ci/manifest.py from the classes that compile) -->\n" + "\n".join(entries) + "\n        " + END + tail)
print(len(entries), "components")
