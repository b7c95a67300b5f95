/*
 * Holds an invert-colors flag and a text size together. equals and hashCode cover both fields, so
 * two instances with equal values compare equal and hash the same.
 */
package com.evtero.slangit.helper;

public class Settings {
	
	public boolean shouldInvertColors;
	public SettingsHelper.TextSize textSize;
	
	public Settings(boolean shouldInvertColors, SettingsHelper.TextSize textSize) {
		this.shouldInvertColors = shouldInvertColors;
		this.textSize = textSize;
	}

	public boolean isShouldInvertColors() {
		return shouldInvertColors;
	}

	public void setShouldInvertColors(boolean shouldInvertColors) {
		this.shouldInvertColors = shouldInvertColors;
	}

	public SettingsHelper.TextSize getTextSize() {
		return textSize;
	}

	public void setTextSize(SettingsHelper.TextSize textSize) {
		this.textSize = textSize;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact-class check means an instance of a subclass is never equal to a plain
		// Settings.
		if (o == null || getClass() != o.getClass()) return false;

		Settings settings = (Settings) o;

		if (shouldInvertColors != settings.shouldInvertColors) return false;
		// TextSize is compared by reference, which works for enum constants and treats two nulls
		// as equal.
		return textSize == settings.textSize;
	}

	@Override
	public int hashCode() {
		int result = (shouldInvertColors ? 1 : 0);
		// Standard 31-multiplier combination. For example, inverted true with a null text size
		// gives 31 × 1 + 0 = 31.
		result = 31 * result + (textSize != null ? textSize.hashCode() : 0);
		return result;
	}

}
