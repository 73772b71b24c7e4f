/*
 * Stand-in for the flag images of the hi-score board, which are missing art: each country gets a
 * small placeholder flag of one solid colour worked out from its code.
 */
package flag;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class FlagLoader {

	private static final FlagLoader INSTANCE = new FlagLoader();

	private final Map<String, Bitmap> flags = new HashMap<String, Bitmap>();

	public static FlagLoader getInstance() {
		return INSTANCE;
	}

	/** The flag of a country code, or null for none. */
	public synchronized Bitmap getFlag(String country) {
		if (country == null || country.isEmpty()) {
			return null;
		}
		Bitmap flag = flags.get(country);
		if (flag == null) {
			flag = Bitmap.createBitmap(20, 14, Bitmap.Config.ARGB_8888);
			float hue = Math.floorMod(country.toUpperCase().hashCode() * 37, 360);
			flag.eraseColor(Color.HSVToColor(new float[] { hue, 0.8f, 0.9f }));
			flags.put(country, flag);
		}
		return flag;
	}

}
