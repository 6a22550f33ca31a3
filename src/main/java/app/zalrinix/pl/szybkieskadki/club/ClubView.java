package app.zalrinix.pl.szybkieskadki.club;

import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.MenuItem;
import app.zalrinix.pl.szybkieskadki.common.mvp.MvpView;

import java.util.List;

/**
 * Contract for the club list screen. Loading, refreshing and the empty state each come as
 * show/hide pairs, so every show needs its matching hide.
 */
public interface ClubView extends MvpView {


    void showUser(Klub klub);


    void showClubs(List<MenuItem> list);


    void showDialog(int code, boolean success, String title, String message, String link);


    void showLoading();


    void hideLoading();


    void showRefreshing();


    void hideRefreshing();


    void showEmptyState();


    void hideEmptyState();


    void showError();


    void showNetworkError();


    void openClubDetails();


    void openClubSearch();


    void showOptions(String[] options);


    void hideKeyboard();


    void navigateBack();
}
