package app.zalrinix.pl.szybkieskadki.database.converters;

import java.util.Date;

public final class DateConverter {

    public Date toDate(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * A null date throws NullPointerException. Both directions use milliseconds since the
     * epoch.
     */
    public long toTimestamp(Date date) {
        return date.getTime();
    }
}
