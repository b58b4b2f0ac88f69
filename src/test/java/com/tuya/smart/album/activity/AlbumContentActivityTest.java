package com.tuya.smart.album.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.album.R;
import com.tuya.smart.album.bean.MediaBean;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The album's photo page, opened with a list as the album page opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumContentActivityTest {

    /** The album's pages show their items through the image library, which the smart-home start sets up. */
    @Before
    public void imagesReady() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void listCleared() {
        AlbumContentActivity.Companion.setMMediaList(null);
    }

    /** A listed photo whose file is gone by the time Download is tapped is not reported as saved. */
    @Test
    public void downloadOfAPhotoWhoseFileIsGoneIsNotReportedAsSaved() {
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot1.jpg");
        MediaBean photo = new MediaBean();
        photo.setName(gone.getName());
        photo.setMediaUri(Uri.fromFile(gone));
        photo.setMimeType("image/jpeg");
        photo.setCreateTime(1600000000000L);
        AlbumContentActivity.Companion.setMMediaList(Collections.singletonList(photo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumContentActivity.class)
                .putExtra(AlbumContentActivity.ACTIVITY_EXTRA_POSITION, 0)
                .putExtra("extra_support_download", true);
        AlbumContentActivity page = Robolectric.buildActivity(AlbumContentActivity.class, intent).setup().get();

        page.findViewById(R.id.album_download).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(page.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
    }
}
