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
