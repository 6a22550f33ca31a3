/*
 * Shows a titled, full-width list of items in a RecyclerView through ListDialogAdapter. Tapping an
 * item passes it to the caller's listener and then closes the dialog. The cancel button closes the
 * dialog without calling the listener.
 */
package app.zalrinix.pl.szybkieskadki.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.ListDialogAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class ListDialog<T> extends BaseDialog {

    public ListDialog(Context context, String title, List<? extends T> list, Function1<? super T, Unit> listener) {
        super(context);

        // Passes the picked item to the listener and closes the dialog
        class ItemSelectionHandler extends Lambda<Unit> implements Function1<T, Unit>
        {

            ItemSelectionHandler() {
                super(1);
            }

            @Override
            public Unit invoke(T o) {
                onItemSelected(o);
                return Unit.INSTANCE;
            }

            /**
             * The listener runs before dismiss, so it sees the dialog still open while handling
             * the item.
             */
            public final void onItemSelected(final T t) {
                listener.invoke(t);
                ListDialog.this.dismiss();
            }
        }

        setFullWidth(true);
        setContentView(R.layout.dialog_list);
        TextView tvTitle = findViewById(ViewIds.tvTitle);
        tvTitle.setText(title);
        RecyclerView recyclerView = findViewById(ViewIds.rvList);
        // Each construction creates a new adapter over the given list, so changes the caller makes
        // to the list later are not tracked here.
        recyclerView.setAdapter(new ListDialogAdapter<>(list, new ItemSelectionHandler()));
        findViewById(ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // cancel() is used rather than dismiss(), so any cancel listener set on the dialog
                // fires.
                cancel();
            }
        });
    }
}
