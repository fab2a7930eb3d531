/*
 * Walks the pager through its six pages. Each visible view tree is written as indented class names
 * with quoted texts to target/screens/page-N.txt, and the test checks that the page's expected
 * text appears in it.
 */
package net.zentetor.sleepo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher activity, shows each page and writes its view tree to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private static final String[] PAGES = {"Rain", "Forest", "City", "Meditation", "Favorites", "+ New alarm"};

    @Test
    public void launcherShowsEveryPage() throws IOException {
        start();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(PAGES.length, pager.getAdapter().getCount());
        // The path is relative to the directory the tests run in; `mkdirs` creates it if it is
        // missing.
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int page = 0; page < PAGES.length; page++) {
            View shown = page(page);
            StringBuilder tree = new StringBuilder();
            dump(shown, "", tree);
            Files.write(new File(screens, "page-" + page + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
            assertTrue(tree.toString().contains(PAGES[page]));
        }
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // A view that is not visible is skipped together with its children, so its text never
        // counts toward the check.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            // A text view is written as its class and quoted text, e.g. TextView "Rain".
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of the tree is indented two more spaces.
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
