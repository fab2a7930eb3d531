/*
 * Builds a six-page swiper: a ViewPager whose adapter creates a new fragment for each position.
 * The four sound pages come first, then favorites, then the alarm clock. The stored theme is
 * applied first, through BaseActivity's onCreate.
 */
package net.zentetor.sleepo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.zentetor.sleepo.alarm.AlarmClockFragment;
import net.zentetor.sleepo.fragments.CityFragment;
import net.zentetor.sleepo.fragments.FavoritesFragment;
import net.zentetor.sleepo.fragments.ForestFragment;
import net.zentetor.sleepo.fragments.MeditationFragment;
import net.zentetor.sleepo.fragments.RainFragment;

/**
 * Launcher screen: the sound pages, favorites and the alarm clock, one page each.
 */
public class MainActivity extends BaseActivity {
    /**
     * Must match the positions getItem handles. Positions 0 to 4 are explicit, and every other
     * position, here only 5, falls to the alarm page.
     */
    private static final int PAGE_COUNT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state, and the other pages stop at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new RainFragment();
                    case 1: return new ForestFragment();
                    case 2: return new CityFragment();
                    case 3: return new MeditationFragment();
                    case 4: return new FavoritesFragment();
                    // Position 5 lands here, so PAGE_COUNT alone decides whether the alarm page
                    // exists.
                    default: return AlarmClockFragment.Companion.newInstance();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }
}
