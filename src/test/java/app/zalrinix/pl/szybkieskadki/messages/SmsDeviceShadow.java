package app.zalrinix.pl.szybkieskadki.messages;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The test device's SmsManager: Robolectric's, plus the splitting of a text into parts (160 characters, 153 per part
 * of a longer text), which Robolectric leaves to a telephony service it does not have.
 */
@Implements(SmsManager.class)
public class SmsDeviceShadow extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        if (text.length() <= 160) {
            parts.add(text);
            return parts;
        }
        for (int i = 0; i < text.length(); i += 153) parts.add(text.substring(i, Math.min(text.length(), i + 153)));
        return parts;
    }
}
