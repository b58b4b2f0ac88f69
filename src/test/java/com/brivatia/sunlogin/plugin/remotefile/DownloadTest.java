package com.brivatia.sunlogin.plugin.remotefile;

import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A transfer's average speed, which the file-transfer log reports. The progress comes from the file engine
 * (jniUpdateProgress), whose stand-in runs no transfer, so the entry is fed as the engine feeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void progressFromTheEngineGivesTheAverageSpeedOfTheTransfer() throws Exception {
        Download upload = new Download(new File("/sdcard/report.pdf"));
        upload.jniUpdateProgress(0, 1_000_000);
        Thread.sleep(200);
        upload.jniUpdateProgress(500_000, 1_000_000);
        float average = upload.getAvgSpeed();
        // 500,000 bytes in a little over 0.2 s: under 2.5 MB/s, and well over 0.1 MB/s
        assertTrue("average speed " + average, average > 100_000 && average <= 2_500_000);
    }
}
