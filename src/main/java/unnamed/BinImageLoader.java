package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads atlas frames by key, reuses frames cached from the previous build, and loads only the ones
 * missing.
 */
public abstract class BinImageLoader {
	/**
	 * Frames already loaded, by key.
	 */
	private Hashtable cache;

	/**
	 * Construct a BinImageLoader.
	 */
	public BinImageLoader() {
		cache = new Hashtable();
	}

	/**
	 * Clears the cache and the pending keys.
	 */
	public final void clearCache() {
		cache.clear();
		// Also drops any keys added since the last build.
		keys = null;
	}

	/**
	 * Appends image index to array of indexes to load
	 * 
	 * @return Target index where it will be added
	 */
	public final short addKey(int key) {
		if (keys == null) {
			keys = new Vector();
		}

		short index = (short) keys.size();
		if (key < 0) {
			key = 256 + key;
		}
		keys.addElement(new Integer(key));
		return index;
	}

	public Vector keys = null;

	/**
	 * @return the number of keys/images represented by this object.
	 */
	public abstract short getCount();

	/**
	 * @return the x-position data for a particular image.
	 */
	public abstract short getX(short index);

	/**
	 * @return the y-position data for a particular image.
	 */
	public abstract short getY(short index);

	/**
	 * @return the size data for a particular image.
	 */
	public abstract short getSize(short index);

	/**
	 * @return the resource path binary file image containing atlas
	 */
	public abstract String getResourcePath();

	/**
	 * @return the keys data for a particular image.
	 */
	public abstract String getKey(short index);

	/**
	 * Loads the frames for the added keys.
	 * 
	 * @return The array of frames, or null on failure. Newly loaded frames are put into the cache.
	 */
	public final Frame[] buildImages() {
		// addKey must have been called since the last build. If keys is null, the exception path
		// returns null and empties the cache.
		Frame[] frames = null;
		try {
			// Keep only the cached frames that are requested again
			Hashtable newCache = new Hashtable();
			frames = new Frame[keys.size()];

			int n = 0;
			for (int i = 0; i < frames.length; i++) {
				Frame frame = (Frame) cache.get(keys.elementAt(i));
				if (frame != null) {
					newCache.put(keys.elementAt(i), frame);
					frames[i] = frame;
				} else {
					n++;
				}
			}

			cache = newCache;

			int[] x = new int[n];
			int[] size = new int[n];
			int[] y = new int[n];
			int index = 0;
			String[] key = null;
			Frame[] images;

			if (this.getResourcePath() == null) {
				key = new String[n];
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] == null) {
						x[index] = this.getX(((Integer) keys.elementAt(i)).shortValue());
						size[index] = this.getSize(((Integer) keys.elementAt(i)).shortValue());
						y[index] = this.getY(((Integer) keys.elementAt(i)).shortValue());
						key[index] = this.getKey(((Integer) keys.elementAt(i)).shortValue());
						index++;
					}
				}

				images = FrameFactory.createFrames(x, size, y, key);
			} else {
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] == null) {
						x[index] = this.getX(((Integer) keys.elementAt(i)).shortValue());
						size[index] = this.getSize(((Integer) keys.elementAt(i)).shortValue());
						y[index] = this.getY(((Integer) keys.elementAt(i)).shortValue());
						index++;
					}
				}

				// The two createFrames overloads take x, y and size in different orders.
				images = FrameFactory.createFrames(this.getResourcePath(), y, x, size);
			}

			// Loaded images are matched back to keys by x and size, plus the key string when one
			// is used. Repeated keys receive the same image.
			if (key == null) {
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] == null) {
						short tempIndex = ((Integer) keys.elementAt(i)).shortValue();
						short tempX = this.getX(tempIndex);
						short tempSize = this.getSize(tempIndex);

						for (int j = 0; j < images.length; j++) {
							if (x[j] == tempX && size[j] == tempSize) {
								frames[i] = images[j];
								cache.put(keys.elementAt(i), frames[i]);
							}
						}
					}
				}
			} else {
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] == null) {
						short tempIndex = ((Integer) keys.elementAt(i)).shortValue();
						short tempX = this.getX(tempIndex);
						short tempSize = this.getSize(tempIndex);
						String tempKey = this.getKey(tempIndex);

						for (int j = 0; j < images.length; j++) {
							if (x[j] == tempX && size[j] == tempSize && key[j] == tempKey) {
								frames[i] = images[j];
								cache.put(keys.elementAt(i), frames[i]);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			frames = null;
			cache.clear();
			Log.error("BinImageLoader::buildImages = " + e);
		}

		// Clean up
		keys = null;

		return frames;
	}
}
