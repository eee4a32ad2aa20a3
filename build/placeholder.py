#!/usr/bin/env python3
"""Writes a small solid placeholder PNG: placeholder.py OUT.png RRGGBB [SIZE [WORD [RRGGBB]]].
With a word, it is written across the middle in the last colour (white by default), in a plain
5x7 pixel font scaled to fit (letters, digits, "<", "+" and "-"). The colour "none" gives a
transparent ground (a word to lay over a view's own shape)."""
import struct, sys, zlib

FONT = dict(zip("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<+-", (
    "0e11111f111111", "1e11111e11111e", "0e11101010110e", "1e12111111121e", "1f10101e10101f",
    "1f10101e101010", "0e11101713110f", "1111111f111111", "0e04040404040e", "0702020202120c",
    "11121418141211", "1010101010101f", "111b1515111111", "11111915131111", "0e11111111110e",
    "1e11111e101010", "0e11111115120d", "1e11111e141211", "0f10100e01011e", "1f040404040404",
    "1111111111110e", "11111111110a04", "11111115151b11", "11110a040a1111", "11110a04040404",
    "1f01020408101f", "0e13151911110e", "040c040404040e", "0e11010204081f", "1f02040201110e",
    "02060a121f0202", "1f101e0101110e", "06081e1111110e", "1f010204080808", "0e11110e11110e",
    "0e11110f01020c", "02040810080402", "0004041f040400", "0000001f000000")))

def png(path, rgb, size=48, word="", ink="ffffff"):
    alpha = rgb == "none"
    colour = lambda c: bytes(0 for _ in range(4)) if c == "none" else bytes(
        int(c[i:i + 2], 16) for i in (0, 2, 4)) + (b"\xff" if alpha else b"")
    grid = [[colour(rgb)] * size for _ in range(size)]
    word = word.upper()
    if word:
        scale = max(1, min((size * 4 // 5) // (6 * len(word) - 1), size // 2 // 7))
        left, top = (size - (6 * len(word) - 1) * scale) // 2, (size - 7 * scale) // 2
        for n, ch in enumerate(word):
            rows = FONT.get(ch, "00" * 7)
            for y in range(7 * scale):
                bits = int(rows[y // scale * 2:y // scale * 2 + 2], 16)
                for x in range(5 * scale):
                    if bits >> (4 - x // scale) & 1 and 0 <= left + n * 6 * scale + x < size:
                        grid[top + y][left + n * 6 * scale + x] = colour(ink)
    raw = b"".join(b"\0" + b"".join(row) for row in grid)
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6 if alpha else 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)

if __name__ == "__main__":
    a = sys.argv
    png(a[1], a[2], int(a[3]) if len(a) > 3 else 48, a[4] if len(a) > 4 else "", a[5] if len(a) > 5 else "ffffff")
