/*
 * Callback that receives a list of ZaleglaSkladka items together with four float totals from the
 * overdue response.
 */
package app.zalrinix.pl.szybkieskadki.player_preview;

import app.zalrinix.pl.szybkieskadki.common.data.model.ZaleglaSkladka;

import java.util.List;

public interface OverdueListener {
    void onOverdueLoaded(List<ZaleglaSkladka> items, float total, float unsettledPayments, float unsettledCash, float laczneZadluzenie);
}
