/*
 * Persists two display preferences, an invert-colors flag and a text size level, in one private
 * SharedPreferences file and exposes them through a single shared instance. Text size is stored as
 * the enum's ordinal and turned back into the enum through a static lookup map, and each level
 * converts to a fixed pixel value. Every getter rereads the preferences file, and every setter
 * writes one key with a synchronous commit.
 */
package com.evtero.slangit.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SettingsHelper {

    public static final String PREFS_NAME = "sid_prefs";
    private static final String PREFS_KEY_TEXT_SIZE = "sid_text_size";
    private static final String PREFS_KEY_INVERT_COLORS = "sid_invert_colors";

    private static SettingsHelper instance;
    /**
     * Maps each ordinal back to its TextSize, filled once in the static block below, so stored
     * ints depend on the enum's declaration order.
     */
    private static final Map<Integer, TextSize> intToTextSizeMap = new HashMap<>();
    static {
        for (TextSize textsize : TextSize.values()) {
            intToTextSizeMap.put(textsize.ordinal(), textsize);
        }
    }

    private Context context;

    private SettingsHelper(Context context){
        this.context = context;
    }

    public static synchronized SettingsHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's context, and any context
            // passed on later calls is ignored.
            instance = new SettingsHelper(context.getApplicationContext());
        }
        return instance;
    }

    /*
     *  Invert Colors
     */

    public boolean shouldInvertColors() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_KEY_INVERT_COLORS, false);
    }

    public void setShouldInvertColors(boolean invertColors) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_KEY_INVERT_COLORS, invertColors);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    /*
     * Text Size
     */

    public enum TextSize {
        /**
         * Ordinals 0 to 4 follow this order and are what gets persisted, so reordering these
         * changes what saved values mean.
         */
        Smallest,
        Small,
        Medium,
        Large,
        Largest
    }

    public TextSize getTextSize() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to Medium's ordinal, 2; a stored value outside 0 to 4 makes the map lookup
        // return null.
        Integer textSize = settings.getInt(PREFS_KEY_TEXT_SIZE, TextSize.Medium.ordinal());
        return intToTextSizeMap.get(textSize);
    }

    public static int getCurrentTextSizeInPx(TextSize textSize) {
        switch (textSize) {
            case Smallest:
                return 12;
            case Small:
                return 15;
            case Medium:
                return 17;
            case Large:
                return 21;
            case Largest:
                return 24;
        }
        // Unreachable for any non-null enum value; a null argument throws NullPointerException at
        // the switch.
        return getCurrentTextSizeInPx(TextSize.Medium);
    }

    public int getCurrentTextSizeInPx(){
        return getCurrentTextSizeInPx(getTextSize());
    }

    /**
     * For example, 3 gives Large and then 21, while any int outside 0 to 4 falls back to Medium's
     * 17.
     */
    public static int getTextSizeInPx(int textSize){
        switch (textSize){
            case 0:
                return getCurrentTextSizeInPx(TextSize.Smallest);
            case 1:
                return getCurrentTextSizeInPx(TextSize.Small);
            case 2:
                return getCurrentTextSizeInPx(TextSize.Medium);
            case 3:
                return getCurrentTextSizeInPx(TextSize.Large);
            case 4:
                return getCurrentTextSizeInPx(TextSize.Largest);
        }
        return getCurrentTextSizeInPx(TextSize.Medium);
    }

    public void setTextSize(int textSize) {
        // An int outside 0 to 4 maps to null, which then throws when ordinal() is called.
        setTextSize(intToTextSizeMap.get(textSize));
    }

    public void setTextSize(TextSize textSize) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_KEY_TEXT_SIZE, textSize.ordinal());
        editor.commit();
    }

    /*
     * Full Settings
     */

    public Settings getCurrentSettings() {
        return new Settings(shouldInvertColors(), getTextSize());
    }
}
