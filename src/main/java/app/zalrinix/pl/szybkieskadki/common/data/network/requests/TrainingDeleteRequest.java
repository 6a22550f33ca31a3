/*
 * Wraps a required list of ids under the Gson key items. The list is held by reference and handed
 * out through getItems.
 */
package app.zalrinix.pl.szybkieskadki.common.data.network.requests;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TrainingDeleteRequest {
    @SerializedName("items")
    private final List<Long> items;

    public TrainingDeleteRequest(List<Long> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this request and its hash.
     */
    public final List<Long> getItems() {
        return this.items;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // List equality is element by element in order, so ids 1,2 and ids 2,1 give unequal
            // requests.
            return (obj instanceof TrainingDeleteRequest) && Intrinsics.areEqual(this.items, ((TrainingDeleteRequest) obj).items);
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Long> items = this.items;
        if (items != null) {
            return items.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "TrainingDeleteRequest(items=" + this.items + ")";
    }
}
