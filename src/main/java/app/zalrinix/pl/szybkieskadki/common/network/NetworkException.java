/*
 * IOException that carries a message; a null message fails the parameter check right after the
 * superclass constructor runs.
 */
package app.zalrinix.pl.szybkieskadki.common.network;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

/**
 * Exception for network related errors.
 */
public final class NetworkException extends IOException {
    public NetworkException(String message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
