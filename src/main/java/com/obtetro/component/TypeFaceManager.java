/*
 * A process-wide cache of typefaces loaded from app assets, keyed by asset path and held through
 * soft references so the garbage collector may reclaim them under memory pressure. getInstance
 * creates both the singleton and the map, so it must run before getTypefaceByFontName. When a
 * key's typeface has been reclaimed, it is loaded again and its entry is replaced.
 */
package com.obtetro.component;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class TypeFaceManager {

  static TypeFaceManager instance;
  private static HashMap<String, SoftReference<Typeface>> typefaceHashMap;

  public static synchronized TypeFaceManager getInstance() {
    if (instance == null) {
      instance = new TypeFaceManager();
    }
    if (typefaceHashMap == null) {
      typefaceHashMap = new HashMap<>();
    }
    return instance;
  }

  private TypeFaceManager() {
  }

  public Typeface getTypefaceByFontName(Context context, String fontName) {
    // 1.当前缓存中是否存在这一typeface
    // 2.不存在则创建并添加到缓存中
    // 3.存在则直接取出来
    Typeface typeface = null;
    if (null != typefaceHashMap.get(fontName) &&
        null != typefaceHashMap.get(fontName).get()) {
      typeface = typefaceHashMap.get(fontName).get();
    } else {
      typeface = Typeface.createFromAsset(context.getAssets(), fontName);
      typefaceHashMap.put(fontName, new SoftReference<Typeface>(typeface));
    }
    return typeface;
  }
}
