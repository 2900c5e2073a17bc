/*
 * Static helpers for styling and sizing Android views from layout API models. They map size, style
 * and alignment keywords to text sizes, typefaces and gravities, convert between dp, sp and
 * pixels, and apply text styles and borders to views. They also derive pixel sizes from the screen
 * width, read through the application instance's window service. The text-style methods build on
 * the keyword mappers, and no state is kept between calls.
 */
package com.calvafen.mobile.consumer.ui.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BorderModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.LayoutTextModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.util.ColorUtils;
import com.calvafen.mobile.consumer.util.FontLoader;

import java.math.BigDecimal;

import javax.annotation.Nullable;

public class ViewUtils {
  /**
   * Divides the pixel spacing by the text size in sp to get the em-based value setLetterSpacing
   * takes; e.g. 2 on 16 sp text gives 0.125. A null spacing or a platform below Lollipop leaves
   * the view unchanged.
   */
  public static void applyLetterSpacing(TextView view, Float letterSpacingPx) {
    if (letterSpacingPx == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }

    float fontSizeSp = view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    view.setLetterSpacing(letterSpacingPx / fontSizeSp);
  }

  /**
   * Alpha is zeroed before the view becomes visible so it does not flash at full opacity. Any
   * listener left on the view's animator is cleared.
   */
  public static void fadeIn(final View view, final int animationDurationMs) {
    // Prepare the View for the animation
    view.setAlpha(0.0f);
    view.setVisibility(View.VISIBLE);

    // Start the animation
    view.animate()
        .alpha(1.0f)
        .setDuration(animationDurationMs)
        .setListener(null);
  }

  public static void fadeIn(final View view) {
    // The default fade lasts 250 ms.
    fadeIn(view, 250);
  }

  /**
   * Any other value, including null, gives null, because equalsIgnoreCase is called on the
   * literal.
   */
  @Nullable
  public static Float toScaleFactor(String mobileResourceSize) {
    if ("large".equalsIgnoreCase(mobileResourceSize)) {
      return 1.5f;
    }
    if ("medium".equalsIgnoreCase(mobileResourceSize)) {
      return 1.0f;
    }
    if ("small".equalsIgnoreCase(mobileResourceSize)) {
      return 0.5f;
    }
    return null;
  }

  /**
   * Unknown values fall back to the medium size, 18. Unlike the literal-first mappers, a null
   * argument throws.
   */
  public static float textSizeFor(String mobileResourceSize) {
    if (mobileResourceSize.equalsIgnoreCase("large")) {
      return 22f;
    } else if (mobileResourceSize.equalsIgnoreCase("medium")) {
      return 18f;
    } else if (mobileResourceSize.equalsIgnoreCase("small")) {
      return 14f;
    } else if (mobileResourceSize.equalsIgnoreCase("tiny")) {
      return 10f;
    }

    return 18f;
  }

  /**
   * Null or unknown values give 9, which matches small rather than medium.
   */
  public static float compactTextSizeFor(String mobileResourceSize) {
    if ("large".equalsIgnoreCase(mobileResourceSize)) {
      return 12f;
    } else if ("medium".equalsIgnoreCase(mobileResourceSize)) {
      return 10f;
    } else if ("small".equalsIgnoreCase(mobileResourceSize)) {
      return 9f;
    } else if ("tiny".equalsIgnoreCase(mobileResourceSize)) {
      return 8f;
    }
    return 9f;
  }

  /**
   * Any keyword other than bold, bolditalic or italic, including an empty string, maps to NORMAL.
   * A null argument throws.
   */
  public static int typefaceStyleFor(String textStyle) {
    if (textStyle.equalsIgnoreCase("bold")) {
      return Typeface.BOLD;
    }
    if (textStyle.equalsIgnoreCase("bolditalic")) {
      return Typeface.BOLD_ITALIC;
    }
    if (textStyle.equalsIgnoreCase("italic")) {
      return Typeface.ITALIC;
    }
    if (textStyle.equalsIgnoreCase("normal") || textStyle.isEmpty()) {
      return Typeface.NORMAL;
    }

    return Typeface.NORMAL;
  }

