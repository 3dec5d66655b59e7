/*
 * Tints drawables with one color or a color state list: getCanTintDrawable prepares a wrapped,
 * mutated drawable, and the public methods tint it and return it, so callers must use the returned
 * object.
 */
package com.tortetec.cpwb;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {

  public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
    Drawable canTintDrawable = getCanTintDrawable(drawable);
    DrawableCompat.setTint(canTintDrawable, color);
    return canTintDrawable;
  }

  public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
    return tintListDrawable(drawable, ColorStateList.valueOf(color));
  }

  public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList colors) {
    Drawable canTintDrawable = getCanTintDrawable(drawable);
    DrawableCompat.setTintList(canTintDrawable, colors);
    return canTintDrawable;
  }

  @NonNull
  private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
    Drawable.ConstantState constantState = drawable.getConstantState();
    // newDrawable builds a new instance from the shared constant state, and mutate keeps the tint
    // from spreading to drawables loaded from the same resource. When there is no constant state,
    // the given drawable itself is wrapped.
    drawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : drawable);
    return drawable.mutate();
  }
}
