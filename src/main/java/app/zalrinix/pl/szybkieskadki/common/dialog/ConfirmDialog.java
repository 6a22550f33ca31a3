/*
 * Shows a yes/no style confirmation. The message is a string resource rendered as compact HTML,
 * and the button labels are resources too. The second constructor fills in defaults chosen by mask
 * bits and delegates to the first, which wires up the buttons. Cancel runs cancel() and then the
 * optional onCancel; confirm runs dismiss() and then onConfirm, which must be non-null.
 */
package app.zalrinix.pl.szybkieskadki.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.text.HtmlCompat;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfirmDialog extends BaseDialog {
    public ConfirmDialog(Context context, int textId, int okTextId, Function0<Unit> onConfirm, int cancelTextId, Function0<Unit> onCancel, boolean showCancel) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        TextView textView = findViewById(ViewIds.tvText);
        textView.setText(HtmlCompat.fromHtml(context.getString(textId), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // When showCancel is false, the cancel button is hidden, so onCancel can only be reached
        // through other cancel paths.
        if (showCancel) {
            ((AppCompatButton) findViewById(ViewIds.btnCancel)).setText(cancelTextId);
            findViewById(ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                cancel();
                // onCancel is optional, so this null check lets callers skip the cancel callback.
                if (onCancel != null) {
                    onCancel.invoke();
                }
             }

          });
        } else {
            findViewById(ViewIds.btnCancel).setVisibility(View.GONE);
        }
        ((AppCompatButton) findViewById(ViewIds.btnConfirm)).setText(okTextId);
        findViewById(ViewIds.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dialog closes before the callback runs, so onConfirm can open another dialog
                // without this one still on screen.
                dismiss();
                onConfirm.invoke();
            }
        });
    }
    // Fills in defaults for the parameters whose bits are set in mask
    public ConfirmDialog(Context context, int textId, int okTextId, Function0 onConfirm, int cancelTextId, Function0 onCancel, boolean showCancel, int mask, DefaultConstructorMarker marker) {
        // Bit 16 defaults the cancel label to R.string.anuluj, bit 32 defaults onCancel to null,
        // and bit 64 defaults showCancel to true. For example, mask 112 uses all three defaults,
        // while mask 16 replaces only the label.
        this(context, textId, okTextId, onConfirm, (mask & 16) != 0 ? R.string.anuluj : cancelTextId, (mask & 32) != 0 ? null : onCancel, (mask & 64) != 0 ? true : showCancel);
    }
}
