// Replacement for html-textview's HtmlHttpImageGetter (org.sufficientlysecure:html-textview is not
// served): loads http(s) images of the HTML in the background, then lays the TextView's text out again.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "html-image");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    /** An empty drawable at once; its picture arrives when the image is loaded (no picture if loading fails). */
    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // Relative sources give an empty drawable here; the library resolves them against a base
        // URL given to its constructor.
        if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
            return drawable;
        }
        LOADER.execute(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(source).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            if (bitmap == null) {
                return;
            }
            MAIN.post(() -> {
                BitmapDrawable picture = new BitmapDrawable(container.getResources(), bitmap);
                int width = picture.getIntrinsicWidth();
                int height = picture.getIntrinsicHeight();
                int room = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (room > 0 && width > room) {
                    height = height * room / width;
                    width = room;
                }
                picture.setBounds(0, 0, width, height);
                drawable.picture = picture;
                drawable.setBounds(0, 0, width, height);
                container.setText(container.getText());
            });
        });
        return drawable;
    }

    private static class UrlDrawable extends Drawable {
        Drawable picture;

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) picture.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
