// Stand-in for sufficientlysecure HtmlTextView (org.sufficientlysecure.htmltextview.HtmlTextView): a TextView
// that renders the HTML it is given with Html.fromHtml and makes its links clickable.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Renders an HTML string; null shows nothing. */
    public void setHtml(@Nullable String html) {
        // This stub uses plain Html.fromHtml, whereas the library adds its own tag handler for
        // lists and code blocks and trims trailing whitespace.
        setText(html == null ? "" : fromHtml(html));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Renders the HTML held by a raw resource, or by a string resource. */
    public void setHtml(int resId) {
        Resources resources = getContext().getResources();
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        // Accepting a string resource goes beyond the library, whose setHtml(int) only opens raw
        // resources.
        if (value.type == TypedValue.TYPE_STRING && value.string != null && !value.string.toString().startsWith("res/")) {
            setHtml(value.string.toString());
            return;
        }
        try (InputStream in = resources.openRawResource(resId)) {
            setHtml(readAll(in));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Cannot read resource " + resId);
        }
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(@NonNull String html) {
        if (Build.VERSION.SDK_INT >= 24) return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
