#!/usr/bin/env python3
"""Writes the placeholder art the Android resources use.

Every picture is ONE solid shape (a filled rectangle or circle) in one colour,
so that the states the code switches between can be told apart. Only the
Python standard library is used for the pictures (PNG via zlib+struct, a
minimal GIF89a and a baseline JPEG written by hand). The short raw video
(res/raw/wait.mp4) is made with ffmpeg when it is on PATH; otherwise it is
left as it is.

Run from anywhere:  python3 tools/placeholders.py
"""

import os
import shutil
import struct
import subprocess
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src", "main", "res")
ASSETS = os.path.join(ROOT, "src", "main", "assets")


def hex_rgb(colour):
    colour = colour.lstrip("#")
    return tuple(int(colour[i:i + 2], 16) for i in (0, 2, 4))


def inside(shape, x, y, w, h):
    """True when pixel (x, y) belongs to the shape."""
    if shape == "rect":
        return True
    # circle: pixel centre within the inscribed circle
    cx, cy, r = w / 2.0, h / 2.0, min(w, h) / 2.0
    dx, dy = x + 0.5 - cx, y + 0.5 - cy
    return dx * dx + dy * dy <= r * r


# ---------------------------------------------------------------- PNG

def png(path, w, h, colour, shape="rect"):
    r, g, b = hex_rgb(colour)
    rows = bytearray()
    for y in range(h):
        rows.append(0)  # filter: none
        for x in range(w):
            if inside(shape, x, y, w, h):
                rows += bytes((r, g, b, 255))
            else:
                rows += bytes((0, 0, 0, 0))

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    data = b"\x89PNG\r\n\x1a\n"
    data += chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))  # 8-bit RGBA
    data += chunk(b"IDAT", zlib.compress(bytes(rows), 9))
    data += chunk(b"IEND", b"")
    write(path, data)


# ---------------------------------------------------------------- GIF

def gif(path, w, h, colour, shape="rect"):
    """Single-frame GIF89a; outside a circle is transparent (palette index 0)."""
    r, g, b = hex_rgb(colour)
    pixels = [1 if inside(shape, x, y, w, h) else 0 for y in range(h) for x in range(w)]

    # LZW with minimum code size 2: clear=4, end=5, codes 3 bits wide. A clear code
    # after every two pixels keeps the table from growing past 3-bit codes, so the
    # stream stays trivially valid.
    codes = []
    for i in range(0, len(pixels), 2):
        codes.append(4)
        codes.extend(pixels[i:i + 2])
    codes.append(5)
    bits = 0
    nbits = 0
    out = bytearray()
    for c in codes:
        bits |= c << nbits
        nbits += 3
        while nbits >= 8:
            out.append(bits & 0xFF)
            bits >>= 8
            nbits -= 8
    if nbits:
        out.append(bits & 0xFF)
    blocks = bytearray()
    for i in range(0, len(out), 255):
        part = out[i:i + 255]
        blocks.append(len(part))
        blocks += part
    blocks.append(0)

    transparent = shape != "rect"
    data = b"GIF89a"
    data += struct.pack("<HHBBB", w, h, 0x80, 0, 0)  # global table, 2 entries
    data += bytes((255, 255, 255, r, g, b))
    # graphic control extension: transparency flag and index 0
    data += bytes((0x21, 0xF9, 4, 1 if transparent else 0, 0, 0, 0, 0))
    data += b"\x2c" + struct.pack("<HHHHB", 0, 0, w, h, 0)
    data += bytes((2,)) + bytes(blocks)
    data += b"\x3b"
    write(path, data)


# ---------------------------------------------------------------- JPEG

# standard luminance DC table (categories 0..11)
DC_BITS = [0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0]
DC_VALS = list(range(12))
# AC table that only needs end-of-block (0x00); 0xF0 is there to make a full code set
AC_BITS = [0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]
AC_VALS = [0x00, 0xF0]


def huffman_codes(bits, vals):
    codes = {}
    code = 0
    k = 0
    for length in range(1, 17):
        for _ in range(bits[length - 1]):
            codes[vals[k]] = (code, length)
            code += 1
            k += 1
        code <<= 1
    return codes


