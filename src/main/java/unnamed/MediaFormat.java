package unnamed;

/**
 * Sound file formats: a type code for a file ending, and the MIME type MMAPI wants for it.
 */
public final class MediaFormat {
    public static final int WAV = 0;
    public static final int MIDI = 1;

    public static int typeOf(String ext) {
        if ("wav".equals(ext)) return WAV;
        if ("mid".equals(ext)) return MIDI;
        return -1;
    }

    public static String mimeOf(int type) {
        return type == WAV ? "audio/x-wav" : "audio/midi";
    }
}
