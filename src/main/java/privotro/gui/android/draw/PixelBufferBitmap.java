package privotro.gui.android.draw;

import android.graphics.Bitmap;

import common.util.SystemUtils;
import geo.BoundingBox;
import app.map.elevation.ElevationGrid;
import app.map.elevation.ElevationRenderer;
import privotro.gui.android.utils.BitmapUtils;

import java.util.Arrays;

/**
 * A renderer that collects opaque pixels in an int buffer and turns them into an Android Bitmap.
 */
public class PixelBufferBitmap extends ElevationRenderer<Bitmap> {

   /**
    * Row-major, with width * height entries. It is dropped once the bitmap is built.
    */
   private int[] pixels;

   public PixelBufferBitmap(ElevationGrid grid, int width, int height, BoundingBox bounds) {
      super(grid, width, height, bounds);
      pixels = new int[width * height];
   }

   @Override
   protected int threadCount() {
      return SystemUtils.getCpuCount();
   }

   @Override
   public void fill(int color) {
      // fill the whole buffer with one colour
      int colorWithAlpha = 0xff000000 | color;
      Arrays.fill(pixels, colorWithAlpha);
   }

   @Override
   protected void setPixel(int x, int y, int color, int index) {
      pixels[index] = 0xff000000 | color;
   }

   @Override
   public Bitmap getResult() {
      return getBitmap();
   }

   public Bitmap getBitmap() {
      // Built only once. fill and setPixel must not run after the first call, because the
      // buffer is released.
      if (result == null) {
         result = BitmapUtils.bitmapFromPixels(width, height, pixels);
         pixels = null;
      }
      return result;
   }

}
