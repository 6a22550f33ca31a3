package app.zalrinix.pl.szybkieskadki.database.dao;

/**
 * Thrown by a Single query that finds no row, as Room's room-rxjava2 exception of the same name
 * (that artifact is not in the build).
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
