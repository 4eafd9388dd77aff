// Stand-in for the ERP server's PDF renderer, which can't be had here: a tiny PDF 1.4 writer
// (SERVER.md §7) that lays out plain Helvetica text lines, about 60 to a page, with an exact xref.
package erpstub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Pdf {
    static final int LINES_PER_PAGE = 60;

    /** An A4 page-width document: the title on top of every page, then the lines. */
    public static byte[] lines(String title, List<String> lines) {
        return lines(title, lines, 595);
    }

    /** Same with a page width in points; e.g. 226 for the narrow "Thermal" prints. */
    public static byte[] lines(String title, List<String> lines, int width) {
        int fontSize = width < 400 ? 7 : 9;
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < lines.size() || pages.isEmpty(); i += LINES_PER_PAGE)
            pages.add(lines.subList(i, Math.min(lines.size(), i + LINES_PER_PAGE)));

        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder c = new StringBuilder();
            c.append("BT /F1 ").append(fontSize + 2).append(" Tf ").append(fontSize + 5).append(" TL 20 810 Td (")
                    .append(esc(title)).append(") Tj T* /F1 ").append(fontSize).append(" Tf ").append(fontSize + 3).append(" TL ");
            for (String l : pages.get(i)) c.append('(').append(esc(l)).append(") Tj T* ");
            if (pages.size() > 1) c.append("T* (Page ").append(i + 1).append(" of ").append(pages.size()).append(") Tj ");
            c.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    /** Escapes ( ) \ and replaces anything outside printable ASCII with '?'. */
    static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
            else b.append(ch >= 32 && ch < 127 ? ch : '?');
        }
        return b.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
