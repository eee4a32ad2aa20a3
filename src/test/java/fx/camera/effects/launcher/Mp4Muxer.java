/*
 * Writes a real MPEG-4 file in place of the platform muxer. The constructor writes "ftyp" and an
 * "mdat" header whose size is a placeholder; writeSampleData appends each sample's bytes and
 * records its offset, size, time and flags under its track; stop patches the mdat size and appends
 * a "moov" built from those records. Tracks must be added before their samples, and stop must come
 * before release, which closes the file. Track media times are in microseconds and the movie
 * header's are in milliseconds.
 */
package fx.camera.effects.launcher;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaMuxer as a phone has it: the samples it is given go into an MPEG-4 file ("ftyp",
 * "mdat", and on stop a "moov" with each track's size, times and sample table), where the
 * framework's shadow writes the bare sample bytes. Registered for every test in
 * robolectric.properties.
 */
@Implements(MediaMuxer.class)
public class Mp4Muxer {

    /**
     * Ticks per second in each track's media header, so sample times and deltas in microseconds go
     * into the tables unchanged.
     */
    private static final int TIMESCALE = 1_000_000;

    private RandomAccessFile out;
    /**
     * Offset of the mdat box header, whose 32-bit size can only be written on stop, once all
     * samples are known.
     */
    private long mdatStart;
    private final List<MediaFormat> formats = new ArrayList<>();
    /** Per track: {file offset, size, time µs, flags} of each sample. */
    private final List<List<long[]>> samples = new ArrayList<>();
    /**
     * Only 90, 180 and 270 change the track matrix; any other value leaves it as the identity.
     */
    private int orientation;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        out = new RandomAccessFile(path, "rw");
        // Truncates an existing file, so no bytes of an earlier, longer file are left behind the
        // moov.
        out.setLength(0);
        out.write(box("ftyp", cat("isom".getBytes(StandardCharsets.US_ASCII), u32(0x200),
                "isomiso2mp41".getBytes(StandardCharsets.US_ASCII))));
        mdatStart = out.getFilePointer();
        // Size 8 stands for an empty mdat until stop rewrites it.
        out.writeInt(8);
        out.writeBytes("mdat");
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        formats.add(format);
        samples.add(new ArrayList<>());
        // The index is the track's position in both formats and samples, so the first track is 0.
        return formats.size() - 1;
    }

    @Implementation
    protected void setOrientationHint(int degrees) {
        orientation = degrees;
    }

    @Implementation
    protected void setLocation(float latitude, float longitude) {
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        byte[] b = new byte[info.size];
        // Copies through a duplicate so the caller's buffer keeps its position and limit.
        ByteBuffer d = data.duplicate();
        d.position(info.offset);
        d.get(b);
        try {
            // An absolute file offset, written into stco: each sample is its own chunk.
            long at = out.getFilePointer();
            out.write(b);
            samples.get(track).add(new long[]{at, b.length, info.presentationTimeUs, info.flags});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void stop() {
        try {
            long end = out.getFilePointer();
            out.seek(mdatStart);
            // The size counts from the mdat header, so two samples of 100 bytes give 8 + 200 =
            // 208.
            out.writeInt((int) (end - mdatStart));
            out.seek(end);
            out.write(moov());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void release() {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
            // nothing left to write
        }
        // A second release then finds out null and does nothing.
        out = null;
    }

    private byte[] moov() {
        long movieUs = 0;
        ByteArrayOutputStream traks = new ByteArrayOutputStream();
        for (int t = 0; t < formats.size(); t++) {
            MediaFormat f = formats.get(t);
            List<long[]> ss = samples.get(t);
            boolean video = String.valueOf(f.getString(MediaFormat.KEY_MIME)).startsWith("video/");
            int w = video && f.containsKey(MediaFormat.KEY_WIDTH) ? f.getInteger(MediaFormat.KEY_WIDTH) : 0;
            int h = video && f.containsKey(MediaFormat.KEY_HEIGHT) ? f.getInteger(MediaFormat.KEY_HEIGHT) : 0;
            long[] deltas = new long[ss.size()];
            long start = ss.isEmpty() ? 0 : ss.get(0)[2];
            for (int i = 0; i < ss.size(); i++) {
                // A sample lasts until the next sample's time, never less than 0; the last repeats
                // the previous gap, or 33,333 µs if it is alone. Times 0, 40000, 80000 give deltas
                // 40000, 40000, 40000 and a duration of 120000.
                deltas[i] = i + 1 < ss.size() ? Math.max(0, ss.get(i + 1)[2] - ss.get(i)[2])
                        : (i > 0 ? deltas[i - 1] : 33_333);
            }
            long durationUs = 0;
            for (long dlt : deltas) {
                durationUs += dlt;
            }
            // The movie ends where the latest track ends: its first time plus its summed deltas.
            movieUs = Math.max(movieUs, start + durationUs);
            // a and b are the cosine and sine of the rotation in 16.16 fixed point; 90 degrees
            // gives a = 0, b = 0x10000, so the matrix starts 0, 1, -1, 0.
            int a = orientation == 90 || orientation == 270 ? 0 : orientation == 180 ? -0x10000 : 0x10000;
            int b = orientation == 90 ? 0x10000 : orientation == 270 ? -0x10000 : 0;
            byte[] matrix = cat(u32(a), u32(b), u32(0), u32(-b), u32(a), u32(0), u32(0), u32(0), u32(0x40000000));
            // Flags 3 mark the track enabled and in the movie, ids start at 1, and the duration is
            // in milliseconds to match the movie header; width and height are 16.16 fixed point.
            byte[] tkhd = box("tkhd", cat(u32(3), u32(0), u32(0), u32(t + 1), u32(0),
                    u32((int) ((start + durationUs) / 1000)), u32(0), u32(0), u32(0), u32(video ? 0 : 0x01000000),
                    matrix, u32(w << 16), u32(h << 16)));
            byte[] mdhd = box("mdhd", cat(u32(0), u32(0), u32(0), u32(TIMESCALE), u32((int) durationUs), u32(0x55c40000)));
            byte[] hdlr = box("hdlr", cat(u32(0), u32(0), (video ? "vide" : "soun").getBytes(StandardCharsets.US_ASCII),
                    u32(0), u32(0), u32(0), new byte[]{0}));
            byte[] header = video ? box("vmhd", cat(u32(1), u32(0), u32(0))) : box("smhd", cat(u32(0), u32(0)));
            byte[] dinf = box("dinf", box("dref", cat(u32(0), u32(1), box("url ", u32(1)))));
            // Video entries carry the frame size; sound entries declare 2 channels of 16-bit
            // samples and the sample rate shifted into 16.16 fixed point.
            byte[] entry = video
                    ? box(fourcc(f), cat(new byte[6], new byte[]{0, 1}, new byte[16], u16(w), u16(h),
                            u32(0x00480000), u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xffff)))
                    : box("mp4a", cat(new byte[6], new byte[]{0, 1}, new byte[8], u16(2), u16(16), u32(0),
                            u32(rate(f) << 16)));
            byte[] stsd = box("stsd", cat(u32(0), u32(1), entry));
            ByteArrayOutputStream stts = new ByteArrayOutputStream();
            List<long[]> runs = new ArrayList<>();
            // Equal consecutive deltas merge into one time-to-sample entry: 40000, 40000, 20000
            // give {2, 40000} and {1, 20000}.
            for (long dlt : deltas) {
                if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == dlt) {
                    runs.get(runs.size() - 1)[0]++;
                } else {
                    runs.add(new long[]{1, dlt});
                }
            }
            write(stts, u32(0), u32(runs.size()));
            for (long[] r : runs) {
                write(stts, u32((int) r[0]), u32((int) r[1]));
            }
            ByteArrayOutputStream stsz = new ByteArrayOutputStream();
            ByteArrayOutputStream stco = new ByteArrayOutputStream();
            ByteArrayOutputStream stss = new ByteArrayOutputStream();
            // A default sample size of 0 means each sample's size follows in the list.
            write(stsz, u32(0), u32(0), u32(ss.size()));
            write(stco, u32(0), u32(ss.size()));
            int syncs = 0;
            for (int i = 0; i < ss.size(); i++) {
                write(stsz, u32((int) ss.get(i)[1]));
                write(stco, u32((int) ss.get(i)[0]));
                if ((ss.get(i)[3] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    // Sync sample numbers are 1-based.
                    write(stss, u32(i + 1));
                    syncs++;
                }
            }
            // One entry, from chunk 1 on, of one sample per chunk with description 1, matching the
            // single offset per sample in stco; an empty track gets no entry.
            byte[] stsc = box("stsc", cat(u32(0), u32(ss.isEmpty() ? 0 : 1), ss.isEmpty() ? new byte[0]
                    : cat(u32(1), u32(1), u32(1))));
            byte[] stbl = box("stbl", cat(stsd, box("stts", stts.toByteArray()), stsc,
                    box("stsz", stsz.toByteArray()), box("stco", stco.toByteArray()),
                    syncs > 0 && syncs < ss.size() ? box("stss", cat(u32(0), u32(syncs), stss.toByteArray())) : new byte[0]));
            byte[] mdia = box("mdia", cat(mdhd, hdlr, box("minf", cat(header, dinf, stbl))));
            write(traks, box("trak", cat(tkhd, mdia)));
        }
        // Movie timescale 1000, so the duration is movieUs in milliseconds; the last field is the
        // next free track id.
        byte[] mvhd = box("mvhd", cat(u32(0), u32(0), u32(0), u32(1000), u32((int) (movieUs / 1000)),
                u32(0x00010000), u16(0x0100), u16(0), u32(0), u32(0),
                u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0), u32(0x40000000),
                new byte[24], u32(formats.size() + 1)));
        return box("moov", cat(mvhd, traks.toByteArray()));
    }

    private static String fourcc(MediaFormat f) {
        String mime = String.valueOf(f.getString(MediaFormat.KEY_MIME));
        // Any video type other than AVC and HEVC is labelled mp4v.
        return mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC) ? "avc1" : mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC) ? "hvc1" : "mp4v";
    }

    private static int rate(MediaFormat f) {
        // 44100 is used when the format gives no sample rate.
        return f.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? f.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
    }

    private static byte[] u32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >>> 8), (byte) v};
    }

    private static byte[] box(String type, byte[] body) {
        // The size includes the 8-byte header, so an empty body gives a box of 8 bytes.
        return cat(u32(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        write(o, parts);
        return o.toByteArray();
    }

    private static void write(ByteArrayOutputStream o, byte[]... parts) {
        for (byte[] p : parts) {
            o.write(p, 0, p.length);
        }
    }
}
