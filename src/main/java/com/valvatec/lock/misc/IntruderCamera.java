/*
 * Counts wrong lock-screen entries. When the count reaches the configured step, it opens the first
 * front camera that opens, takes one picture through an off-screen preview and saves an
 * IntruderEntity. IntruderApi is started first and stopped on each finishing path: right away when
 * there is no camera, otherwise inside the picture callback.
 */
package com.valvatec.lock.misc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.valvatec.data.IntruderEntity;
import com.valvatec.data.Preference;
import com.valvatec.domain.IntruderApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Takes the intruder photo. With the intruder setting on, every n-th wrong entry on the lock screen (n from
 * the _setting_isl_ choice: index 0 is the first wrong entry) takes a picture with the front camera, with or
 * without the shutter sound as _setting_shutter_ says, and stores it as an intruder record of the app being
 * unlocked. Without a front camera, or when it can't be opened, the record is stored without a photo.
 */
public class IntruderCamera {
    /**
     * Static and reset only by a capture, so wrong entries on different apps add up.
     */
    static int wrongEntries = 0;

    public static void onWrongEntry(Context context) {
        if (!Preference.isIntruderEnabled()) {
            return;
        }
        wrongEntries++;
        // Captures when the count reaches getIslStyle() + 1. For example, style 2 fires on the
        // third wrong entry, and the count then restarts at zero.
        if (wrongEntries < Preference.getIslStyle() + 1) {
            return;
        }
        wrongEntries = 0;
        // The package comes from the "_global_current_app_" preference and must be a String for
        // the cast to succeed.
        capture(context.getApplicationContext(), (String) Preference.get("_global_current_app_"));
    }

    public static void capture(final Context context, String packageName) {
        final IntruderApi api = IntruderApi.getInstance();
        api.start(context);
        final IntruderEntity entity = new IntruderEntity();
        entity.packageName = packageName;
        // The date is stored as locale-formatted text, not as a timestamp.
        entity.date = DateFormat.getDateTimeInstance().format(new Date());

        Camera camera = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first front camera that opens; if one throws while opening, the next
        // front-facing camera is tried.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no usable front camera, the record is still saved, marked noPhoto, and the API is
        // stopped.
        if (camera == null) {
            entity.noPhoto = true;
            api.save(entity);
            api.stop();
            return;
        }

        boolean sound = Preference.isShutterEnabled();
        // enableShutterSound returns false where the sound can't be turned off, so the sound may
        // play even with the setting off.
        camera.enableShutterSound(sound);
        try {
            // takePicture needs a running preview, and a preview needs a surface; an off-screen
            // SurfaceTexture supplies one without showing anything.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        Camera.ShutterCallback shutter = null;
        // The shutter callback is non-null only when the sound setting is on; the callback itself
        // does nothing.
        if (sound) {
            shutter = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        }
        camera.takePicture(shutter, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Released before writing, so the camera is freed even if saving fails.
                camera.release();
                File dir = new File(context.getFilesDir(), "intruder");
                dir.mkdirs();
                // Files are named after the current time in milliseconds, inside the app's private
                // files/intruder folder.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    entity.path = file.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    entity.noPhoto = true;
                }
                // Saved with a path after a good write, or with noPhoto after a failed one.
                // Stopping here ends the sequence that start began.
                api.save(entity);
                api.stop();
            }
        });
    }
}
