/* Part of the stand-ins for the maker's native FFmpeg/BZMedia editors: reads the sample tables of MPEG-4 (ISO base media) files and writes new files from samples of others, in plain Java, so the sample copies of MediaRemux run where no platform demuxer or muxer does. */
package com.cydelor.nativecodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sample-level view of mp4 files: {@link #read(String)} lists the tracks with their samples,
 * {@link #write(String, List)} writes tracks whose samples come from any files. Times are in the
 * track's time scale.
 */
public final class Mp4Io {

    private Mp4Io() {
    }

    /** One sample: where its bytes are, when it starts and whether it is a sync sample. */
    static final class Sample {
        final String path;
        final long offset;
        final int size;
        long time;
        long duration;
        final boolean sync;

        Sample(String path, long offset, int size, long time, long duration, boolean sync) {
            this.path = path;
            this.offset = offset;
            this.size = size;
            this.time = time;
            this.duration = duration;
            this.sync = sync;
        }

        Sample shifted(long by) {
            return new Sample(path, offset, size, time + by, duration, sync);
        }
    }

    /** One track: its kind ("vide" or "soun"), sample description and samples. */
    static final class Track {
        String handler;
        long timescale = 1000;
        byte[] stsd;
        String codec = "";
        int width;
        int height;
        int[] matrix;
        final List<Sample> samples = new ArrayList<>();

        boolean isVideo() {
            return "vide".equals(handler);
        }

        boolean isAudio() {
            return "soun".equals(handler);
        }

        /** End of the last sample, in the time scale. */
        long end() {
            long end = 0;
            for (Sample s : samples) {
                end = Math.max(end, s.time + s.duration);
            }
            return end;
        }

        long toUs(long units) {
            return units * 1_000_000L / timescale;
        }

        long fromUs(long us) {
            return us * timescale / 1_000_000L;
        }

        /** A new picture size, in the track header and in the visual sample entry of the description. */
        void resize(int w, int h) {
            width = w;
            height = h;
            stsd = stsd.clone();
            // stsd header (16 bytes), sample entry header (16), pre_defined and reserved (16), then width, height
            stsd[48] = (byte) (w >>> 8);
            stsd[49] = (byte) w;
            stsd[50] = (byte) (h >>> 8);
            stsd[51] = (byte) h;
        }

        /** Same description, no samples. */
        Track emptyCopy() {
            Track t = new Track();
            t.handler = handler;
            t.timescale = timescale;
            t.stsd = stsd;
            t.codec = codec;
            t.width = width;
            t.height = height;
            t.matrix = matrix;
            return t;
        }
    }

    /** The video and sound tracks of the file; empty when it is not a readable mp4. */
    static List<Track> read(String path) throws IOException {
        List<Track> tracks = new ArrayList<>();
        if (path == null || !new File(path).isFile()) {
            return tracks;
        }
        byte[] moov;
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            moov = topLevelBox(f, "moov");
        }
        if (moov != null) {
            for (int[] trak : children(moov, 0, moov.length, "trak")) {
                Track t = parseTrak(path, moov, trak[0], trak[1]);
                if (t != null && (t.isVideo() || t.isAudio())) {
                    tracks.add(t);
                }
            }
        }
        return tracks;
    }

    /** The body of the file's first top-level box of that type, or null when it has none. */
    public static byte[] topLevelBox(RandomAccessFile f, String type) throws IOException {
        long pos = 0;
        long len = f.length();
        while (pos + 8 <= len) {
            f.seek(pos);
            long size = f.readInt() & 0xFFFFFFFFL;
            String boxType = type(f.readInt());
            int header = 8;
            if (size == 1) {
                size = f.readLong();
                header = 16;
            } else if (size == 0) {
                size = len - pos;
            }
            if (size < header) {
                return null;
            }
            if (boxType.equals(type)) {
                byte[] body = new byte[(int) (size - header)];
                f.readFully(body);
                return body;
            }
            pos += size;
        }
        return null;
    }

    private static Track parseTrak(String path, byte[] b, int start, int end) {
        Track t = new Track();
        int[] tkhd = child(b, start, end, "tkhd");
        int[] mdia = child(b, start, end, "mdia");
        if (mdia == null) {
            return null;
        }
        int[] hdlr = child(b, mdia[0], mdia[1], "hdlr");
        int[] mdhd = child(b, mdia[0], mdia[1], "mdhd");
        int[] minf = child(b, mdia[0], mdia[1], "minf");
        int[] stbl = minf == null ? null : child(b, minf[0], minf[1], "stbl");
        if (hdlr == null || mdhd == null || stbl == null) {
            return null;
        }
        t.handler = new String(b, hdlr[0] + 8, 4, StandardCharsets.US_ASCII);
        boolean v1 = b[mdhd[0]] == 1;
        t.timescale = u32(b, mdhd[0] + (v1 ? 20 : 12));
        if (tkhd != null) {
            boolean tv1 = b[tkhd[0]] == 1;
            int m = tkhd[0] + (tv1 ? 52 : 40);
            t.matrix = new int[9];
            for (int i = 0; i < 9; i++) {
                t.matrix[i] = (int) u32(b, m + 4 * i);
            }
            t.width = (int) (u32(b, m + 36) >>> 16);
            t.height = (int) (u32(b, m + 40) >>> 16);
        }
        int[] stsd = child(b, stbl[0], stbl[1], "stsd");
        if (stsd == null) {
            return null;
        }
        t.stsd = new byte[stsd[1] - stsd[0] + 8];
        System.arraycopy(b, stsd[0] - 8, t.stsd, 0, t.stsd.length);
        if (stsd[1] - stsd[0] >= 16) {
            t.codec = new String(b, stsd[0] + 12, 4, StandardCharsets.US_ASCII);
        }

        // time to sample
        List<Long> durations = new ArrayList<>();
        int[] stts = child(b, stbl[0], stbl[1], "stts");
        if (stts != null) {
            long n = u32(b, stts[0] + 4);
            for (int i = 0; i < n; i++) {
                long count = u32(b, stts[0] + 8 + 8 * i);
                long delta = u32(b, stts[0] + 12 + 8 * i);
                for (long k = 0; k < count; k++) {
                    durations.add(delta);
                }
            }
        }
        // sizes
        List<Integer> sizes = new ArrayList<>();
        int[] stsz = child(b, stbl[0], stbl[1], "stsz");
        if (stsz != null) {
            long fixed = u32(b, stsz[0] + 4);
            long n = u32(b, stsz[0] + 8);
            for (int i = 0; i < n; i++) {
                sizes.add((int) (fixed != 0 ? fixed : u32(b, stsz[0] + 12 + 4 * i)));
            }
        }
        // chunk offsets
        List<Long> chunks = new ArrayList<>();
        int[] stco = child(b, stbl[0], stbl[1], "stco");
        int[] co64 = child(b, stbl[0], stbl[1], "co64");
        if (stco != null) {
            long n = u32(b, stco[0] + 4);
            for (int i = 0; i < n; i++) {
                chunks.add(u32(b, stco[0] + 8 + 4 * i));
            }
        } else if (co64 != null) {
            long n = u32(b, co64[0] + 4);
            for (int i = 0; i < n; i++) {
                chunks.add((u32(b, co64[0] + 8 + 8 * i) << 32) | u32(b, co64[0] + 12 + 8 * i));
            }
        }
        // sync samples (none listed: all are sync)
        java.util.Set<Long> syncs = null;
        int[] stss = child(b, stbl[0], stbl[1], "stss");
        if (stss != null) {
            syncs = new java.util.HashSet<>();
            long n = u32(b, stss[0] + 4);
            for (int i = 0; i < n; i++) {
                syncs.add(u32(b, stss[0] + 8 + 4 * i));
            }
        }
        // sample to chunk
        int[] stsc = child(b, stbl[0], stbl[1], "stsc");
        if (stsc == null) {
            return t;
        }
        long entries = u32(b, stsc[0] + 4);
        int sample = 0;
        long time = 0;
        for (int c = 0; c < chunks.size() && sample < sizes.size(); c++) {
            long perChunk = 0;
            for (int e = 0; e < entries; e++) {
                long first = u32(b, stsc[0] + 8 + 12 * e);
                if (first - 1 <= c) {
                    perChunk = u32(b, stsc[0] + 12 + 12 * e);
                } else {
                    break;
                }
            }
            long offset = chunks.get(c);
            for (long k = 0; k < perChunk && sample < sizes.size(); k++) {
                int size = sizes.get(sample);
                long duration = sample < durations.size() ? durations.get(sample) : 0;
                boolean sync = syncs == null || syncs.contains((long) sample + 1);
                t.samples.add(new Sample(path, offset, size, time, duration, sync));
                offset += size;
                time += duration;
                sample++;
            }
        }
        return t;
    }

    /** Writes the tracks (with their samples' bytes read from their files) as an mp4 file. */
    static void write(String dst, List<Track> tracks) throws IOException {
        File out = new File(dst);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (RandomAccessFile f = new RandomAccessFile(out, "rw")) {
            f.setLength(0);
            Body ftyp = new Body().bytes("isom").i(0x200).bytes("isomiso2mp41");
            f.write(box("ftyp", ftyp.out()));
            long mdatStart = f.getFilePointer();
            f.writeInt(8);
            f.writeBytes("mdat");
            long[] chunkOffsets = new long[tracks.size()];
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < tracks.size(); i++) {
                chunkOffsets[i] = f.getFilePointer();
                RandomAccessFile src = null;
                String srcPath = null;
                try {
                    for (Sample s : tracks.get(i).samples) {
                        if (!s.path.equals(srcPath)) {
                            if (src != null) {
                                src.close();
                            }
                            src = new RandomAccessFile(s.path, "r");
                            srcPath = s.path;
                        }
                        src.seek(s.offset);
                        int left = s.size;
                        while (left > 0) {
                            int n = src.read(buffer, 0, Math.min(left, buffer.length));
                            if (n < 0) {
                                throw new IOException("sample past the end of " + s.path);
                            }
                            f.write(buffer, 0, n);
                            left -= n;
                        }
                    }
                } finally {
                    if (src != null) {
                        src.close();
                    }
                }
            }
            long end = f.getFilePointer();
            f.seek(mdatStart);
            f.writeInt((int) (end - mdatStart));
            f.seek(end);
            f.write(moov(tracks, chunkOffsets));
        }
    }

    private static byte[] moov(List<Track> tracks, long[] chunkOffsets) {
        long movieDurationMs = 0;
        ByteArrayOutputStream traks = new ByteArrayOutputStream();
        for (int i = 0; i < tracks.size(); i++) {
            Track t = tracks.get(i);
            List<Sample> ss = t.samples;
            // Each sample lasts until the next one starts; the last one keeps its own length.
            long[] deltas = new long[ss.size()];
            for (int k = 0; k < ss.size(); k++) {
                deltas[k] = k + 1 < ss.size() ? Math.max(0, ss.get(k + 1).time - ss.get(k).time)
                        : Math.max(1, ss.get(k).duration);
            }
            long duration = ss.isEmpty() ? 0 : ss.get(0).time;
            for (long d : deltas) {
                duration += d;
            }
            long durationMs = duration * 1000 / t.timescale;
            movieDurationMs = Math.max(movieDurationMs, durationMs);

            Body tkhd = new Body().i(3).i(0).i(0).i(i + 1).i(0).i((int) durationMs).i(0).i(0).s(0).s(0)
                    .s(t.isAudio() ? 0x0100 : 0).s(0);
            matrix(tkhd, t.matrix);
            tkhd.i(t.width << 16).i(t.height << 16);
            Body mdhd = new Body().i(0).i(0).i(0).i((int) t.timescale).i((int) duration).s(0x55c4).s(0);
            Body hdlr = new Body().i(0).i(0).bytes(t.handler).i(0).i(0).i(0)
                    .bytes(t.isVideo() ? "VideoHandler" : "SoundHandler").b(0);
            byte[] mediaHeader = t.isVideo()
                    ? box("vmhd", new Body().i(1).s(0).s(0).s(0).s(0).out())
                    : box("smhd", new Body().i(0).s(0).s(0).out());
            byte[] dinf = box("dinf", box("dref", new Body().i(0).i(1)
                    .raw(box("url ", new Body().i(1).out())).out()));

            List<long[]> runs = new ArrayList<>();
            for (long d : deltas) {
                if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == d) {
                    runs.get(runs.size() - 1)[0]++;
                } else {
                    runs.add(new long[]{1, d});
                }
            }
            Body stts = new Body().i(0).i(runs.size());
            for (long[] r : runs) {
                stts.i((int) r[0]).i((int) r[1]);
            }
            Body stsc = new Body().i(0).i(ss.isEmpty() ? 0 : 1);
            if (!ss.isEmpty()) {
                stsc.i(1).i(ss.size()).i(1);
            }
            Body stsz = new Body().i(0).i(0).i(ss.size());
            List<Integer> syncs = new ArrayList<>();
            for (int k = 0; k < ss.size(); k++) {
                stsz.i(ss.get(k).size);
                if (ss.get(k).sync) {
                    syncs.add(k + 1);
                }
            }
            Body stco = new Body().i(0).i(ss.isEmpty() ? 0 : 1);
            if (!ss.isEmpty()) {
                stco.i((int) chunkOffsets[i]);
            }
            ByteArrayOutputStream stbl = new ByteArrayOutputStream();
            write(stbl, t.stsd);
            write(stbl, box("stts", stts.out()));
            if (syncs.size() < ss.size()) {
                Body stss = new Body().i(0).i(syncs.size());
                for (int k : syncs) {
                    stss.i(k);
                }
                write(stbl, box("stss", stss.out()));
            }
            write(stbl, box("stsc", stsc.out()));
            write(stbl, box("stsz", stsz.out()));
            write(stbl, box("stco", stco.out()));
            byte[] edts = new byte[0];
            if (!ss.isEmpty() && ss.get(0).time > 0) {
                // the track starts later than the movie: an empty edit, then the media
                long emptyMs = ss.get(0).time * 1000 / t.timescale;
                Body elst = new Body().i(0).i(2).i((int) emptyMs).i(-1).i(0x00010000)
                        .i((int) (durationMs - emptyMs)).i((int) ss.get(0).time).i(0x00010000);
                edts = box("edts", box("elst", elst.out()));
            }
            byte[] minf = box("minf", cat(mediaHeader, dinf, box("stbl", stbl.toByteArray())));
            byte[] mdia = box("mdia", cat(box("mdhd", mdhd.out()), box("hdlr", hdlr.out()), minf));
            write(traks, box("trak", cat(box("tkhd", tkhd.out()), edts, mdia)));
        }
        Body mvhd = new Body().i(0).i(0).i(0).i(1000).i((int) movieDurationMs).i(0x00010000).s(0x0100)
                .s(0).i(0).i(0);
        matrix(mvhd, null);
        for (int i = 0; i < 6; i++) {
            mvhd.i(0);
        }
        mvhd.i(tracks.size() + 1);
        return box("moov", cat(box("mvhd", mvhd.out()), traks.toByteArray()));
    }

    private static void matrix(Body b, int[] m) {
        if (m == null || m.length != 9) {
            m = new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        }
        for (int v : m) {
            b.i(v);
        }
    }

    /** [bodyStart, bodyEnd) of every child box of that type inside [start, end). */
    private static List<int[]> children(byte[] b, int start, int end, String type) {
        List<int[]> out = new ArrayList<>();
        int pos = start;
        while (pos + 8 <= end) {
            long size = u32(b, pos);
            String t = new String(b, pos + 4, 4, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1) {
                size = (u32(b, pos + 8) << 32) | u32(b, pos + 12);
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                break;
            }
            if (t.equals(type)) {
                out.add(new int[]{pos + header, (int) (pos + size)});
            }
            pos += (int) size;
        }
        return out;
    }

    private static int[] child(byte[] b, int start, int end, String type) {
        List<int[]> all = children(b, start, end, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The unsigned big-endian 32-bit number at that index. */
    public static long u32(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }

    private static String type(int v) {
        return new String(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v},
                StandardCharsets.US_ASCII);
    }

    public static byte[] box(String type, byte[] body) {
        return new Body().i(8 + body.length).bytes(type).raw(body).out();
    }

    public static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            write(bos, p);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, byte[] data) {
        bos.write(data, 0, data.length);
    }

    /** Big-endian box body builder. */
    public static final class Body {
        private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        public Body i(int v) {
            return s(v >>> 16).s(v);
        }

        public Body s(int v) {
            return b(v >>> 8).b(v);
        }

        public Body b(int v) {
            bos.write(v & 0xFF);
            return this;
        }

        public Body bytes(String s) {
            return raw(s.getBytes(StandardCharsets.US_ASCII));
        }

        public Body raw(byte[] data) {
            bos.write(data, 0, data.length);
            return this;
        }

        public byte[] out() {
            return bos.toByteArray();
        }
    }
}
