/*
 * Robolectric tests of favorites. The page test saves mixes through the name dialog and checks
 * that the add button hides while the playing mix is already a favorite. It also selects and
 * deletes bars and follows the settings, remove-ads and color buttons. A paywall test checks that
 * a purchase attempt leaves the user without premium. The manager test checks the
 * `FavoriteManager` rules directly, and that favorites come back after `Modules` is set up again.
 */
package net.zentetor.sleepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.zentetor.sleepo.billing.BillingService;
import net.zentetor.sleepo.modules.FavoriteManager;
import net.zentetor.sleepo.modules.Modules;
import net.zentetor.sleepo.t.ColorTheme;
import net.zentetor.sleepo.u.Favorite;
import net.zentetor.sleepo.u.FavoriteSound;
import net.zentetor.sleepo.u.Sound;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTest {

    private void addFavorite(View page, String name) {
        page.findViewById(R.id.btn_add_new_favorite).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View save = dialog.getActionButton(DialogAction.POSITIVE);
        // The save button stays disabled until a name is typed.
        assertFalse("an empty name can't be saved", save.isEnabled());
        dialog.getInputEditText().setText(name);
        save.performClick();
        // Idling lets the save finish, so the new bar is in place.
        ShadowLooper.idleMainLooper();
    }

    private static String barName(ViewGroup bars, int index) {
        return ((TextView) bars.getChildAt(index).findViewById(R.id.favorite_name)).getText().toString();
    }

    @Test
    public void favoritesPage() {
        start();
        // LIGHT_RAIN and BIRDS playing form the first mix, saved as Night.
        sounds().startSound(Sound.LIGHT_RAIN);
        sounds().startSound(Sound.BIRDS);
        View page = page(4);
        View add = page.findViewById(R.id.btn_add_new_favorite);
        ViewGroup bars = page.findViewById(R.id.favorite_bars_box);
        addFavorite(page, "Night");
        // The playing mix now equals Night, so there is nothing new to add.
        assertEquals(View.GONE, add.getVisibility());
        sounds().stopSound(Sound.BIRDS);
        sounds().setVolume(Sound.CAFE, 70);
        // Stopping BIRDS and starting CAFE at 70 makes a new mix, so the button shows again.
        sounds().startSound(Sound.CAFE);
        assertEquals(View.VISIBLE, add.getVisibility());
        addFavorite(page, "Calm");
        assertEquals("newest on top", "Calm", barName(bars, 0));

        // Bar 1 is Night, since new bars go on top; tapping it plays its two sounds again and
        // highlights only its bar.
        bars.getChildAt(1).performClick();
        assertEquals(new HashSet<>(Arrays.asList(Sound.LIGHT_RAIN, Sound.BIRDS)), sounds().getActiveSounds().keySet());
        assertTrue(bars.getChildAt(1).isSelected() && !bars.getChildAt(0).isSelected());

        bars.getChildAt(1).findViewById(R.id.favorite_delete).performClick();
        // Idling one second lets the collapse animation end, so the bar is removed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, bars.getChildCount());
        assertEquals("Calm", barName(bars, 0));
        assertTrue("deleting the active favorite stops playback", sounds().getActiveSounds().isEmpty());

        page.findViewById(R.id.button_settings).performClick();
        // Settings starts `SettingsActivity`, and remove-ads starts `SubscriptionActivity`.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.button_remove_ads).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The theme starts as LIGHT, so the first tap gives DARK and the second gives LIGHT again.
        page.findViewById(R.id.button_change_colors).performClick();
        assertEquals(ColorTheme.DARK, ColorTheme.current());
        page.findViewById(R.id.button_change_colors).performClick();
        assertEquals(ColorTheme.LIGHT, ColorTheme.current());
    }

    @Test
    public void paywallLeavesTheAppUnpaid() {
        SubscriptionActivity paywall = org.robolectric.Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ViewGroup content = paywall.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(paywall.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingService.isPremium());
    }

    @Test
    public void managerRules() {
        start();
        FavoriteManager favorites = Modules.getInstance().getFavoriteManager();
        // With nothing playing there is no mix to save.
        assertFalse("nothing playing, nothing to add", favorites.canAddFavorite());
        sounds().setVolume(Sound.OM, 30);
        sounds().startSound(Sound.OM);
        assertTrue(favorites.canAddFavorite());
        Favorite om = favorites.create("Om");
        // Creating a favorite also selects it.
        assertEquals(om, favorites.getSelected());
        assertFalse("the sounds are a favorite already", favorites.canAddFavorite());
        sounds().setVolume(Sound.OM, 90);
        // Saved at 30, OM at 90 no longer matches, so nothing is selected.
        assertNull("another volume is another mix", favorites.getSelected());
        sounds().startSound(Sound.BELLS);
        // Mix holds OM at 90 and BELLS.
        Favorite mix = favorites.create("Mix");

        favorites.select(om);
        // Selecting Om stops BELLS and restores OM's saved volume of 30.
        assertEquals(new HashSet<>(Arrays.asList(Sound.OM)), sounds().getActiveSounds().keySet());
        assertEquals(30, sounds().getVolume(Sound.OM));
        assertEquals(om, favorites.getSelected());

        // Setting `Modules` up again and reading the favorites back shows they were stored, in
        // creation order, with their sounds and volumes.
        Modules.init(RuntimeEnvironment.getApplication());
        List<Favorite> stored = Modules.getInstance().getFavoriteManager().getFavorites();
        assertEquals(Arrays.asList(om, mix), stored);
        // Mix stores OM first and BELLS second.
        FavoriteSound bells = stored.get(1).getSounds().get(1);
        assertEquals(Sound.BELLS, bells.getSound());
        assertEquals(90, stored.get(1).getSounds().get(0).getVolume());

        // Deleting Om leaves only Mix in storage.
        Modules.getInstance().getFavoriteManager().delete(om);
        assertEquals(Arrays.asList(mix), Modules.getInstance().getFavoriteManager().getFavorites());
    }
}
