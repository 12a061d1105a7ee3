/*
 * Loads the game's texts from a resource into a shared array, one per line, dropping a trailing
 * carriage return so either line ending works.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The game's texts: a UTF-8 file, one text a line.
 */
public final class Lang {
    public static String[] texts;

    public static void load(String path) throws Exception {
        InputStream in = Lang.class.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) out.write(b);
        in.close();
        String all = new String(out.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        // start may equal the length, so a file ending in a newline yields an empty last text:
        // "a\nb\n" gives "a", "b", "".
        while (start <= all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            String line = all.substring(start, end);
            if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        // texts is replaced only after the whole file is read, so a load that throws leaves the
        // old texts.
        texts = result;
    }
}
