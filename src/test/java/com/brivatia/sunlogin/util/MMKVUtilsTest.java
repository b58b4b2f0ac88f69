package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.tencent.mmkv.MMKV;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MMKVUtils over the stand-in of MMKV's native store. */
@RunWith(RobolectricTestRunner.class)
public class MMKVUtilsTest {

    @Test
    public void valuesAreStoredReadBackAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        String root = MMKV.initialize(context.getFilesDir().getAbsolutePath() + File.separator + "oray_mmkv");
        assertEquals(context.getFilesDir().getAbsolutePath() + File.separator + "oray_mmkv", root);

        MMKVUtils.encode("account", "demo@example.com");
        MMKVUtils.encode("port", 4118);
        MMKVUtils.encode("auto_login", true);
        assertEquals("demo@example.com", MMKVUtils.decodeString("account"));
        assertEquals(Integer.valueOf(4118), MMKVUtils.decodeInt("port"));
        assertTrue(MMKVUtils.decodeBoolean("auto_login"));

        MMKVUtils.removeKey("account");
        assertEquals("", MMKVUtils.decodeString("account"));
        assertEquals(Integer.valueOf(4118), MMKVUtils.decodeInt("port"));

        // the multi-process store is a separate one
        MMKVUtils.encode("port", 22, MMKVUtils.getMultiProcessMMKV());
        assertEquals(Integer.valueOf(22), MMKVUtils.decodeInt("port", MMKVUtils.getMultiProcessMMKV()));
        assertEquals(Integer.valueOf(4118), MMKVUtils.decodeInt("port"));

        MMKVUtils.clearAll();
        assertFalse(MMKVUtils.decodeBoolean("auto_login"));
        assertEquals(Integer.valueOf(0), MMKVUtils.decodeInt("port"));
    }
}
