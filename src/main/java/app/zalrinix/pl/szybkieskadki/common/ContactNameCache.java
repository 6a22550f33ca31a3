/*
 * Resolves phone numbers to contact display names through the contacts PhoneLookup provider and
 * memoizes them in one static map shared by all callers. clearCache empties the map so the next
 * lookups query the provider again.
 */
package app.zalrinix.pl.szybkieskadki.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

public final class ContactNameCache {
   public static final ContactNameCache instance = new ContactNameCache();
   private static final HashMap<String, String> cache = new HashMap<>();

   private ContactNameCache() {
   }

   public final void clearCache() {
      cache.clear();
   }

   // Without the contacts permission the phone number itself is used as the name.
   public final String getContactName(Context context, String phoneNumber) {
      // Only non-null names are ever stored, so a hit always returns a name.
      if(cache.containsKey(phoneNumber)) {
         return cache.get(phoneNumber);
      }

      String name;
      if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
         // name stays null when the query gives no cursor or no row, or when it throws
         // IllegalArgumentException.
         name = null;
         try {
            // Uri.encode escapes the number so that characters such as '+' survive as one path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if(cursor != null) {
               // Only the first matching contact's name is used.
               String found = cursor.moveToFirst() ? cursor.getString(0) : null;
               cursor.close();
               name = found;
            }
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         }
      } else {
         // Numbers cached here while the permission is missing stay cached after it is granted,
         // until clearCache runs.
         name = phoneNumber;
      }

      // Null results are not cached, so a later call for the same number queries again.
      if(name != null) {
         cache.put(phoneNumber, name);
      }

      return name;
   }
}
