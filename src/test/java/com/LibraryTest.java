/*
 * Tests three small library pieces under Robolectric: a bitmap transformation's size rules, the
 * JSON object converter, and a supplier that emits a name and value pair as an RxJava Single. The
 * transformation is an inline scaler that uses the app image manager's bitmap pool.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Scales into a pooled bitmap, or gives the input back when it already has the size.
     */
    private static final BitmapTransformation FIT = new BitmapTransformation() {
        @Override
        public Bitmap transformBitmap(BitmapPool pool, Bitmap bitmap, int width, int height) {
            // Returning the input bitmap unchanged is what lets transform hand back the same
            // Resource when no resize is needed.
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                return bitmap;
            }
            // Draws the scaled copy into a bitmap taken from the pool instead of returning the
            // scaled copy directly.
            Bitmap out = pool.get(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, null);
            return out;
        }
    };

    @Test
    public void aBitmapTransformationKeepsOrReplacesItsResource() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapPool pool = ImageManager.get(context).getBitmapPool();
        Resource<Bitmap> input = BitmapResource.obtain(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), pool);

        // Integer.MIN_VALUE in both dimensions means the original 40x30, so nothing changes and
        // the very same Resource is returned.
        assertSame(input, FIT.transform(context, input, Integer.MIN_VALUE, Integer.MIN_VALUE));
        // A width of 40 with the original height is still 40x30, so again nothing changes.
        assertSame(input, FIT.transform(context, input, 40, Integer.MIN_VALUE));
        // A width of 20 with the original height gives 20x30: only the given dimension changes.
        Resource<Bitmap> scaled = FIT.transform(context, input, 20, Integer.MIN_VALUE);
        assertNotSame(input, scaled);
        assertEquals(20, scaled.get().getWidth());
        assertEquals(30, scaled.get().getHeight());

        // Zero and negative sizes are rejected before the transformation runs.
        assertThrows(IllegalArgumentException.class, () -> FIT.transform(context, input, 0, 10));
        assertThrows(IllegalArgumentException.class, () -> FIT.transform(context, input, 10, -5));
    }

    @Test
    public void aJsonObjectPassesBothWaysAndNothingElseDoes() throws Exception {
        JsonObjectConverter converter = new JsonObjectConverter();
        JSONObject json = new JSONObject("{\"a\":1}");
        // A JSONObject passes through unchanged in both directions; the same instance comes back.
        assertSame(json, converter.toJsonObject(json));
        assertSame(json, converter.toObject(json));
        // A String holding JSON text is not parsed; it fails the cast.
        assertThrows(ClassCastException.class, () -> converter.toJsonObject("{\"a\":1}"));
    }

    @Test
    public void eachSingleCarriesTheCurrentNameAndTheValue() {
        StringPairSupplier supplier = new StringPairSupplier("first", "value");
        Payload first = supplier.toSingle().blockingGet();
        // Changing the name field between calls shows in the next Single, while the value stays
        // the same.
        supplier.name = "second";
        Payload second = supplier.toSingle().blockingGet();
        assertEquals("first", first.name);
        assertEquals("second", second.name);
        assertEquals("value", second.value);
    }
}
