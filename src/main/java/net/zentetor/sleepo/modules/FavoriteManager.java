/*
 * Persists named sound mixes as favorites and tracks which one matches current playback. The list
 * is stored as JSON in SharedPreferences; it is loaded once in the constructor and rewritten in
 * full on every create or delete. As a SoundManager listener, it drops the selection as soon as
 * the playing sounds or their volumes stop matching the selected favorite exactly. A single
 * FavoritesListener, if set, hears every change, including each playback change.
 */
package net.zentetor.sleepo.modules;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zentetor.sleepo.u.Favorite;
import net.zentetor.sleepo.u.FavoriteSound;
import net.zentetor.sleepo.u.Sound;

/**
 * Keeps the saved favorites and which one is playing. A favorite stays selected while exactly its
 * sounds play at its volumes.
 */
public class FavoriteManager implements SoundManager.SoundManagerListener {
    private static final String KEY_FAVORITES = "favorites";

    public interface FavoritesListener {
        void onFavoritesChanged();
    }

    private final SoundManager soundManager;
    private final SharedPreferences preferences;
    private final List<Favorite> favorites = new ArrayList<>();
    /**
     * Only one listener is kept; setting another one replaces it.
     */
    private FavoritesListener listener;
    /**
     * Null when nothing is selected; delete and any drift of playback away from its sounds set it
     * back to null.
     */
    private Favorite selected;

    FavoriteManager(SoundManager soundManager, SharedPreferences preferences) {
        this.soundManager = soundManager;
        this.preferences = preferences;
        load();
        soundManager.addListener(this);
    }

    public void setListener(FavoritesListener listener) {
        this.listener = listener;
    }

    /**
     * A favorite may be added while sounds play that are not already a favorite.
     */
    public boolean canAddFavorite() {
        // A selected favorite means the current mix is already saved, and with nothing active
        // there is nothing to save.
        return selected == null && !soundManager.getActiveSounds().isEmpty();
    }

    public Favorite getSelected() {
        return selected;
    }

    public List<Favorite> getFavorites() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(favorites);
    }

    /**
     * Selects the favorite and plays exactly its sounds.
     */
    public void select(Favorite favorite) {
        // Stopping first drops sounds that are not in the favorite. Each setVolume and startSound
        // below notifies this class while selected still holds the old value, so selected is
        // assigned only after the loop.
        soundManager.stop();
        for (FavoriteSound sound : favorite.getSounds()) {
            soundManager.setVolume(sound.getSound(), sound.getVolume());
            soundManager.startSound(sound.getSound());
        }
        selected = favorite;
        notifyListener();
    }

    public void delete(Favorite favorite) {
        favorites.remove(favorite);
        // equals is called on the argument, so a null selected just compares unequal.
        if (favorite.equals(selected)) {
            selected = null;
        }
        save();
        notifyListener();
    }

    /**
     * Saves the sounds playing now under the name; the new favorite is the selected one.
     */
    public Favorite create(String name) {
        List<FavoriteSound> sounds = new ArrayList<>();
        // Volumes come from getVolume, so a sound that was never adjusted is saved at
        // SoundManager's default of 50.
        for (Sound sound : soundManager.getActiveSounds().keySet()) {
            sounds.add(new FavoriteSound(sound, soundManager.getVolume(sound)));
        }
        Favorite favorite = new Favorite(name, System.currentTimeMillis(), sounds);
        favorites.add(favorite);
        selected = favorite;
        save();
        notifyListener();
        return favorite;
    }

    @Override
    public void onPlaybackChanged() {
        // For a favorite with sound A at 40 and sound B at 60, changing A to 50 or starting a
        // third sound clears the selection.
        if (selected != null && !isPlaying(selected)) {
            selected = null;
        }
        // Listeners are told on every playback change, selected or not, so canAddFavorite can be
        // rechecked.
        notifyListener();
    }

    private boolean isPlaying(Favorite favorite) {
        Map<Sound, ?> active = soundManager.getActiveSounds();
        // Equal sizes, plus every favorite sound being active, mean the active set is exactly the
        // favorite's set.
        if (active.size() != favorite.getSounds().size()) {
            return false;
        }
        for (FavoriteSound sound : favorite.getSounds()) {
            // Volumes are compared as ints, and only an exact match counts.
            if (!active.containsKey(sound.getSound()) || soundManager.getVolume(sound.getSound()) != sound.getVolume()) {
                return false;
            }
        }
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onFavoritesChanged();
        }
    }

    private void load() {
        try {
            // With nothing stored, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_FAVORITES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject soundVolumes = item.getJSONObject("sounds");
                List<FavoriteSound> sounds = new ArrayList<>();
                for (Iterator<String> names = soundVolumes.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Each sound is a key of the "sounds" object, mapped to its volume; an unknown
                    // name makes valueOf throw.
                    sounds.add(new FavoriteSound(Sound.valueOf(name), soundVolumes.getInt(name)));
                }
                favorites.add(new Favorite(item.getString("name"), item.getLong("created"), sounds));
            }
        } catch (JSONException e) {
            // Malformed stored JSON stops construction with an IllegalStateException, and Modules
            // with it.
            throw new IllegalStateException("Stored favorites are unreadable", e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Favorite favorite : favorites) {
                JSONObject sounds = new JSONObject();
                for (FavoriteSound sound : favorite.getSounds()) {
                    // Sounds are keyed by name, so one favorite holds each sound at most once.
                    sounds.put(sound.getSound().name(), sound.getVolume());
                }
                array.put(new JSONObject().put("name", favorite.getName())
                        .put("created", favorite.getCreatedAt()).put("sounds", sounds));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes in the background; the in-memory list is already up to date.
        preferences.edit().putString(KEY_FAVORITES, array.toString()).apply();
    }
}
