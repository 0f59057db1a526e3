#!/usr/bin/env python3
"""Writes the placeholder files the content data names into files/: a small solid-colour PNG for
every .png URL (a distinct colour per path) and a tiny stand-in for every video URL.
Run from this folder: python3 make_files.py"""
import glob, hashlib, json, os, re, struct, zlib

def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    row = b"\x00" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))

text = "".join(open(f, encoding="utf-8").read() for f in glob.glob("services/*.json") + ["photos.json"])
paths = set(re.sub(r"^https?://[^/]+", "", u) for u in re.findall(r'"(https?://[^"]+|/[^"]+\.png)"', text))
for path in sorted(paths):
    target = "files" + path
    os.makedirs(os.path.dirname(target), exist_ok=True)
    if path.endswith(".png"):
        rgb = hashlib.md5(path.encode()).digest()[:3]
        size = (320, 240) if "/rooms/" in path else (64, 48)
        data = png(size[0], size[1], rgb)
    else:
        # A video: an MP4 "ftyp" box only, enough to be a file with a video signature.
        data = struct.pack(">I", 24) + b"ftypmp42" + struct.pack(">I", 0) + b"mp42isom"
    open(target, "wb").write(data)
    print(target, len(data))
