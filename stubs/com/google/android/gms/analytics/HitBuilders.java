/*
 * Stand-in for the analytics hit builders: each builds the parameters of one hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			// Keys here have no leading ampersand, unlike the real builders, which name each
			// parameter with one, such as &ec for the category.
			params.put("ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("el", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			params.put("ev", String.valueOf(value));
			return this;
		}

		public Map<String, String> build() {
			params.put("t", "event");
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder {
		private final Map<String, String> params = new HashMap<String, String>();

		public ScreenViewBuilder setCustomDimension(int index, String dimension) {
			params.put("cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			params.put("t", "screenview");
			return new HashMap<String, String>(params);
		}
	}

}
