package privotro.gui.android.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * pixels holds packed ARGB colours and must hold at least width*height values, or the copy
     * throws.
     */
    public static Bitmap bitmapFromPixels(int width, int height, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
