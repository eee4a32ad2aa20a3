/* Part of the stand-in for the maker's GL video recorder: writes the recorded frames as an MPEG-4 file (ISO base media, one Motion-JPEG video track), in plain Java, since no hardware encoder or muxer runs here. */
package com.cydelor.video.recorder;

import android.graphics.Bitmap;

import com.cydelor.nativecodec.Mp4Io.Body;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.cydelor.nativecodec.Mp4Io.box;
import static com.cydelor.nativecodec.Mp4Io.cat;

/**
 * Writes frames as they come into an mp4 file: "ftyp", then the JPEG of each frame into "mdat",
 * and on {@link #finish()} the "moov" box with the sample table. Times are in milliseconds.
 */
final class Mp4FrameWriter {

    private static final int TIMESCALE = 1000;
    private static final int JPEG_QUALITY = 85;

    private final RandomAccessFile file;
    private final long mdatStart;
    private final List<Integer> sizes = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private int width;
    private int height;

    Mp4FrameWriter(File out) throws IOException {
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        file = new RandomAccessFile(out, "rw");
        file.setLength(0);
        ByteArrayOutputStream ftyp = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ftyp);
        d.writeBytes("isom");
        d.writeInt(0x200);
        d.writeBytes("isomiso2mp41");
        file.write(box("ftyp", ftyp.toByteArray()));
        mdatStart = file.getFilePointer();
        file.writeInt(8);
        file.writeBytes("mdat");
    }

    int frameCount() {
        return sizes.size();
    }

    /** Adds one frame shown at timeMs (from the start of the recording). */
    void addFrame(Bitmap frame, long timeMs) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg) || jpeg.size() == 0) {
            throw new IOException("frame could not be encoded");
        }
        if (sizes.isEmpty()) {
            width = frame.getWidth();
            height = frame.getHeight();
        }
        file.write(jpeg.toByteArray());
        sizes.add(jpeg.size());
        times.add(Math.max(timeMs, times.isEmpty() ? 0 : times.get(times.size() - 1)));
    }

    /** Closes the file; durationMs is the length of the whole recording. */
    void finish(long durationMs) throws IOException {
        try {
            long end = file.getFilePointer();
            file.seek(mdatStart);
            file.writeInt((int) (end - mdatStart));
            file.seek(end);
            file.write(moov(Math.max(durationMs, times.isEmpty() ? 0 : times.get(times.size() - 1) + 1)));
        } finally {
            file.close();
        }
    }

    void abort() {
        try {
            file.close();
        } catch (IOException ignored) {
            // nothing to keep
        }
    }

    private byte[] moov(long durationMs) throws IOException {
        int n = sizes.size();
        // Each sample lasts until the next one; the last until the end of the recording.
        long[] deltas = new long[n];
        for (int i = 0; i < n; i++) {
            long next = i + 1 < n ? times.get(i + 1) : durationMs;
            deltas[i] = Math.max(1, next - times.get(i));
        }
        long duration = 0;
        for (long dt : deltas) {
            duration += dt;
        }

        Body mvhd = new Body();
        mvhd.i(0).i(0).i(0).i(TIMESCALE).i((int) duration).i(0x00010000).s(0x0100).s(0).i(0).i(0);
        matrix(mvhd);
        for (int i = 0; i < 6; i++) {
            mvhd.i(0);
        }
        mvhd.i(2);

        Body tkhd = new Body();
        tkhd.i(0x00000003).i(0).i(0).i(1).i(0).i((int) duration).i(0).i(0).s(0).s(0).s(0).s(0);
        matrix(tkhd);
        tkhd.i(width << 16).i(height << 16);

        Body mdhd = new Body();
        mdhd.i(0).i(0).i(0).i(TIMESCALE).i((int) duration).s(0x55c4).s(0);

        Body hdlr = new Body();
        hdlr.i(0).i(0).bytes("vide").i(0).i(0).i(0).bytes("VideoHandler").b(0);

        Body vmhd = new Body();
        vmhd.i(1).s(0).s(0).s(0).s(0);

        Body dref = new Body();
        dref.i(0).i(1).raw(box("url ", new Body().i(1).out()));

        Body esds = new Body();
        esds.i(0);
        // ES_Descriptor > DecoderConfigDescriptor (JPEG, visual stream) + SLConfigDescriptor
        esds.b(0x03).b(3 + 2 + 13 + 2 + 1).s(1).b(0);
        esds.b(0x04).b(13).b(0x6C).b(0x11).b(0).s(0).i(0).i(0);
        esds.b(0x06).b(1).b(0x02);

        Body mp4v = new Body();
        mp4v.i(0).s(0).s(1).s(0).s(0).i(0).i(0).i(0).s(width).s(height).i(0x00480000).i(0x00480000)
                .i(0).s(1);
        byte[] name = new byte[32];
        byte[] label = "Motion JPEG".getBytes(StandardCharsets.US_ASCII);
        name[0] = (byte) label.length;
        System.arraycopy(label, 0, name, 1, label.length);
        mp4v.raw(name).s(0x18).s(0xFFFF).raw(box("esds", esds.out()));

        Body stsd = new Body();
        stsd.i(0).i(1).raw(box("mp4v", mp4v.out()));

        Body stts = new Body();
        List<long[]> runs = new ArrayList<>();
        for (long dt : deltas) {
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == dt) {
                runs.get(runs.size() - 1)[0]++;
            } else {
                runs.add(new long[]{1, dt});
            }
        }
        stts.i(0).i(runs.size());
        for (long[] r : runs) {
            stts.i((int) r[0]).i((int) r[1]);
        }

        Body stsc = new Body();
        stsc.i(0).i(1).i(1).i(n).i(1);

        Body stsz = new Body();
        stsz.i(0).i(0).i(n);
        for (int size : sizes) {
            stsz.i(size);
        }

        Body stco = new Body();
        stco.i(0).i(1).i((int) (mdatStart + 8));

        byte[] stbl = box("stbl", cat(box("stsd", stsd.out()), box("stts", stts.out()),
                box("stsc", stsc.out()), box("stsz", stsz.out()), box("stco", stco.out())));
        byte[] minf = box("minf", cat(box("vmhd", vmhd.out()), box("dinf", box("dref", dref.out())), stbl));
        byte[] mdia = box("mdia", cat(box("mdhd", mdhd.out()), box("hdlr", hdlr.out()), minf));
        byte[] trak = box("trak", cat(box("tkhd", tkhd.out()), mdia));
        return box("moov", cat(box("mvhd", mvhd.out()), trak));
    }

    private static void matrix(Body b) {
        b.i(0x00010000).i(0).i(0).i(0).i(0x00010000).i(0).i(0).i(0).i(0x40000000);
    }
}
