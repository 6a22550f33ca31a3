/*
 * Shows one unpaired incoming payment (title, amount, date) with a list of selected charges and an
 * expandable list of the remaining results, and lets the user confirm, skip, replace, add or
 * remove charges before submitting. onCreate builds the presenter, attaches this view and binds
 * views in setUp; the presenter then drives the screen through ContributionView callbacks such as
 * showUnpairedPayment, showAddedItem and setAutomaticMatch. Most user actions go through a
 * ConfirmDialog whose Kotlin lambda calls back into the presenter. Charges picked in
 * SelectNaliczenieActivity come back through onActivityResult, where request code 1 replaces the
 * selection and 2 adds to it.
 */
package app.zalrinix.pl.szybkieskadki.pairing_payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.zalrinix.pl.szybkieskadki.R;
import app.zalrinix.pl.szybkieskadki.SkladkiSingleton;
import app.zalrinix.pl.szybkieskadki.ViewIds;
import app.zalrinix.pl.szybkieskadki.common.data.model.Klub;
import app.zalrinix.pl.szybkieskadki.common.data.model.Naliczenie;
import app.zalrinix.pl.szybkieskadki.common.data.model.PlatnoscNiesparowana;
import app.zalrinix.pl.szybkieskadki.common.dialog.ConfirmDialog;
import app.zalrinix.pl.szybkieskadki.common.mvp.BaseActivity;
import app.zalrinix.pl.szybkieskadki.common.network.SkladkiApi;
import app.zalrinix.pl.szybkieskadki.common.network.session.UserPrefs;
import app.zalrinix.pl.szybkieskadki.pairing_payments.select_naliczenie.SelectNaliczenieActivity;
import app.zalrinix.pl.szybkieskadki.validation.AnimationUtils;
import app.zalrinix.pl.szybkieskadki.validation.ContextUtils;

import com.google.gson.Gson;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.List;

public final class PairingPaymentsActivity extends BaseActivity implements ContributionView {
   /**
    * Selected charges; its edit, add and delete callbacks are live, built in the constructor, and
    * its add row is shown only for a manual match (see setAutomaticMatch).
    */
   private final ContributionAdapter selectedAdapter;
   /**
    * Remaining results; tapping an item opens the detail dialog, while add and delete are the
    * no-op functions.
    */
   private final ContributionAdapter restAdapter;
   private NaliczenieDialog naliczenieDialog;
   /**
    * Shared by every confirmation dialog; each show method overwrites it, so onDestroy dismisses
    * only the latest one.
    */
   private ConfirmDialog confirmDialog;
   /**
    * Kept apart from confirmDialog so the unavailable-service error is tracked and dismissed on
    * its own.
    */
   private ConfirmDialog errorDialog;
   /**
    * Created lazily by findViewCached and keyed by the boxed view id.
    */
   private HashMap viewCache;
   /**
    * Assigned in onCreate; any read before that throws UninitializedPropertyAccessException
    * through the null checks below.
    */
   public ContributionPresenter<ContributionView> presenter;

