/*
 * Resolves color state lists by resource id. On API 23 and later it uses the framework directly;
 * below that it uses a per-Context cache backed by XML inflation. getColorStateList checks the
 * cache, inflates on a miss, stores the result, and falls back to ContextCompat when inflation
 * yields nothing. The cache is static state guarded by cacheLock, and each entry remembers the
 * Configuration it was built under.
 */
package app.core;

import androidx.core.content.res.ColorStateListInflaterCompat;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatDrawableManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

@SuppressLint({"RestrictedAPI"})
public final class AppCompatColorResources {
   // One TypedValue per thread, reused so that isColorResource allocates nothing after the first
   // call on a thread.
   public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();
   // Weak keys let a Context and its entries be collected once nothing else holds that Context;
   // each inner array maps resource id to entry.
   public static final WeakHashMap<Context, SparseArray<AppCompatColorResources.CacheEntry>> colorCache = new WeakHashMap<>(0);
   public static final Object cacheLock = new Object();

   public static void addColorStateList(Context context, int resId, ColorStateList colors) {
      synchronized(cacheLock) {
         WeakHashMap<Context, SparseArray<CacheEntry>> cache = colorCache;
         SparseArray<CacheEntry> entries = cache.get(context);
         if (entries == null) {
            entries = new SparseArray<>();
            cache.put(context, entries);
         }

         // append replaces any entry already stored under resId.
         entries.append(resId, new CacheEntry(colors, context.getResources().getConfiguration()));
      }
   }

   public static ColorStateList getCachedColorStateList(Context context, int resId) {
      synchronized(cacheLock) {
         SparseArray<CacheEntry> entries = colorCache.get(context);
         if (entries != null && entries.size() > 0) {
            CacheEntry entry = entries.get(resId);
            if (entry != null) {
               // Entries cached under another configuration are stale.
               if (entry.configuration.equals(context.getResources().getConfiguration())) {
                  return entry.colors;
               }

               // Dropping the stale entry makes getColorStateList re-inflate and re-cache under
               // the current configuration.
               entries.remove(resId);
            }
         }

         return null;
      }
   }

   public static ColorStateList getColorStateList(Context context, int resId) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         return context.getColorStateList(resId);
      } else {
         ColorStateList colors = getCachedColorStateList(context, resId);
         if (colors != null) {
            return colors;
         } else {
            colors = loadColorStateListFromXml(context, resId);
            if (colors != null) {
               addColorStateList(context, resId, colors);
               return colors;
            } else {
               // Plain color values and failed inflations end up here.
               return ContextCompat.getColorStateList(context, resId);
            }
         }
      }
   }

   public static Drawable getDrawable(Context context, int resId) {
      return AppCompatDrawableManager.get().getDrawable(context, resId);
   }

   public static TypedValue getTypedValue() {
      ThreadLocal<TypedValue> holder = typedValueHolder;
      TypedValue value = holder.get();
      if (value == null) {
         value = new TypedValue();
         holder.set(value);
      }

      return value;
   }

   public static ColorStateList loadColorStateListFromXml(Context context, int resId) {
      // A plain color value has no XML to parse, so null sends the caller to the framework path.
      if (isColorResource(context, resId)) {
         return null;
      } else {
         Resources resources = context.getResources();
         XmlResourceParser parser = resources.getXml(resId);

         try {
            return ColorStateListInflaterCompat.createFromXml(resources, parser, context.getTheme());
         } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
         } finally {
            // The parser is closed on success and failure alike.
            parser.close();
         }
      }
   }

   public static boolean isColorResource(Context context, int resId) {
      Resources resources = context.getResources();
      TypedValue value = getTypedValue();
      resources.getValue(resId, value, true);
      int type = value.type;
      // 28 to 31 is the TypedValue range of color int types. References are resolved first, so a
      // reference to a color also counts.
      return type >= 28 && type <= 31;
   }

   public static class CacheEntry {
      public final ColorStateList colors;
      /**
       * Configuration at caching time, compared with equals on every lookup.
       */
      public final Configuration configuration;

      public CacheEntry(ColorStateList colors, Configuration configuration) {
         this.colors = colors;
         this.configuration = configuration;
      }
   }
}
