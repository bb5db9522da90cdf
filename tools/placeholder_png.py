#!/usr/bin/env python3
"""Writes the placeholder art: one solid shape (circle, square or left triangle) per PNG."""
import colorsys, os, struct, sys, zlib

def png(path, w, h, rgb, shape):
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            dx, dy = x - (w - 1) / 2, y - (h - 1) / 2
            inside = {'square': True, 'circle': dx * dx + dy * dy <= (min(w, h) / 2 - 1) ** 2,
                      'left': abs(dy) <= (x - w * 0.15) / 1.4 and x < w * 0.85}[shape]
            row += bytes(rgb) + bytes([255 if inside else 0])
        rows.append(bytes(row))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

def hsv(h, s, v):
    return [int(c * 255) for c in colorsys.hsv_to_rgb(h % 1, s, v)]

res = sys.argv[1] if len(sys.argv) > 1 else 'src/main/res'
d = os.path.join(res, 'drawable'); os.makedirs(d, exist_ok=True)
m = os.path.join(res, 'mipmap'); os.makedirs(m, exist_ok=True)
out = lambda n, *a: png(os.path.join(d, n + '.png'), *a)
png(os.path.join(m, 'ic_launcher.png'), 48, 48, hsv(0.08, 0.9, 1), 'square')
# Weather codes 1-44: sun yellow, cloud grey, rain blue, storm violet, snow/ice cyan, hot red,
# cold teal, wind green, night codes 33+ indigo; each code a shade of its group.
group = {**{i: 0.14 for i in range(1, 6)}, **{i: 0.6 for i in range(6, 12)}, **{i: 0.58 for i in range(12, 15)},
         **{i: 0.78 for i in range(15, 18)}, 18: 0.58, **{i: 0.5 for i in range(19, 30)}, 30: 0.0, 31: 0.45,
         32: 0.33, **{i: 0.7 for i in range(33, 45)}}
for i in range(1, 45):
    sat = 0.15 if 6 <= i <= 11 else 0.8
    out('ic_weather_%d' % i, 48, 48, hsv(group[i] + (i % 4) * 0.015, sat, 0.65 + (i % 5) * 0.07), 'circle')
# Wallpapers: dark shades so white text stays readable.
walls = ['dt_clear_day_bg', 'dt_sunnyy_day_bg', 'dt_partly_cloudy_day_bg', 'dt_cloudy_bg', 'dt_foggy_day_bg',
         'dt_rainy_day_bg', 'dt_snowy_day_bg', 'dt_thunderstrom_day_bg', 'dt_wind_bg', 'nt_clear_night_bg',
         'nt_partly_cloudy_night_bg', 'nt_foggy_night_bg', 'nt_rain_bg', 'nt_rainy_night_bg', 'nt_snowy_night_bg',
         'nt_thunderstrom_night_bg']
for i, n in enumerate(walls):
    out(n, 64, 64, hsv(0.55 + i * 0.045, 0.7, 0.45 if n[0] == 'd' else 0.25), 'square')
for k, n in [('widget', 7), ('notification', 4), ('step', 4)]:
    for i in range(1, n + 1):
        out('%s_%d' % (k, i), 96, 48, hsv(i / n + len(k) * 0.05, 0.6, 0.8), 'square')
out('ic_afc', 96, 48, hsv(0.0, 0.7, 0.8), 'circle')
out('ic_back', 24, 24, [255, 255, 255], 'left')
out('ic_chance_of_rain', 24, 24, hsv(0.58, 0.8, 1), 'circle')
out('ic_chance_of_snow', 24, 24, hsv(0.5, 0.25, 1), 'circle')
out('ic_notification', 24, 24, [255, 255, 255], 'circle')
# Notification small icons "f<t>" and "ft<-t>" for the shown temperature (°C or °F), blue when cold
# to red when hot.
for t in range(-80, 141):
    out('f%d' % t if t >= 0 else 'ft%d' % -t, 24, 24, hsv(0.66 - 0.66 * (t + 80) / 220, 0.8, 1), 'circle')
