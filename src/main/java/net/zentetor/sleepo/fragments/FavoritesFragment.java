/*
 * Runs the favorites page, where each saved favorite is a bar that the user can select or delete,
 * plus a button that names and stores a new favorite. onCreateView builds the page and then
 * registers stateListener with FavoriteManager, so changes to favorites refresh the add button's
 * visibility and the bar highlights. The favoriteBars map pairs each Favorite with its bar. The
 * map must stay in step with the bars in favoriteBarsBox: create adds to both, and delete removes
 * the map entry at once and the view after its collapse animation. The remove-ads button is set up
 * only when the device is online, so its methods allow for it being null.
 */
package net.zentetor.sleepo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.SettingsActivity;
import net.zentetor.sleepo.SubscriptionActivity;
import net.zentetor.sleepo.modules.FavoriteManager;
import net.zentetor.sleepo.modules.Modules;
import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.s.AnimationEndListener;
import net.zentetor.sleepo.s.CollapseAnimation;
import net.zentetor.sleepo.t.ColorTheme;
import net.zentetor.sleepo.u.Favorite;
import net.zentetor.sleepo.u.FavoriteSound;
import net.zentetor.sleepo.u.l.AnalyticsEvent;
import net.zentetor.sleepo.u.l.PaywallSource;
import net.zentetor.sleepo.u.l.UserAction;
import net.zentetor.sleepo.ui.FavoriteBarView;
import net.zentetor.sleepo.w.Analytics;
import net.zentetor.sleepo.w.DeviceInfo;
import net.zentetor.sleepo.w.FontHelper;
import net.zentetor.sleepo.w.SubscriptionState;
import net.zentetor.sleepo.w.TimeUtils;

/**
 * Displays Favorites
 */

public class FavoritesFragment extends Fragment implements FavoriteBarView.FavoriteBarListener {

    private ViewGroup rootView;

    private Button addFavoriteButton;
    private LinearLayout favoriteBarsBox;
    private Button removeAdsButton;

    /**
     * Lookups use Favorite's equals and hashCode, so the selected favorite is matched by equality,
     * not by identity.
     */
    private Map<Favorite, FavoriteBarView> favoriteBars = new HashMap<>();

    /**
     * FavoriteManager calls this on every change. It touches addFavoriteButton and favoriteBars,
     * so it is registered only after both exist.
     */
    private FavoriteManager.FavoritesListener stateListener = new FavoriteManager.FavoritesListener() {
        @Override
        public void onFavoritesChanged() {
            refreshAddButton();
            refreshBarStates();
        }
    };

    private void setupSettingsButton() {
        Button settingsButton = rootView.findViewById(R.id.button_settings);
        FontHelper.setFont(settingsButton, FontHelper.Font.LATO_BOLD);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
    }

    /**
     * Public entry points call this first, because they can run while the fragment is detached and
     * getActivity() would be null.
     */
    private boolean isInactive() {
        return getActivity() == null || !isAdded();
    }

    private void refreshAddButton() {
        setAddButtonVisible(getFavoritesManager().canAddFavorite());
    }

    /**
     * Exactly one bar is highlighted when the selection matches a shown favorite. When nothing is
     * selected, every bar is cleared.
     */
    private void refreshBarStates() {
        Favorite selectedFavorite = getFavoritesManager().getSelected();
        for (Map.Entry<Favorite, FavoriteBarView> favoriteBar : favoriteBars.entrySet()) {
            if (selectedFavorite != null && selectedFavorite.equals(favoriteBar.getKey()) ) {
                favoriteBar.getValue().setHighlighted(true);
            } else {
                favoriteBar.getValue().setHighlighted(false);
            }
        }
    }

