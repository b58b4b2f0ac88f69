/*
 * Builds the album list for a media picker. It runs the configured media-store query, then
 * replaces its rows with one summary row per bucket, led by a synthetic "all" row. A first pass
 * counts the countable items in each bucket. A second pass emits a row for the first item seen in
 * each bucket, carrying that item's image id or file path for a thumbnail. The two matrix cursors
 * are merged so the "all" row comes first whenever the query returns a cursor; if it returns null,
 * the merged cursor is empty.
 */
package com.tuya.smart.gallery.fragment.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.tuya.smart.gallery.R;

import java.util.HashMap;
import java.util.HashSet;

/**
 * load from all camera picture ,add the all macth
 **/
public class AlbumLoadCursor extends CursorLoader {

    /**
     * Columns of each emitted album row. Every value is stored as a string, so readers must parse
     * the count, media type and orientation.
     */
    private static final String[] COLUMNS = {"bucket_id",
            "bucket_display_name",
            MediaStore.Images.Media._COUNT,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Images.Media.ORIENTATION,
            "fileColumnsImageId",
            "fileColumnsVideoUri"
    };

    public AlbumLoadCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected Cursor onLoadInBackground() {
        Cursor result = super.loadInBackground();

        MatrixCursor allPhotosAlbum = new MatrixCursor(COLUMNS);
        MatrixCursor others = new MatrixCursor(COLUMNS);

        // Maps each bucket id to the number of items counted for it; hasThumbnailSet records
        // buckets that already have a row, so later items in the same bucket are skipped.
        HashMap<String, Long> countMap = new HashMap<>();
        HashSet<String> hasThumbnailSet = new HashSet<>();
        if (result != null) {
            while (result.moveToNext()) {
                String bucketId = result.getString(result.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                int mediaType = result.getInt(result.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                // Non-video items always count, while a video counts only when its data path ends
                // with ".mp4". A bucket with 3 images and 2 ".mov" videos gets a count of 3.
                if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        || Uri.parse(result.getString(result.getColumnIndex(MediaStore.Files.FileColumns.DATA))).getPath().endsWith(".mp4")) {
                    Long count = countMap.get(bucketId);
                    if (count != null) {
                        countMap.put(bucketId, count + 1);
                    } else {
                        countMap.put(bucketId, 1L);
                    }
                }
            }

            // Synthetic "all" album with bucket id -1. Its count is the raw row count of the
            // query, including videos not counted per bucket.
            allPhotosAlbum.addRow(new String[]{"-1",
                    getContext().getResources().getString(R.string.ty_gallery_all_img),
                    String.valueOf(result.getCount()),
                    String.valueOf(0),
                    String.valueOf(0),
                    "",
                    ""});

            // Rewinds because the counting loop left the cursor past the last row.
            if (result.moveToFirst()) {
                do {
                    String bucketId = result.getString(result.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    if (!hasThumbnailSet.contains(bucketId)) {
                        String bucketName = result.getString(result.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                        Long count = countMap.get(bucketId);
                        // A bucket missing from countMap holds only uncounted videos; it still
                        // gets a row, labelled with a count of 1.
                        String bucketCount = count != null ? String.valueOf(count) : String.valueOf(1);
                        int mediaType = result.getInt(result.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                        int orientation = result.getInt(result.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                        // Image rows carry the image _id for thumbnail lookup; any other type
                        // carries its file path in fileColumnsVideoUri instead.
                        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                            String imageId = result.getString(result.getColumnIndex(MediaStore.Images.Media._ID));
                            others.addRow(new String[]{
                                    String.valueOf(bucketId),
                                    bucketName,
                                    bucketCount,
                                    String.valueOf(mediaType),
                                    String.valueOf(orientation),
                                    imageId,
                                    ""});
                        } else {
                            String fileColumnsVideoUri = result.getString(result.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            others.addRow(new String[]{
                                    String.valueOf(bucketId),
                                    bucketName,
                                    bucketCount,
                                    String.valueOf(mediaType),
                                    String.valueOf(orientation),
                                    "",
                                    fileColumnsVideoUri});
                        }
                        hasThumbnailSet.add(bucketId);
                    }
                } while (result.moveToNext());
            }
            // Closed here because its data has been copied into the matrix cursors.
            result.close();
        }

        Cursor[] cursors = {allPhotosAlbum, others};
        return new MergeCursor(cursors);
    }

}