   /**
    * Refuses an empty adapter with a toast; otherwise hands all selected items to the presenter's
    * matchCharges. Reached only by confirming the dialog from showConfirmDialog.
    */
   private final void submitSelected() {
      if (this.selectedAdapter.getItemCount() == 0) {
         Toast.makeText(this, this.getString(R.string.brak_wybranego_naliczenia), Toast.LENGTH_SHORT).show();
      } else {
         ContributionPresenter<ContributionView> currentPresenter = this.presenter;
         if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
         }

         currentPresenter.matchCharges(this.selectedAdapter.getItems());
      }
   }

   /**
    * Asks before submitting; confirming runs submitSelected through onSubmitClicked.
    */
   private final void showConfirmDialog() {
      final class SubmitConfirm extends Lambda<Unit> implements Function0<Unit> {
         SubmitConfirm() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.onSubmitClicked(PairingPaymentsActivity.this);
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.dialog_potwierdz_naliczenie, R.string.potwierdz, new SubmitConfirm(), 0, null, false, 112, null);
      dialog.show();
      this.confirmDialog = dialog;
   }

   /**
    * Confirming passes the charge to the presenter's removeNaliczenie; nothing is removed from the
    * adapter here.
    */
   private final void showDeleteDialog(Naliczenie naliczenie) {
      final class DeleteConfirm extends Lambda<Unit> implements Function0<Unit> {
         DeleteConfirm() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.this.getPresenter().removeNaliczenie(naliczenie);
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.dialog_potwierdz_usuwanie_naliczenia, R.string.usun, new DeleteConfirm(), 0, null, false, 112, null);
      dialog.show();
      this.confirmDialog = dialog;
   }

   /**
    * Opens the detail dialog for a charge from either list; choosing it in the dialog goes through
    * addSelectedNaliczenie, which rejects duplicates.
    */
   private final void showNaliczenieDialog(Naliczenie naliczenie) {
      final class DialogNaliczenieSelected extends Lambda<Unit> implements Function1<Naliczenie, Unit> {
         DialogNaliczenieSelected() {
            super(1);
         }

         @Override
         public Unit invoke(Naliczenie item) {
            invokeImpl(item);
            return Unit.INSTANCE;
         }

         public final void invokeImpl(Naliczenie item) {
            Intrinsics.checkParameterIsNotNull(item, "it");
            PairingPaymentsActivity.onNaliczenieSelectedStatic(PairingPaymentsActivity.this, item);
         }
      }
      NaliczenieDialog dialog = new NaliczenieDialog(this, naliczenie, new DialogNaliczenieSelected());
      dialog.show();
      // Kept so onDestroy can dismiss it.
      this.naliczenieDialog = dialog;
   }

   /**
    * While the selection is the automatic match, the user is asked whether to choose another naliczenie.
    * Otherwise the item is added straight away.
    */
   private final void chooseNaliczenie(Naliczenie naliczenie) {
      ContributionPresenter<ContributionView> currentPresenter = this.presenter;
      if (currentPresenter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("presenter");
      }

      if (currentPresenter.isAutomaticMatch()) {
         this.showOtherNaliczenieDialog(naliczenie);
      } else {
         currentPresenter = this.presenter;
         if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
         }

         currentPresenter.addContribution(naliczenie);
      }

   }

   /**
    * With a naliczenie given, confirming passes it to replaceSelection. With null, as from the
    * "select another" button, it opens the picker with request code 1, whose result is later sent
    * to replaceSelection.
    */
   private final void showOtherNaliczenieDialog(Naliczenie naliczenie) {
      final class SelectAnotherAction extends Lambda<Unit> implements Function0<Unit> {
         SelectAnotherAction() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            if (naliczenie != null) {
               PairingPaymentsActivity.this.getPresenter().replaceSelection(naliczenie);
            } else {
               PairingPaymentsActivity.this.startSelectNaliczenie(false);
            }
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.dialog_wybierz_inne_naliczenie, R.string.wybierz_inne, new SelectAnotherAction(), 0, null, false, 112, null);
      dialog.show();
      this.confirmDialog = dialog;
   }

   /**
    * Confirming asks the presenter to skip this payment.
    */
   private final void showSkipPaymentDialog() {
      final class SkipConfirm extends Lambda<Unit> implements Function0<Unit> {
         SkipConfirm() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.this.getPresenter().skipPayment();
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.dialog_pomin_wplate, R.string.pomin, new SkipConfirm(), 0, null, false, 112, null);
      dialog.show();
      this.confirmDialog = dialog;
   }

   /**
    * Opens the picker for the current unpaired payment: false maps to request code 1 (replace) and
    * true to 2 (add another). With no unpaired payment loaded, nothing is started.
    */
   private final void startSelectNaliczenie(boolean addAsAnother) {
      ContributionPresenter<ContributionView> currentPresenter = this.presenter;
      if (currentPresenter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("presenter");
      }

      PlatnoscNiesparowana unpaired = currentPresenter.getUnpairedPayment();
      if (unpaired != null) {
         this.startActivityForResult(SelectNaliczenieActivity.Companion.newIntent(this, unpaired), addAsAnother ^ true ? 1 : 2);
      }

   }

   /**
    * Expanding changes the label, turns the arrow to 180 degrees over 250 ms, expands the section
    * and, after a 250 ms delay, scrolls smoothly to 160 dp converted to pixels over 500 ms;
    * collapsing restores the label and arrow and collapses the section without scrolling.
    */
   private final void setRestOfResultsExpanded(boolean expanded) {
      if (expanded) {
         TextView expandText = (TextView)this.findViewCached(ViewIds.tvExpandRestOfResults_text);
         Intrinsics.checkExpressionValueIsNotNull(expandText, "tvExpandRestOfResults_text");
         expandText.setText(this.getString(R.string.ukryj_pozostale_wyniki));
         ((AppCompatImageView)this.findViewCached(ViewIds.ivExpandRestOfResults)).animate().rotation(180.0F).setDuration(250L).start();
         LinearLayoutCompat restOfResults = (LinearLayoutCompat)this.findViewCached(ViewIds.viewRestOfResults);
         Intrinsics.checkExpressionValueIsNotNull(restOfResults, "viewRestOfResults");
         AnimationUtils.expand(restOfResults);
         (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public final void run() {
               ((NestedScrollView)PairingPaymentsActivity.this.findViewCached(ViewIds.contentScroll)).smoothScrollTo(0, (int)ContextUtils.INSTANCE.convertDpToPixel(PairingPaymentsActivity.this, 160.0F), 500);
            }
         }, 250L);
      } else {
         TextView expandText = (TextView)this.findViewCached(ViewIds.tvExpandRestOfResults_text);
         Intrinsics.checkExpressionValueIsNotNull(expandText, "tvExpandRestOfResults_text");
         expandText.setText(this.getString(R.string.pokaz_pozostale_wyniki));
         ((AppCompatImageView)this.findViewCached(ViewIds.ivExpandRestOfResults)).animate().rotation(0.0F).setDuration(250L).start();
         LinearLayoutCompat restOfResults = (LinearLayoutCompat)this.findViewCached(ViewIds.viewRestOfResults);
         Intrinsics.checkExpressionValueIsNotNull(restOfResults, "viewRestOfResults");
         AnimationUtils.collapse(restOfResults);
      }

   }

   /**
    * Duplicate guard: a charge already in the selected list only shows a toast; otherwise
    * chooseNaliczenie decides between asking to replace and adding directly.
    */
   private final void addSelectedNaliczenie(Naliczenie naliczenie) {
      if (this.selectedAdapter.containsItem(naliczenie)) {
         Toast.makeText(this, this.getString(R.string.to_naliczenie_jest_juz_wybrane), Toast.LENGTH_SHORT).show();
      } else {
         this.chooseNaliczenie(naliczenie);
      }

   }

   /**
    * Confirming asks the presenter to refresh.
    */
   private final void showCancelSelectionDialog() {
      final class CancelSelectionConfirm extends Lambda<Unit> implements Function0<Unit> {
         CancelSelectionConfirm() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.this.getPresenter().refresh();
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.dialog_cofnij_wybrane_naliczenia, R.string.potwierdz, new CancelSelectionConfirm(), 0, null, false, 112, null);
      dialog.show();
      this.confirmDialog = dialog;
   }

   /**
    * Accessor used by the dialog lambdas; calling it before onCreate throws
    * UninitializedPropertyAccessException.
    */
   public final ContributionPresenter<ContributionView> getPresenter() {
      ContributionPresenter<ContributionView> currentPresenter = this.presenter;
      if (currentPresenter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("presenter");
      }

      return currentPresenter;
   }

   /**
    * empty == true hides the selected list, the prediction type row and
    * the confirm button, and shows the empty-prediction text. False does the reverse.
    */
   @Override
   public void setSelectionEmpty(boolean empty) {
      RecyclerView selectedList = (RecyclerView)this.findViewCached(ViewIds.rvSelectedNaliczenie);
      Intrinsics.checkExpressionValueIsNotNull(selectedList, "rvSelectedNaliczenie");
      selectedList.setVisibility(empty ? View.GONE : View.VISIBLE);
      TextView emptyText = (TextView)this.findViewCached(ViewIds.tvAutoPredictionEmpty);
      Intrinsics.checkExpressionValueIsNotNull(emptyText, "tvAutoPredictionEmpty");
      emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
      LinearLayoutCompat predictionType = (LinearLayoutCompat)this.findViewCached(ViewIds.viewPredictionType);
      Intrinsics.checkExpressionValueIsNotNull(predictionType, "viewPredictionType");
      predictionType.setVisibility(empty ? View.GONE : View.VISIBLE);
      Button confirmButton = (Button)this.findViewCached(ViewIds.btnConfirm);
      Intrinsics.checkExpressionValueIsNotNull(confirmButton, "btnConfirm");
      confirmButton.setVisibility(!empty ? View.VISIBLE : View.GONE);
   }

   /**
    * Binds listeners and adapters; onCreate calls it after setContentView and after assigning the
    * presenter, which the click handlers later read.
    */
   @Override
   public void setUp() {
      // Only the club label and back button are null-checked; every other view here is cast and
      // used directly.
      Button clubButton = (Button)this.findViewCached(ViewIds.btnClubName);
      if (clubButton != null) {
         clubButton.setVisibility(View.VISIBLE);
         UserPrefs userPrefs = SkladkiSingleton.getInstance().getUserSession();
         Klub klub;
         String clubName;
         // The club name stays null when there is no user session or no current club.
         if (userPrefs != null && (klub = userPrefs.getCurrentClub()) != null) {
            clubName = klub.getNazwa();
         } else {
            clubName = null;
         }

         clubButton.setText(clubName);
      }

      Button backButton = (Button)this.findViewCached(ViewIds.btnBack);
      if (backButton != null) {
         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               PairingPaymentsActivity.this.onBackPressed();
            }
         });
      }

      ((LinearLayoutCompat)this.findViewCached(ViewIds.btnExpandRestOfResults)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // A GONE section counts as collapsed, so the tap expands it; a visible one is
            // collapsed.
            PairingPaymentsActivity activity = PairingPaymentsActivity.this;
            LinearLayoutCompat restOfResults = (LinearLayoutCompat)activity.findViewCached(ViewIds.viewRestOfResults);
            Intrinsics.checkExpressionValueIsNotNull(restOfResults, "viewRestOfResults");
            PairingPaymentsActivity.onToggleRestClicked(activity, restOfResults.getVisibility() == View.GONE);
         }
      });
      ((AppCompatButton)this.findViewCached(ViewIds.btnSkipPayment)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            PairingPaymentsActivity.onSkipClicked(PairingPaymentsActivity.this);
         }
      });
      ((Button)this.findViewCached(ViewIds.btnSelectAnotherNaliczenie)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Null means no preselected charge, so confirming opens the picker in replace mode.
            PairingPaymentsActivity.this.showOtherNaliczenieDialog(null);
         }
      });
      ((Button)this.findViewCached(ViewIds.btnCancelNaliczeniaSelection)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            PairingPaymentsActivity.onCancelSelectionClicked(PairingPaymentsActivity.this);
         }
      });
      ((Button)this.findViewCached(ViewIds.btnConfirm)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            PairingPaymentsActivity.onConfirmClicked(PairingPaymentsActivity.this);
         }
      });
      // Adapters are attached here because the constructor builds them before any views exist.
      RecyclerView selectedList = (RecyclerView)this.findViewCached(ViewIds.rvSelectedNaliczenie);
      Intrinsics.checkExpressionValueIsNotNull(selectedList, "rvSelectedNaliczenie");
      selectedList.setAdapter(this.selectedAdapter);
      RecyclerView restList = (RecyclerView)this.findViewCached(ViewIds.rvRestOfResults);
      Intrinsics.checkExpressionValueIsNotNull(restList, "rvRestOfResults");
      restList.setAdapter(this.restAdapter);
   }

   /**
    * Appends a charge to the selected list and reveals the selection views.
    */
   @Override
   public void showAddedItem(Naliczenie naliczenie) {
      Intrinsics.checkParameterIsNotNull(naliczenie, "naliczenie");
      this.selectedAdapter.addItem(naliczenie);
      this.setSelectionEmpty(false);
   }

   /**
    * Fills the payment header; the amount is the format argument of R.string.x_zl.
    */
   @Override
   public void showUnpairedPayment(PlatnoscNiesparowana niesparowana) {
      Intrinsics.checkParameterIsNotNull(niesparowana, "niesparowana");
      TextView titleView = (TextView)this.findViewCached(ViewIds.tvPayment_title);
      Intrinsics.checkExpressionValueIsNotNull(titleView, "tvPayment_title");
      titleView.setText(niesparowana.getTytul_operacji());
      TextView amountView = (TextView)this.findViewCached(ViewIds.tvPayment_amount);
      Intrinsics.checkExpressionValueIsNotNull(amountView, "tvPayment_amount");
      amountView.setText(this.getString(R.string.x_zl, niesparowana.getKwota()));
      TextView dateView = (TextView)this.findViewCached(ViewIds.tvPayment_date);
      Intrinsics.checkExpressionValueIsNotNull(dateView, "tvPayment_date");
      dateView.setText(niesparowana.getData_operacji());
   }

   /**
    * Hides the whole scrollable content and shows the empty-info view; nothing in this class
    * reverses it.
    */
   @Override
   public void showEmptyState() {
      NestedScrollView contentScroll = (NestedScrollView)this.findViewCached(ViewIds.contentScroll);
      Intrinsics.checkExpressionValueIsNotNull(contentScroll, "contentScroll");
      contentScroll.setVisibility(View.GONE);
      LinearLayoutCompat emptyInfo = (LinearLayoutCompat)this.findViewCached(ViewIds.viewEmptyInfo);
      Intrinsics.checkExpressionValueIsNotNull(emptyInfo, "viewEmptyInfo");
      emptyInfo.setVisibility(View.VISIBLE);
   }

   @Override
   public void showRemovedItem(Naliczenie naliczenie) {
      Intrinsics.checkParameterIsNotNull(naliczenie, "naliczenie");
      this.selectedAdapter.removeItem(naliczenie);
      // Delete is offered only while the add row is shown, so a count of 1 is that row alone: once
      // the last charge is removed, the presenter redraws the automatic match.
      if (this.selectedAdapter.getItemCount() == 1) {
         ContributionPresenter<ContributionView> currentPresenter = this.presenter;
         if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
         }

         currentPresenter.refresh();
      }

   }

   @Override
   public void setLoading(boolean isLoading) {
      this.showLoading(isLoading);
   }

   /**
    * Automatic match hides the add row and cancel button, shows select-another, tints the icon
    * with the accent color and uses the automatic label; manual match does the reverse with a red
    * tint and the manual label.
    */
   @Override
   public void setAutomaticMatch(boolean automatic) {
      this.selectedAdapter.setShowAddButton(automatic ^ true);
      Button selectAnotherButton = (Button)this.findViewCached(ViewIds.btnSelectAnotherNaliczenie);
      Intrinsics.checkExpressionValueIsNotNull(selectAnotherButton, "btnSelectAnotherNaliczenie");
      if (automatic) {
         selectAnotherButton.setVisibility(View.VISIBLE);
         Button cancelButton = (Button)this.findViewCached(ViewIds.btnCancelNaliczeniaSelection);
         Intrinsics.checkExpressionValueIsNotNull(cancelButton, "btnCancelNaliczeniaSelection");
         cancelButton.setVisibility(View.GONE);
      } else {
         selectAnotherButton.setVisibility(View.GONE);
         Button cancelButton = (Button)this.findViewCached(ViewIds.btnCancelNaliczeniaSelection);
         Intrinsics.checkExpressionValueIsNotNull(cancelButton, "btnCancelNaliczeniaSelection");
         cancelButton.setVisibility(View.VISIBLE);
      }

      ImageViewCompat.setImageTintList((AppCompatImageView)this.findViewCached(ViewIds.ivPredictionType), ColorStateList.valueOf(ContextCompat.getColor(this, automatic ? R.color.colorAccent : R.color.red)));
      TextView predictionText = (TextView)this.findViewCached(ViewIds.ivPredictionType_text);
      Intrinsics.checkExpressionValueIsNotNull(predictionText, "ivPredictionType_text");
      predictionText.setText(this.getString(automatic ? R.string.dopasowanie_automatyczne : R.string.dopasowanie_reczne));
   }

   /**
    * Empties the selected list and switches to the empty-prediction view.
    */
   @Override
   public void clearSelection() {
      this.selectedAdapter.clearItems();
      this.setSelectionEmpty(true);
   }

   // Looks up views by id once and keeps them for later calls.
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // A view that is not found is stored as null, so it is looked up again on every later call.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK is handled. A missing intent passes null in place of the
      // ARG_RESULT_NALICZENIE_JSON extra.
      if (resultCode == Activity.RESULT_OK) {
         // A new Gson decodes the returned JSON into a Naliczenie; a null string yields null.
         Naliczenie naliczenie = (new Gson()).fromJson(data != null ? data.getStringExtra(SelectNaliczenieActivity.ARG_RESULT_NALICZENIE_JSON) : null, Naliczenie.class);
         // Code 1 (replace) goes to replaceSelection and code 2 (add another) goes to
         // addSelectedNaliczenie, matching startSelectNaliczenie.
         if (requestCode != 1) {
            if (requestCode == 2) {
               // A null result throws IllegalStateException here; request codes other than 1 and 2
               // are ignored.
               Intrinsics.checkExpressionValueIsNotNull(naliczenie, "naliczenie");
               this.addSelectedNaliczenie(naliczenie);
            }
         } else {
            ContributionPresenter<ContributionView> currentPresenter = this.presenter;
            if (currentPresenter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }

            Intrinsics.checkExpressionValueIsNotNull(naliczenie, "naliczenie");
            currentPresenter.replaceSelection(naliczenie);
         }
      }

   }

   /**
    * Creates the presenter over the shared SkladkiApi and attaches this view before setUp, so
    * listeners that later read the presenter find it assigned.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_pairing_payments);
      PairingPaymentsPresenter<ContributionView> pairingPresenter = new PairingPaymentsPresenter<>(SkladkiApi.getInstance(this));
      this.presenter = pairingPresenter;
      pairingPresenter.attachView(this);
      this.setUp();
   }

   /**
    * Detaches the presenter first, then dismisses and clears each stored dialog so none stays
    * attached to the destroyed window.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      ContributionPresenter<ContributionView> currentPresenter = this.presenter;
      if (currentPresenter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("presenter");
      }

      currentPresenter.detachView();
      Dialog dialog = this.naliczenieDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.naliczenieDialog = null;
      dialog = this.confirmDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.confirmDialog = null;
      dialog = this.errorDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.errorDialog = null;
   }

   /**
    * Shows a blocking error saying the matching service is unavailable. Its
    * OK button finishes the activity.
    */
   @Override
   public void showMatchingServiceUnavailable() {
      final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
         FinishAction() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.this.finish();
         }
      }
      ConfirmDialog dialog = new ConfirmDialog(this, R.string.err_matching_service_not_available, R.string.OK, new FinishAction(), 0, null, false, 48, null);
      // Back and outside taps cannot close it; only the OK button can.
      dialog.setCancelable(false);
      dialog.show();
      this.errorDialog = dialog;
   }

   /**
    * A non-empty list replaces the rest adapter's items and shows both the expand row and the
    * section; an empty list hides both and leaves the adapter's earlier items in place.
    */
   @Override
   public void showContributionList(List<Naliczenie> naliczenieList) {
      Intrinsics.checkParameterIsNotNull(naliczenieList, "naliczenieList");
      int visibility;
      LinearLayoutCompat expandButton;
      if (naliczenieList.isEmpty() ^ true) {
         this.restAdapter.setItems(naliczenieList);
         expandButton = (LinearLayoutCompat)this.findViewCached(ViewIds.btnExpandRestOfResults);
         Intrinsics.checkExpressionValueIsNotNull(expandButton, "btnExpandRestOfResults");
         visibility = View.VISIBLE;
      } else {
         expandButton = (LinearLayoutCompat)this.findViewCached(ViewIds.btnExpandRestOfResults);
         Intrinsics.checkExpressionValueIsNotNull(expandButton, "btnExpandRestOfResults");
         visibility = View.GONE;
      }

      expandButton.setVisibility(visibility);
      LinearLayoutCompat restOfResults = (LinearLayoutCompat)this.findViewCached(ViewIds.viewRestOfResults);
      Intrinsics.checkExpressionValueIsNotNull(restOfResults, "viewRestOfResults");
      // The section becomes visible here, so the first tap on the expand row collapses it.
      restOfResults.setVisibility(visibility);
   }

   /**
    * Builds both adapters before onCreate. In the selected list, a tap opens the detail dialog,
    * the add row opens the picker in add-another mode (code 2), and delete asks for confirmation;
    * the rest list only opens the detail dialog.
    */
   public PairingPaymentsActivity() {
      final class NaliczenieSelected extends Lambda<Unit> implements Function1<Naliczenie, Unit> {
         NaliczenieSelected() {
            super(1);
         }

         @Override
         public Unit invoke(Naliczenie item) {
            invokeImpl(item);
            return Unit.INSTANCE;
         }

         public final void invokeImpl(Naliczenie item) {
            Intrinsics.checkParameterIsNotNull(item, "it");
            PairingPaymentsActivity.onEditRequested(PairingPaymentsActivity.this, item);
         }
      }
      final class AddAction extends Lambda<Unit> implements Function0<Unit> {
         AddAction() {
            super(0);
         }

         @Override
         public Unit invoke() {
            invokeImpl();
            return Unit.INSTANCE;
         }

         public final void invokeImpl() {
            PairingPaymentsActivity.onSelectNaliczenieRequested(PairingPaymentsActivity.this, true);
         }
      }
      final class DeleteAction extends Lambda<Unit> implements Function2<Integer, Naliczenie, Unit> {
         DeleteAction() {
            super(2);
         }

         @Override
         public Unit invoke(Integer position, Naliczenie naliczenie) {
            invoke(position.intValue(), naliczenie);
            return Unit.INSTANCE;
         }

         /**
          * The position is ignored; only the charge goes to the delete dialog.
          */
         public final void invoke(int position, Naliczenie naliczenie) {
            Intrinsics.checkParameterIsNotNull(naliczenie, "naliczenie");
            PairingPaymentsActivity.onDeleteRequested(PairingPaymentsActivity.this, naliczenie);
         }
      }
      this.selectedAdapter = new ContributionAdapter(new NaliczenieSelected(), new AddAction(), new DeleteAction());
      final class RestNaliczenieSelected extends Lambda<Unit> implements Function1<Naliczenie, Unit> {
         RestNaliczenieSelected() {
            super(1);
         }

         @Override
         public Unit invoke(Naliczenie item) {
            invokeImpl(item);
            return Unit.INSTANCE;
         }

         public final void invokeImpl(Naliczenie item) {
            Intrinsics.checkParameterIsNotNull(item, "it");
            PairingPaymentsActivity.onEditRequested(PairingPaymentsActivity.this, item);
         }
      }
      this.restAdapter = new ContributionAdapter(new RestNaliczenieSelected(), NoOpAction.INSTANCE, NoOpDeleteAction.INSTANCE);
   }

   /**
    * Static bridges called from the local lambda classes; each forwards to the private method for
    * the same action.
    */
   public static final void onNaliczenieSelectedStatic(PairingPaymentsActivity activity, Naliczenie naliczenie) {
      activity.addSelectedNaliczenie(naliczenie);
   }

   public static final void onCancelSelectionClicked(PairingPaymentsActivity activity) {
      activity.showCancelSelectionDialog();
   }

   public static final void onSubmitClicked(PairingPaymentsActivity activity) {
      activity.submitSelected();
   }

   public static final void onConfirmClicked(PairingPaymentsActivity activity) {
      activity.showConfirmDialog();
   }

   public static final void onDeleteRequested(PairingPaymentsActivity activity, Naliczenie naliczenie) {
      activity.showDeleteDialog(naliczenie);
   }

   public static final void onEditRequested(PairingPaymentsActivity activity, Naliczenie naliczenie) {
      activity.showNaliczenieDialog(naliczenie);
   }

   public static final void onSkipClicked(PairingPaymentsActivity activity) {
      activity.showSkipPaymentDialog();
   }

   public static final void onSelectNaliczenieRequested(PairingPaymentsActivity activity, boolean addAsAnother) {
      activity.startSelectNaliczenie(addAsAnother);
   }

   public static final void onToggleRestClicked(PairingPaymentsActivity activity, boolean expanded) {
      activity.setRestOfResultsExpanded(expanded);
   }
}
