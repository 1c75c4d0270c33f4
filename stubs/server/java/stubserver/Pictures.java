// Stands in for the event service's servers: draws the images and documents they would serve
// (a PNG with the item's title on a colour taken from its key, a one-page PDF with its title).
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

final class Pictures {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** A w x h PNG: a colour from seed, the label written in the middle, and optional rectangles. */
    static byte[] png(int w, int h, String label, String seed, List<int[]> boxes) throws IOException {
        BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = String.valueOf(seed).hashCode();
        g.setColor(new Color(60 + (hash & 0x7f), 60 + ((hash >> 8) & 0x7f), 60 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        if (boxes != null) {
            for (int[] b : boxes) {
                g.setColor(Color.WHITE);
                g.fillRect(b[0], b[1], b[2], b[3]);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(b[0], b[1], b[2], b[3]);
            }
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            String text = label == null ? "" : label;
            int size = Math.max(10, Math.min(w, h) / 8);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            while (size > 8 && g.getFontMetrics().stringWidth(text) > w - 8)
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, --size));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(text, Math.max(2, (w - fm.stringWidth(text)) / 2), (h + fm.getAscent()) / 2);
        } catch (Throwable noFonts) {
            // without fonts the picture keeps its colour only
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF that shows the title. */
    static byte[] pdf(String title) {
        String text = String.valueOf(title).replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 18 Tf 50 750 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