    /**
     * The length limits come from integer resources, and the dialog blocks saving outside that
     * range. Saving hands the text to createFavorite.
     */
    private void showNameDialog() {

        // read min and max size from config
        int minNameLength = getResources().getInteger(R.integer.favorite_name_min_chars);
        int maxNameLength = getResources().getInteger(R.integer.favorite_name_max_chars);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(R.string.enter_favorite_name_dialog_header)
                .content(R.string.enter_favorite_name_dialog_content)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .titleColorAttr(R.attr.new_favorite_pop_up_color_1)
                .contentColorAttr(R.attr.new_favorite_pop_up_color_1)
                .positiveColorAttr(R.attr.new_favorite_pop_up_color_2)
                .positiveText(R.string.save)
                .inputRange(minNameLength, maxNameLength)
                .input(R.string.enter_favorite_name_hint, 0, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                createFavorite(input.toString());
            }
        });
        builder.theme(ColorTheme.current().getDialogTheme());
        builder.show();
    }

    /**
     * Each new bar goes in at index 0, so the bar added last appears on top.
     */
    private void inflateFavoriteBar(LayoutInflater inflater, final Favorite favorite) {
        ViewGroup barBox = (ViewGroup) inflater.inflate(R.layout.favorite_bar, favoriteBarsBox, false);
        favoriteBarsBox.addView(barBox, 0);
        FavoriteBarView view = new FavoriteBarView(barBox, favorite, this);
        favoriteBars.put(favorite, view);
    }

    private void addFavoriteBar(Favorite config) {
        inflateFavoriteBar(LayoutInflater.from(rootView.getContext()), config);
    }

    private void setAddButtonVisible(boolean visible) {
        addFavoriteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The add button is animated away here rather than hidden at once. Its final visibility is
     * still set by refreshAddButton.
     */
    private void collapseAddButton() {
        Animation collapse = new CollapseAnimation(addFavoriteButton);
        int duration = getResources().getInteger(R.integer.favorite_bar_collapse_duration);
        collapse.setDuration(duration);
        addFavoriteButton.startAnimation(collapse);
    }

    private FavoriteManager getFavoritesManager() {
        return Modules.getInstance().getFavoriteManager();
    }

    private SoundManager getPlayback() { return Modules.getInstance().getSoundManager(); }

    /**
     * The new theme is stored before activity.recreate(), because the views are only restyled when
     * the activity is rebuilt. If the activity is already gone, the choice is still saved for next
     * time.
     */
    private void setupColorButton() {
        Button changeColorButton = rootView.findViewById(R.id.button_change_colors);
        FontHelper.setFont(changeColorButton, FontHelper.Font.LATO_BOLD);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorTheme oldColor = ColorTheme.current();
                ColorTheme newColor = oldColor == ColorTheme.LIGHT ? ColorTheme.DARK : ColorTheme.LIGHT;
                ColorTheme.store(newColor);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.recreate();
                }
                Analytics.logEvent(AnalyticsEvent.COLOR_THEME_CHANGED, newColor.name());
                Analytics.logAction(UserAction.COLOR_CHANGE_TAPPED);
            }
        });
    }

    private void setupFavoriteBars() {
        favoriteBarsBox = rootView.findViewById(R.id.favorite_bars_box);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<Favorite> favorites = getFavoritesManager().getFavorites();

        // order by time ascending
        Collections.sort(favorites, new Comparator<Favorite>() {
            public int compare(Favorite config1, Favorite config2) {
                long t1 = config1.getCreatedAt();
                long t2 = config2.getCreatedAt();
                // Explicit comparison avoids casting a long difference to int, which could flip
                // the sign for far-apart timestamps.
                return t1 > t2 ? 1 : (t1 == t2 ? 0 : -1);
            }
        });

        for (final Favorite favorite : favorites) {
            inflateFavoriteBar(inflater, favorite);
        }
        // Highlights the bar of any favorite that was already selected before the view was built.
        refreshBarStates();
    }

    private void setupTitle() {
        FontHelper.setFont(rootView.findViewById(R.id.page_title), FontHelper.Font.LATO_BOLD);
    }

    /**
     * Called only when the device is online. Otherwise removeAdsButton stays null, which is why
     * the show and hide methods check for null.
     */
    private void setupRemoveAdsButton() {
        removeAdsButton = rootView.findViewById(R.id.button_remove_ads);
        removeAdsButton.setVisibility(SubscriptionState.isPremium() ? View.GONE : View.VISIBLE);
        FontHelper.setFont(removeAdsButton, FontHelper.Font.LATO_BOLD);
        removeAdsButton.setOnClickListener(new RemoveAdsClickListener(this));
    }

    private void setupAddButton() {
        addFavoriteButton = rootView.findViewById(R.id.btn_add_new_favorite);
        addFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
        FontHelper.setFont(addFavoriteButton, FontHelper.Font.LATO_BOLD);
        // Sets the initial visibility from canAddFavorite before any change event arrives.
        refreshAddButton();
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so the manager does not call back into views that are being torn down.
        getFavoritesManager().setListener(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_favorites, container, false);

        setupTitle();
        setupAddButton();
        setupFavoriteBars();
        setupSettingsButton();
        setupColorButton();
        // Registered after the add button and the bars are in place, because the listener
        // refreshes both.
        getFavoritesManager().setListener(stateListener);

        if (getContext() != null && DeviceInfo.isOnline(getContext())) {
            setupRemoveAdsButton();
        }

        return rootView;
    }

    @Override
    public void onFavoriteSelected(Favorite config) {
        getFavoritesManager().select(config);
        // Selecting a favorite always animates the add button away.
        collapseAddButton();
        refreshBarStates();
        Analytics.logEvent(AnalyticsEvent.FAVORITE_SELECTED, config.getSounds().size());
    }

    /**
     * The bar's view is removed only after its collapse animation ends, and that removal is posted
     * to a Handler on the current thread. The map entry and the stored data are removed right
     * away, so later refreshes skip this bar while it is still animating.
     */
    @Override
    public void onFavoriteDeleted(final Favorite config, final FavoriteBarView bar) {

        // runs after the actual animation is finished
        bar.collapse(new AnimationEndListener() {
                  @Override
                  public void onAnimationEnd(Animation animation) {
                      // delay further after animation end and run on mainThread
                      new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                              favoriteBarsBox.removeView(bar.getView());
                          }
                      });
                  }
              }
        );

        // The selection is read before delete runs, so the check sees whether the favorite being
        // removed was the one playing. Playback stops only in that case.
        Favorite activeConfig = getFavoritesManager().getSelected();
        if (activeConfig != null && activeConfig.equals(config)) {
            getPlayback().stop();
        }

        // remove bar from list
        favoriteBars.remove(config);

        // delete data
        getFavoritesManager().delete(config);

        // Logs the sound count and the favorite's age in days, then flushes straight away.
        Analytics.logEvent(AnalyticsEvent.FAVORITE_DELETED, String.valueOf(config.getSounds().size()), TimeUtils.daysBetween(config.getCreatedAt(), System.currentTimeMillis()));
        Analytics.flush();
    }

    public void onRemoveAdsClicked(View view) {
        openSubscription();
        Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_CLICKED, String.valueOf(TimeUtils.hourOfDay()), TimeUtils.dayOfWeek());
    }

    /**
     * Hides the add button right away, before the manager reports the change. Then it adds the new
     * bar on top and highlights it if the manager selected it.
     */
    public void createFavorite(String name) {
        setAddButtonVisible(false);
        Favorite favorite = getFavoritesManager().create(name);
        addFavoriteBar(favorite);
        refreshBarStates();
        // The sound count is sent twice, once as a string and once as a number.
        Analytics.logEvent(AnalyticsEvent.FAVORITE_CREATED, String.valueOf(favorite.getSounds().size()), favorite.getSounds().size());
        // log sounds used in this favorite
        for (FavoriteSound sound : favorite.getSounds()) {
            // Logs one event for each sound, with that sound's volume.
            Analytics.logEvent(AnalyticsEvent.SOUND_USED_IN_FAVORITE,
                    sound.getSound().toString(),
                    sound.getVolume());
        }
        Analytics.flush();
        Analytics.logAction(UserAction.CUSTOM_SOUNDS_SELECTION);
    }

    public void showRemoveAdsButton() {
        if (!isInactive() && removeAdsButton != null) {
            removeAdsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the button. Showing it again goes through showRemoveAdsButton.
     */
    public void refreshRemoveAds() {
        hideRemoveAdsIfPremium();
    }

    public void hideRemoveAdsIfPremium() {
        if (!isInactive() && removeAdsButton != null && SubscriptionState.isPremium()) {
            removeAdsButton.setVisibility(View.GONE);
        }
    }

    public void openSubscription() {
        if (!isInactive()) {
            // Opens the subscription screen tagged as an upgrade request.
            SubscriptionActivity.start(getActivity(), PaywallSource.UPGRADE);
        }
    }
}