def jpeg(path, w, h, colour):
    """Baseline JPEG of one flat colour: every 8x8 block holds only a DC term."""
    r, g, b = hex_rgb(colour)
    ycc = (
        0.299 * r + 0.587 * g + 0.114 * b,
        128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
        128 + 0.5 * r - 0.418688 * g - 0.081312 * b,
    )
    # DC quantiser 8 makes the quantised DC equal to (value - 128)
    dc = [max(-128, min(127, int(round(v)) - 128)) for v in ycc]
    dc_codes = huffman_codes(DC_BITS, DC_VALS)
    ac_codes = huffman_codes(AC_BITS, AC_VALS)

    out = bytearray()
    acc = [0, 0]  # bit buffer, number of bits

    def put(value, length):
        for i in range(length - 1, -1, -1):
            acc[0] = (acc[0] << 1) | ((value >> i) & 1)
            acc[1] += 1
            if acc[1] == 8:
                out.append(acc[0])
                if acc[0] == 0xFF:
                    out.append(0)
                acc[0] = 0
                acc[1] = 0

    def put_dc(diff):
        size = abs(diff).bit_length()
        code, length = dc_codes[size]
        put(code, length)
        if size:
            put(diff if diff > 0 else diff + (1 << size) - 1, size)

    blocks = ((w + 7) // 8) * ((h + 7) // 8)
    for n in range(blocks):
        for comp in range(3):
            put_dc(dc[comp] if n == 0 else 0)
            put(*ac_codes[0x00])  # end of block
    if acc[1]:
        put((1 << (8 - acc[1])) - 1, 8 - acc[1])  # pad with ones

    def segment(marker, payload):
        return bytes((0xFF, marker)) + struct.pack(">H", len(payload) + 2) + payload

    quant = bytes([8] + [1] * 63)
    data = b"\xff\xd8"
    data += segment(0xE0, b"JFIF\x00" + bytes((1, 1, 0, 0, 1, 0, 1, 0, 0)))
    data += segment(0xDB, b"\x00" + quant)
    data += segment(0xC0, struct.pack(">BHHB", 8, h, w, 3)
                    + bytes((1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0)))
    data += segment(0xC4, b"\x00" + bytes(DC_BITS) + bytes(DC_VALS))
    data += segment(0xC4, b"\x10" + bytes(AC_BITS) + bytes(AC_VALS))
    data += segment(0xDA, bytes((3, 1, 0x00, 2, 0x00, 3, 0x00, 0, 63, 0)))
    data += bytes(out)
    data += b"\xff\xd9"
    write(path, data)


# ---------------------------------------------------------------- video

def video(path, colour):
    ffmpeg = shutil.which("ffmpeg")
    if not ffmpeg:
        print("ffmpeg not found: %s left as it is" % path)
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    subprocess.check_call([
        ffmpeg, "-y", "-loglevel", "error",
        "-f", "lavfi", "-i", "color=c=0x%s:s=160x120:d=1:r=10" % colour.lstrip("#"),
        "-c:v", "libx264", "-pix_fmt", "yuv420p", "-an",
        "-map_metadata", "-1", "-fflags", "+bitexact", "-flags:v", "+bitexact",
        "-movflags", "+faststart", path,
    ])
    print("wrote", os.path.relpath(path, ROOT))


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)
    print("wrote", os.path.relpath(path, ROOT))


def main():
    d = os.path.join(RES, "drawable")
    # password eye: open (text shown) green, closed (text hidden) grey
    png(os.path.join(d, "dravirel_icon_eye_open.png"), 48, 48, "#2E7D32", "circle")
    png(os.path.join(d, "dravirel_icon_eye_close.png"), 48, 48, "#9E9E9E", "circle")
    # account history list: expand blue, collapse orange
    png(os.path.join(d, "dravirel_expand_large_holo_light.png"), 48, 48, "#1E88E5")
    png(os.path.join(d, "dravirel_collapse_large_holo_light.png"), 48, 48, "#FB8C00")
    # pay options: Alipay blue, WeChat green
    png(os.path.join(d, "dravirel_sdk_botton_deposit_type1.png"), 48, 48, "#1677FF")
    png(os.path.join(d, "dravirel_sdk_botton_deposit_type2.png"), 48, 48, "#07C160")
    # the two frames of dravirel_loading_anim: amber and purple
    png(os.path.join(d, "dravirel_loading_frame1.png"), 48, 48, "#FFB300", "circle")
    png(os.path.join(d, "dravirel_loading_frame2.png"), 48, 48, "#5E35B1", "circle")
    # title bar icon (yellow) and close / clear button image (red)
    png(os.path.join(d, "dravirel_icon_title.png"), 48, 48, "#FDD835")
    png(os.path.join(d, "dravirel_icon_close.png"), 48, 48, "#E53935", "circle")

    # game loading page: navy background picture, orange circle over it
    jpeg(os.path.join(ASSETS, "loading.jpg"), 64, 64, "#1A237E")
    gif(os.path.join(ASSETS, "loading.gif"), 64, 64, "#FF9800", "circle")
    # picture of the SDK web view dialog: teal square
    gif(os.path.join(ASSETS, "1.gif"), 64, 64, "#00897B")

    video(os.path.join(RES, "raw", "wait.mp4"), "#336699")
    return 0


if __name__ == "__main__":
    sys.exit(main())
