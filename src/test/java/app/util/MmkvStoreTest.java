package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Values kept in the app's MMKV store and read back. */
@RunWith(RobolectricTestRunner.class)
public class MmkvStoreTest {

    @Test
    public void aStoredParcelableReadsBack() {
        MmkvStore.putParcelable("last_point", new Point(3, 4));
        assertEquals(new Point(3, 4), MmkvStore.getParcelable("last_point", Point.class));
    }
}
