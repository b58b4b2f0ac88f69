package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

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

    @Test
    public void aSavedChineseValueReadsBackFromTheFile() throws Exception {
        File file = new File(StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_PATH),
                "config_fileconfig_file");
        file.delete();
        FileConfig config = FileConfig.getInstance();
        config.saveConfig("room", "\u5ba2\u5385", true);
        Await.until(() -> file.length() > 0);

        // read as the load reads it (FileReader, the platform's UTF-8)
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals("\u5ba2\u5385", new JSONObject(saved).getString("room"));
    }
}
