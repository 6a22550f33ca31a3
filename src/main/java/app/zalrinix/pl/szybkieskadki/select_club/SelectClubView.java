/*
 * Screen operations that SelectClubPresenter drives: showing clubs and progress, or moving on to
 * the club or login screen.
 */
package app.zalrinix.pl.szybkieskadki.select_club;

import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

public interface SelectClubView extends MvpView {

    void startClubActivity(boolean startSetup);
    void showClubs(List<Klub> clubsList, Klub currentClub);
    void showProgress(boolean show);
    void openNextScreen();
}
