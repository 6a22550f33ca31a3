/*
 * Creates a notification channel with default importance on Android O and later, and does nothing
 * on older versions, which have no channels. A channel created with defaultVolume false gets no
 * sound and no vibration. createChannelWithDefaults forwards to createChannel after applying a bit
 * mask that can force defaultVolume to true.
 */
package app.zalrinix.pl.szybkieskadki.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannels {
   public static final NotificationChannels INSTANCE = new NotificationChannels();

   private NotificationChannels() {
   }

   public final void createChannel(Context context, String channelId, String name, String description, boolean defaultVolume) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
         channel.setDescription(description);
         if(!defaultVolume) {
            // A null sound and disabled vibration make the channel silent.
            channel.setSound(null, null);
            channel.enableVibration(false);
         }

         // Android does not change the sound or vibration of a channel id that already exists, so
         // these settings apply only on first creation.
         context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
      }

   }

   // Bit 4 of the mask means the last argument takes its default value of true.
   public static void createChannelWithDefaults(NotificationChannels channels, Context context, String channelId, String name, String description, boolean defaultVolume, int mask, Object marker) {
      // For example, mask 16 forces true whatever was passed, while mask 0 keeps the given value;
      // other bits are ignored.
      if((mask & 16) != 0) {
         defaultVolume = true;
      }

      channels.createChannel(context, channelId, name, description, defaultVolume);
   }
}
