/*
 * Static helpers that each wrap one Android platform call, either a constructor, a field
 * assignment or a view method, so callers reach each of these APIs through a single small method.
 * The methods keep no state and share none, and none depends on another having been called first.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static WindowInsets.Builder m() {
        // The builder starts with no insets set.
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder m(WindowInsets windowInsets) {
        // The builder starts from the values of the given insets.
        return new WindowInsets.Builder(windowInsets);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        // The map is passed to the platform constructor unchanged.
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Changes the caller's options object in place and returns nothing, so the colour space
        // applies wherever those options are used next.
        options.inPreferredColorSpace = colorSpace;
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the array reference itself, so later changes to the caller's array are visible
        // through the editor info.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Passes all six arguments through unchanged; the ViewPager2 overload below does the same
        // for that view type.
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
