package app.zalrinix.pl.szybkieskadki.common.network;

import e.x.d.i_2;

import java.io.IOException;

/**
 * Exception for network related errors.
 */
public final class NetworkException extends IOException {
    /**
     * Extends IOException, so code that catches I/O failures also catches this.
     */
    public NetworkException(String message) {
        super(message);
        i_2.e(message, "message");
    }
}
