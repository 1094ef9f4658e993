/*
 * Displays one image resource, passed as the int extra "res" and defaulting to a wallpaper, and
 * can save it to the shared image collection. A save tap first checks the storage write
 * permission. If the permission is missing, it is requested with code 200 and the save happens in
 * onRequestPermissionsResult. saveImageToGallery writes a PNG through MediaStore and asks for a
 * media scan. It then shows an interstitial and moves on to SaveSuccessActivity, finishing this
 * screen.
 */
package com.torreno.loyalty.uis.activitys;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.torreno.loyalty.R;
import com.torreno.loyalty.base.WoofActivity;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.uis.advertising.inter.InterstitialManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import adcallback.AdCallback;

public class ImageActivity extends WoofActivity {
    @BindView(R.id.imageView)
    public ImageView imageView;

    /**
     * Resource id of the image on screen; the save path decodes this same id.
     */
    private int imageResId;
    /**
     * Set inside saveImageToGallery and closed in its finally block.
     */
    private OutputStream pendingStream;
    /**
     * Time of the last accepted save, used to drop repeat taps within one second.
     */
    private long lastSaveTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageResId = getIntent().getIntExtra("res", R.mipmap.wallpaper_1);
        CommonUtils.loadImage(this, imageResId, imageView);
    }

    @OnClick({R.id.finish, R.id.save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.save:
                // Request code 200 must match the check in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                } else {
                    saveImageToGallery();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            boolean isAllGranted = true;
            // Any single denial clears the flag. An empty grantResults array, as when the request
            // is interrupted, leaves the flag true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                saveImageToGallery();
            }
        }
    }

    private void saveImageToGallery() {
        // Example: after a save accepted at 5,000 ms, a tap at 5,800 ms (800 ≤ 1000) returns here,
        // while one at 6,001 ms goes ahead. The time is recorded before any work, so even a failed
        // save blocks taps for that second.
        if (System.currentTimeMillis() - lastSaveTime <= 1000) {
            return;
        }
        lastSaveTime = System.currentTimeMillis();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes the full pixels, because the bitmap is encoded twice below.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), imageResId, options);
        // Reset so the finally block never touches a stream from an earlier save.
        pendingStream = null;

        long currentTime = System.currentTimeMillis();
        // The millisecond time names the file, and dividing by 1000 gives the seconds used for the
        // date columns; for example, 12,345 ms becomes 12 s.
        String imageFileName = currentTime + ".png";
        long dateSeconds = currentTime / 1000;
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String filePath = pictures.getAbsolutePath() + "/" + imageFileName;
        try {
            // This first encode only measures the PNG size for the SIZE column. The capacity just
            // presizes the buffer, which still grows if the image is larger.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(3686400);
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            long fileSize = baos.size();
            baos.close();
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATE_ADDED, dateSeconds);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateSeconds);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, dateSeconds);
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            values.put(MediaStore.MediaColumns.WIDTH, bm.getWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, bm.getHeight());
            // insert creates the entry and returns its Uri. A null Uri skips the write and leaves
            // pendingStream null.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                pendingStream = contentResolver.openOutputStream(uri);
                // The second encode writes the same PNG into the new entry's stream.
                bm.compress(Bitmap.CompressFormat.PNG, 100, pendingStream);
            }
        } catch (IOException e) {
            // A failed save still closes the stream and shows the ad below.
        } finally {
            if (pendingStream != null) {
                try {
                    pendingStream.flush();
                    pendingStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // filePath is used only here, to ask the scanner to index the expected Pictures path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            // The success screen opens whatever the ad outcome, because onResult ignores the
            // success flag.
            InterstitialManager.getInstance().showAdWithFallback(this, 99, new AdCallback() {
                @Override
                public void onResult(boolean success) {
                    startActivity(new Intent(ImageActivity.this, SaveSuccessActivity.class));
                    finish();
                }
            });
        }
    }
}
