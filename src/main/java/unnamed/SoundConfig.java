package unnamed;

/**
 * What the two sound players play: the effects and the music of SoundResources.
 */
public final class SoundConfig {
    public static final String[] SFX_RESOURCE = SoundResources.sfxPaths;
    public static final int[] SFX_TYPE = SoundResources.sfxTypes;
    public static final int SFX_COUNT = SFX_RESOURCE.length;
    public static final String[] MUSIC_RESOURCE = SoundResources.musicPaths;
    public static final int[] MUSIC_TYPE = SoundResources.musicTypes;
    public static final int MUSIC_COUNT = MUSIC_RESOURCE.length;
}
