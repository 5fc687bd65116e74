package privotro.gui.android.utils;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public class BitmapUtils {

    /**
     * pixels must hold at least width*height values, or the copy throws.
     */
    public static Bitmap bitmapFromPixels(int width, int height, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        return bitmap;
    }
}
