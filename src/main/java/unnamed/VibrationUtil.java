package unnamed;

import ru.lanvetia.general.MIDlet;

public final class VibrationUtil {
	/**
	 * Needs the MIDlet to be constructed first, because getDisplay returns null before that.
	 */
	public static final void vibrate(int milliseconds) {
		// This function just vibrates the phone for 'milliseconds' milliseconds
		MIDlet.getDisplay().vibrate(milliseconds);
	}
}