  public static Typeface typefaceFor(String textStyle) {
    // A null family name gives the default font family in the chosen style.
    return Typeface.create((String) null, typefaceStyleFor(textStyle));
  }

  /**
   * Unrecognised values give NO_GRAVITY, and a null argument throws.
   */
  public static int gravityFor(String textAlignment) {
    if (textAlignment.equalsIgnoreCase("left")) {
      return Gravity.LEFT;
    }
    if (textAlignment.equalsIgnoreCase("right")) {
      return Gravity.RIGHT;
    }
    if (textAlignment.equalsIgnoreCase("center")) {
      return Gravity.CENTER;
    }

    return Gravity.NO_GRAVITY;
  }

  /**
   * The cast truncates; e.g. 10 dp at density 1.5 gives 15 px, and 1 dp at 1.75 gives 1.
   */
  public static int dipToPx(int dip, Context context) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
  }

  /**
   * The double is narrowed to float before conversion, and the result truncates like the int
   * overload.
   */
  public static int dipToPx(double dip, Context context) {
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        new BigDecimal(dip).floatValue(),
        context.getResources().getDisplayMetrics());
  }

  public static int dpToPx(int dp, Context context) {
    return dipToPx(dp, context);
  }

  /**
   * Divides by the density scale densityDpi/160 with truncation; e.g. 300 px at 480 dpi gives 100.
   */
  public static int pxToDip(int px, Context context) {
    float dpi = context.getResources().getDisplayMetrics().densityDpi;
    return (int) (px / (dpi / DisplayMetrics.DENSITY_DEFAULT));
  }

  /**
   * Adding 0.5 makes a later int cast round to nearest, but the float returned is unrounded; e.g.
   * 10 dp at density 1.5 returns 15.5.
   */
  public static float dipToPx(Resources resources, float dip) {
    return dip * resources.getDisplayMetrics().density + 0.5f;
  }

  /**
   * scaledDensity includes the user's font scale, unlike the plain density used for dp.
   */
  public static float spToPx(Resources resources, float sp) {
    float scaledDensity = resources.getDisplayMetrics().scaledDensity;
    return sp * scaledDensity;
  }

  /**
   * Replaces any existing layout params with LinearLayout ones: match-parent width, wrap-content
   * height and a 10 dp bottom margin.
   */
  public static void applyBottomMargin(View view, Context context) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    params.bottomMargin = ViewUtils.dipToPx(10, context);
    view.setLayoutParams(params);
  }

  /**
   * Missing fields fall back to no line limit, black, medium size, regular type, left alignment
   * and Roboto. A maxLines of zero or less leaves the view's current limit in place.
   */
  public static void applyTextStyles(AssetManager assetManager,
                                     TextView view,
                                     TextStylesModel textStyles) {
    int maxLines = textStyles.getMaxLines().or(0);

    if (maxLines > 0) {
      view.setMaxLines(maxLines);
    }

    view.setTextColor(
        ColorUtils.colorOrDefault(textStyles.getColor().orNull(), Color.BLACK));
    view.setTextSize(textSizeFor(textStyles.getSize().or("medium")));

    String textType = textStyles.getType().or("regular");
    // Only one decoration applies. Any other type, including "regular", is treated as a typeface
    // style keyword, and unrecognised keywords give NORMAL.
    if (textType.equalsIgnoreCase("strikethrough")) {
      view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else if (textType.equalsIgnoreCase("capitalize")) {
      view.setAllCaps(true);
    } else if (textType.equalsIgnoreCase("underline")) {
      view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    } else {
      view.setTypeface(typefaceFor(textType));
    }

    view.setGravity(gravityFor(textStyles.getAlignment().or("left")));

    String fontName = textStyles.getFont().or("Roboto");
    // A font found in the assets replaces the typeface set above with NORMAL style, so a bold or
    // italic type is dropped whenever the font file exists.
    if (FontLoader.isFontAvailable(assetManager, fontName)) {
      view.setTypeface(FontLoader.loadTypeface(assetManager, fontName), Typeface.NORMAL);
    }
  }

  /**
   * Only fields present in the model are applied, and a null model leaves the view unchanged.
   */
  public static void applyLayoutText(AssetManager assetManager, TextView view, LayoutTextModel layoutText) {
    if (layoutText == null) {
      return;
    }

    if (layoutText.getColor() != null) {
      view.setTextColor(layoutText.getColor().toAndroidColor());
    }

    if (layoutText.getSize() != null) {
      view.setTextSize(layoutText.getSize().getSizeInSp());
    }

    String fontName = layoutText.getAndroidFont();
    // The font is set before the type switch so that BOLD and ITALIC derive from the loaded
    // typeface instead of being overwritten by it.
    if (FontLoader.isFontAvailable(assetManager, fontName)) {
      view.setTypeface(FontLoader.loadTypeface(assetManager, fontName), Typeface.NORMAL);
    }

    switch (layoutText.getType()) {
      case STRIKETHROUGH:
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        break;
      case UPPERCASE:
        view.setAllCaps(true);
        break;
      case UNDERLINE:
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        break;
      case BOLD:
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        break;
      case ITALIC:
        view.setTypeface(view.getTypeface(), Typeface.ITALIC);
        break;
    }

    if (layoutText.getAlignment() != null) {
      view.setGravity(layoutText.getAlignment().getAlignment());
    }
  }

  /**
   * Both this and the LayoutTextModel overload of applyTextStyles delegate to applyLayoutText
   * unchanged.
   */
  public static void applyTextStyle(AssetManager assetManager, TextView view, LayoutTextModel layoutText) {
    applyLayoutText(assetManager, view, layoutText);
  }

  public static void applyTextStyles(AssetManager assetManager, TextView view, LayoutTextModel layoutText) {
    applyLayoutText(assetManager, view, layoutText);
  }

  /**
   * Builds a rounded, stroked background in the fill colour, and a missing border colour draws
   * black. The border must be non-null.
   */
  public static void applyBorder(View view, int fillColor, BorderModel border) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(fillColor);
    drawable.setCornerRadius(border.getRadius());

    drawable.setStroke(
        border.getWidth(),
        ColorUtils.colorOrDefault(border.getColor().orNull(), Color.BLACK));

    view.setBackgroundDrawable(drawable);
  }

  /**
   * Parses the number before a one-character suffix, truncates it to an int and scales by screen
   * width and widthPercent; e.g. "50%" at 1080 px with 1.0 gives 540. Null gives 0, and an empty
   * string throws.
   */
  public static int percentOfScreenWidth(String percent, float widthPercent) {
    if (percent == null) {
      return 0;
    }

    // Drops the trailing unit character before parsing
    int percentInt = (int) Double.parseDouble(percent.substring(0, percent.length() - 1));
    return (int) (percentInt * 0.01 *
        (double) screenWidth() * (double) widthPercent);
  }

  /**
   * The width comes from the application context's default display in pixels, so no activity is
   * needed.
   */
  public static int screenWidth() {
    WindowManager windowManager =
        (WindowManager) CalvaFenApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  /**
   * Ratio of the screen width to 1024 pixels; e.g. a 1536 px wide screen gives 1.5.
   */
  public static double screenWidthScale() {
    return (double) screenWidth() / 1024d;
  }

  /**
   * Null gives 0; e.g. "200px" on a 1536 px wide screen gives 200 × 1.5 = 300.
   */
  public static int dimensionToPixels(String dimension) {
    if (dimension == null) {
      return 0;
    }

    // Drops a two-character unit suffix and scales by the screen width relative to 1024
    float dimensionFloat = Float.parseFloat(dimension.substring(0, dimension.length() - 2));
    return (int) (dimensionFloat * screenWidthScale());
  }
}
