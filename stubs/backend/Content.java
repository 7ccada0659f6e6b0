// Stand-in backend (test/start helper, not app code): generates the binary sample content that the
// stand-in server hands out - one-page PDFs, PNG covers and thumbnails, a short WAV tone and zip archives.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Content {
    private Content() {}

    /** A valid one-page PDF of w x h points showing the given lines of ASCII text. */
    static byte[] pdf(int w, int h, List<String> lines) {
        StringBuilder text = new StringBuilder("0.96 0.96 0.92 rg 0 0 " + w + " " + h + " re f\n0 0 0 rg\n");
        int y = h - 60;
        int size = 22;
        for (String line : lines) {
            text.append("BT /F1 ").append(size).append(" Tf 40 ").append(y).append(" Td (")
                .append(pdfEscape(line)).append(") Tj ET\n");
            y -= size + 12;
            size = 12;
        }
        String stream = text.toString();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "]"
            + " /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
            .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfEscape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\');
            b.append(c < 128 ? c : '?');
        }
        return b.toString();
    }

    /** A small PNG: a coloured card with a header bar and grey "text" stripes (no fonts needed). */
    static byte[] png(int w, int h, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color base = Color.getHSBColor((seed * 0.17f) % 1f, 0.45f, 0.85f);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(base);
        g.fillRect(0, 0, w, Math.max(8, h / 6));
        g.setColor(new Color(180, 180, 180));
        for (int y = h / 6 + 10; y < h - 8; y += 10) {
            int len = (w - 20) - ((y * 7 + seed * 13) % (w / 3));
            g.fillRect(10, y, Math.max(10, len), 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A mono 8 kHz 8-bit PCM WAV with a sine tone of the given length. */
    static byte[] wav(double seconds, double hz) {
        int rate = 8000;
        int n = (int) (rate * seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);      // PCM
        le(out, 1, 2);      // mono
        le(out, rate, 4);
        le(out, rate, 4);   // byte rate
        le(out, 1, 2);      // block align
        le(out, 8, 2);      // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    /** A zip of the given entries (name -> bytes), in map order, stored uncompressed so its size is predictable. */
    /**
     * A short silent MP4 video: [frames] frames of 64x48 at 5 frames a second, each a solid colour that changes
     * from frame to frame, coded as H.264 (Baseline) intra frames of uncoded (I_PCM) macroblocks, in one track.
     */
    static byte[] mp4(int frames, int seed) {
        int w = 64, h = 48, fps = 5;
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
            .ue(w / 16 - 1).ue(h / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
            .u(1, 0).u(1, 0).u(1, 0).trailing());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[frames];
        for (int f = 0; f < frames; f++) {
            // An IDR slice of I_PCM macroblocks: every sample is raw (never 0, so no start code can appear).
            Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).se(0);
            int y = 40 + (seed * 37 + f * 30) % 180, cb = 60 + (seed * 53 + f * 20) % 140, cr = 200 - (f * 25) % 140;
            for (int mb = 0; mb < (w / 16) * (h / 16); mb++) {
                b.ue(25).align();
                for (int i = 0; i < 256; i++) b.u(8, y);
                for (int i = 0; i < 64; i++) b.u(8, cb);
                for (int i = 0; i < 64; i++) b.u(8, cr);
            }
            byte[] slice = nal(0x65, b.trailing());
            sizes[f] = slice.length + 4;
            samples.write(slice.length >>> 24); samples.write(slice.length >>> 16); samples.write(slice.length >>> 8); samples.write(slice.length);
            samples.writeBytes(slice);
        }
        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isomiso2avc1mp41"));
        byte[] moov = moov(w, h, fps, frames, sps, pps, sizes, 0);
        moov = moov(w, h, fps, frames, sps, pps, sizes, ftyp.length + moov.length + 8);
        return cat(ftyp, moov, box("mdat", samples.toByteArray()));
    }

    private static byte[] moov(int w, int h, int fps, int frames, byte[] sps, byte[] pps, int[] sizes, int dataOffset) {
        int ms = frames * 1000 / fps;
        byte[] matrix = cat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(ms), u32(0x10000), u16(0x100), new byte[10], matrix,
            new byte[24], u32(2));
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(1), u32(0), u32(ms), new byte[8], u16(0), u16(0), u16(0), u16(0),
            matrix, u32(w << 16), u32(h << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(fps), u32(frames), u16(0x55C4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii("vide"), new byte[12], ascii("Video\0"));
        byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
            new byte[] {1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(w), u16(h), u32(0x480000), u32(0x480000), u32(0), u16(1),
            new byte[32], u16(0x18), u16(0xFFFF), avcC);
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        stsz.writeBytes(cat(u32(0), u32(0), u32(sizes.length)));
        for (int size : sizes) stsz.writeBytes(u32(size));
        byte[] stbl = box("stbl", box("stsd", u32(0), u32(1), avc1), box("stts", u32(0), u32(1), u32(frames), u32(1)),
            box("stsc", u32(0), u32(1), u32(1), u32(frames), u32(1)), box("stsz", stsz.toByteArray()),
            box("stco", u32(0), u32(1), u32(dataOffset)));
        byte[] minf = box("minf", box("vmhd", u32(1), new byte[8]), box("dinf", box("dref", u32(0), u32(1), box("url ", u32(1)))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    /** An H.264 NAL unit: its header byte and the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte v : rbsp) {
            if (zeros == 2 && (v & 0xFF) <= 3) { out.write(3); zeros = 0; }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** A bit writer for the H.264 headers: fixed-width, Exp-Golomb and the closing stop bit. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >>> i) & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits se(int v) { return ue(v <= 0 ? -2 * v : 2 * v - 1); }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        byte[] trailing() {
            u(1, 1).align();
            return out.toByteArray();
        }
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(u32(body.length + 8), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static byte[] u32(int v) { return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}; }

    private static byte[] u16(int v) { return new byte[] {(byte) (v >>> 8), (byte) v}; }

    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.ISO_8859_1); }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                CRC32 crc = new CRC32();
                crc.update(e.getValue());
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(e.getValue().length);
                entry.setCrc(crc.getValue());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String xml(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
