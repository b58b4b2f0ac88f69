package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key/value store kept in a text file (FileConfig): what the file holds and what is saved at once both stay. */
@RunWith(RobolectricTestRunner.class)
public class FileConfigTest {

    @Test
    public void aValueSavedWhileTheFileLoadsIsKept() throws Exception {
        File file = new File(StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH),
                "config_fileconfig_file");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("{\"theme\":\"dark\"}");
        }

        FileConfig config = FileConfig.getInstance();
        config.saveConfig("last_host", "host-1");
        Await.until(() -> "dark".equals(config.getStringConfig("theme")));

        assertEquals("dark", config.getStringConfig("theme"));
        assertEquals("host-1", config.getStringConfig("last_host"));
    }
}
