/*
 * Adapter and views of the SMS history screen, implemented by SmsHistoryFragment, which hands
 * itself to SmsHistoryScreen; there each getter returns null until the fragment's view and adapter
 * exist.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.common.mvp.ViewBag;
import app.zalrinix.pl.szybkieskadki.messages_history.adapter.SmsHistoryAdapter;

public interface SmsHistoryView extends ViewBag {

    SmsHistoryAdapter getAdapter();

    EditText getInputField();

    RecyclerView getRecyclerView();

    DrawerLayout getDrawerLayout();

    Spinner getSpinner();

    View getTitleView();

    View getContentLayout();

    View getListContainer();

    View getEmptyView();
}
