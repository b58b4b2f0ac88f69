package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import com.brivatia.sunlogin.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resolution page (ResolutionSelectUI): a fixed size tapped, then the stored mode's row. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionSelectUITest {

    @Test
    public void theStoredModeTappedAfterAFixedSizeIsTickedAndClosesThePage() throws Exception {
        ResolutionSelectUI page = UiTesting.open(ResolutionSelectUI.class, null);
        int stored = page.getConfig().getResolutionMode();
        View view = page.getView();
        UiTesting.click(page, R.id.layout_1024_768_resolution);
        UiTesting.click(page, stored == 0 ? R.id.auto_matches_resolution_layout : R.id.keep_original_resolution_layout);
        assertEquals(View.GONE, view.findViewById(R.id.tick_1024_768_resolution).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(stored == 0 ? R.id.auto_matches_resolution_tick
                : R.id.keep_original_resolution_tick).getVisibility());
        UiTesting.waitFor(() -> UiTesting.current() != page);
        assertNotSame(page, UiTesting.current());
        assertEquals(stored, page.getConfig().getResolutionMode());
    }
}
