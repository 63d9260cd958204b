package com.dornelin.gingerimage.mainactivity;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Host gap: Robolectric 4.18.1's legacy graphics decode no image from a file descriptor on SDK 35
 * (MediaStore.Images.Media.insertImage does), so the file is decoded as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16384], source);
    }
}
