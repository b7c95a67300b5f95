package com.evtero.slangit.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps favorite term IDs in the "sid_prefs" SharedPreferences, one JSON array string per key,
 * with slang and emoticon IDs under separate keys.
 */
public class FavoritesHelper {
	
	private static final String PREFS_KEY_SLANG_FAVORITES = "sid_slang_favorites";
	private static final String PREFS_KEY_EMOTICON_FAVORITES = "sid_emoticon_favorites";
	
	private static FavoritesHelper instance = null;
	
	public static synchronized FavoritesHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is held so the singleton does not keep an Activity alive.
			instance = new FavoritesHelper(context.getApplicationContext());
		}
		return instance;
	}

	// context is used by the helper to load preferences
	private Context context;
	
	// private constructor
	private FavoritesHelper(Context context) {
		this.context = context;
	}

	/**
	 * Adds the slang term ID to the favorites list.
	 * 
	 * @param slangId   The ID of the slang term to favorite.
	 * @return          Always true.
	 */
	public boolean addSlangFavorite(int slangId) {
		return addFavorite(PREFS_KEY_SLANG_FAVORITES, slangId);
	}
	
	/**
	 * Adds the emoticon term ID to the favorites list.
	 * 
	 * @param emoticonId   The ID of the emoticon term to favorite.
	 * @return             Always true.
	 */
	public boolean addEmoticonFavorite(int emoticonId) {
		return addFavorite(PREFS_KEY_EMOTICON_FAVORITES, emoticonId);
	}
	
	/**
	 * Removes the slang term ID from the favorites list.
	 * 
	 * @param slangId   The term ID of the slang term to remove.
	 * @return          Always true.
	 */
	public boolean removeSlangFavorite(int slangId) {
		List<Integer> favorites = this.getSlangFavoritesIds();
		// The ID is boxed before removal so List.remove matches by value; remove(int) would drop
		// the element at that position. Nothing is written when the ID is absent.
		if(favorites.contains(slangId)) {
			// slang is currently a favorite, so remove it
			favorites.remove(Integer.valueOf(slangId));
			this.writeFavorites(PREFS_KEY_SLANG_FAVORITES, favorites);
		}
		return true;
	}
	
	/**
	 * Removes the emoticon term ID from the favorites list.
	 * 
	 * @param emoticonId   The term ID of the emoticon term to remove.
	 * @return             Always true.
	 */
	public boolean removeEmoticonFavorite(int emoticonId) {
		List<Integer> favorites = this.getEmoticonFavoritesIds();
		if(favorites.contains(emoticonId)) {
			// emoticon is currently a favorite, so remove it
			favorites.remove(Integer.valueOf(emoticonId));
			this.writeFavorites(PREFS_KEY_EMOTICON_FAVORITES, favorites);
		}
		return true;
	}
	
	/**
	 * Checks if the specified slang term is marked as a favorite.
	 * 
	 * @param slangId    The term ID of the slang term to check.
	 * @return           True if the slang term is a favorite, false otherwise.
	 */
	public boolean isSlangFavorite(int slangId) {
		// Each call re-reads and re-parses preferences, so the result reflects the latest write.
		List<Integer> favorites = this.getSlangFavoritesIds();
		return favorites.contains(slangId);
	}
	
	/**
	 * Checks if the specified emoticon term is marked as a favorite.
	 * 
	 * @param emoticonId   The term ID of the emoticon term to check.
	 * @return             True if the emoticon term is a favorite, false otherwise.
	 */
	public boolean isEmoticonFavorite(int emoticonId) {
		List<Integer> favorites = this.getEmoticonFavoritesIds();
		return favorites.contains(emoticonId);
	}
	
	/**
	 * Adds the specified term to the favorites key in preferences.
	 * 
	 * @param prefsKey   The key to store favorites IDs.
	 * @param sid        The slang term ID number to store.
	 * @return           Always true.
	 */
	private boolean addFavorite(String prefsKey, int sid) {
		List<Integer> favorites = this.getFavoritesIds(prefsKey);
		// The list never gains duplicates, and preferences are written only when it changes.
		if(!favorites.contains(sid)) {
			// favorite is not already stored, so add it
			favorites.add(sid);
			this.writeFavorites(prefsKey, favorites);
		}
		return true;
	}

	/**
	 * Returns the list of slang favorites stored in the app preferences.
	 * 
	 * @return List of favorites or an empty list if there are no favorites.
	 */
	public List<Integer> getSlangFavoritesIds() {
		return this.getFavoritesIds(PREFS_KEY_SLANG_FAVORITES);
	}
	
	/**
	 * Returns the list of emoticon favorites stored in the app preferences.
	 * 
	 * @return List of favorites or an empty list if there are no favorites.
	 */
	public List<Integer> getEmoticonFavoritesIds() {
		return this.getFavoritesIds(PREFS_KEY_EMOTICON_FAVORITES);
	}

	/**
	 * Returns the list of favorites stored in the app preferences.
	 * 
	 * @param favoriteKey  SharedPreferences key.
	 * @return List of favorites or an empty list if there are no favorites.
	 */
	private List<Integer> getFavoritesIds(String favoriteKey) {
		
		// get the favorites
		SharedPreferences prefs = context.getSharedPreferences(SettingsHelper.PREFS_NAME, Context.MODE_PRIVATE);
		
		// parse favorites
		List<Integer> favorites = new ArrayList<Integer>();
		try {
			// A missing key yields "", which JSONArray rejects; the JSONException is caught and an
			// empty list is returned. An entry that is not an integer ends the loop, keeping the
			// IDs read so far.
			String favoritesJSON = prefs.getString(favoriteKey, "");
			JSONArray array = new JSONArray(favoritesJSON);
			for (int i = 0; i < array.length(); i++) {
				int sid = array.getInt(i);
				favorites.add(Integer.valueOf(sid));
			}
		} catch (JSONException e) {
			System.err.println("Exception parsing JSON from prefs: " + e);
		}
		return favorites;
	}

	/**
	 * Writes the favorites list into shared preferences.
	 * 
	 * @param prefsKey    The preferences key to store favorites IDs.
	 * @param favorites   The list of favorites to store.
	 */
	private void writeFavorites(String prefsKey, List<Integer> favorites) {
		// write the new favorites list to shared app preferences
		SharedPreferences prefs = context.getSharedPreferences(SettingsHelper.PREFS_NAME, Context.MODE_PRIVATE);
		// A list holding 3 and 17 is stored as "[3,17]".
		JSONArray array = new JSONArray(favorites);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefsKey, array.toString());
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}
	
}
