/*
 * Shows one status tab of trainings in a RecyclerView and handles deleting them and selecting
 * several at once. The tab's status comes from the fragment arguments written by newInstance. In
 * onViewCreated the fragment fetches the presenter from the hosting TimeSheetListActivity and
 * registers itself, after which the presenter pushes data through setItems and showLoading. A tap
 * either opens details through the presenter or toggles multi-selection in a MaterialCab bar.
 * Swipe and the bar's delete action both confirm with a dialog before calling
 * presenter.deleteAttendanceLists, so presenter must be set before any of these callbacks run.
 */
package app.zalrinix.pl.szybkieskadki.time_sheet.list

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.ViewIds
import app.zalrinix.pl.szybkieskadki.swipe.SwipeCallback
import app.zalrinix.pl.szybkieskadki.common.data.model.Training
import app.zalrinix.pl.szybkieskadki.validation.ContextUtils
import com.afollestad.materialcab.MaterialCab

class TimeSheetListFragment : Fragment(), TimeSheetTab {

    /**
     * The names are stored as strings in the arguments and restored with valueOf, so renaming a
     * constant breaks fragments already created with the old name.
     */
    enum class Status {
        NotChecked,
        Checked,
        Cancelled,
    }

    companion object {
        fun newInstance(type: Status) = TimeSheetListFragment().apply {
            arguments = Bundle().apply {
                putString("ARG_TYPE", type.name)
            }
        }
    }

    /**
     * The adapter is created once per fragment instance, so it outlives view recreation. The first
     * callback receives a position and checked flag, and the second a position to toggle.
     */
    private val adapter: TrainingListAdapter = TrainingListAdapter({ a, b -> handleItemChecked(a, b) }, { startSelection(it) })

    private var type: Status? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stat = arguments?.getString("ARG_TYPE")
        // A missing argument falls back to NotChecked, but an unknown name makes valueOf throw
        // IllegalArgumentException.
        type = Status.valueOf(stat ?: Status.NotChecked.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_timesheet_list_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setItems(list: List<Training>) {
        // The presenter may call this when no view exists, and returning here keeps the
        // requireView calls below from throwing.
        if (null == view) {
            return
        }
        val progressView = requireView().findViewById<View>(ViewIds.viewProgress)
        // The progress view is hidden in both branches, so any setItems call ends a loading state
        // set by showLoading(true).
        progressView.visibility = View.GONE
        if (list.isNotEmpty()) {
            adapter.setTrainings(list)
            val listView = requireView().findViewById<View>(ViewIds.rvTrenings)
            listView.visibility = View.VISIBLE
            val emptyStateView = requireView().findViewById<View>(ViewIds.viewInfoEmptyList)
            emptyStateView.visibility = View.GONE
        } else {
            adapter.clearTrainings()
            val listView = requireView().findViewById<View>(ViewIds.rvTrenings)
            listView.visibility = View.GONE
            val emptyStateView = requireView().findViewById<View>(ViewIds.viewInfoEmptyList)
            emptyStateView.visibility = View.VISIBLE
        }
    }

    override fun showLoading(loading: Boolean) {
        // Unlike setItems, this throws IllegalStateException when there is no view; while loading
        // the progress view is shown, not the empty-list info view.
        val listView = requireView().findViewById<View>(ViewIds.rvTrenings)
        listView.visibility = if (loading) View.GONE else View.VISIBLE
        val progressView = requireView().findViewById<View>(ViewIds.viewProgress)
        progressView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun getStatus(): Status {
        // type is only set in onCreate, so before that the tab reports NotChecked.
        return type ?: Status.NotChecked
    }

    private lateinit var presenter: TimeSheetListPresenter<TimeSheetListView>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = requireView().findViewById<RecyclerView>(ViewIds.rvTrenings)
        rv.adapter = adapter
        // The non-null assertion throws if the drawable cannot be loaded.
        val background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_forever_black_24dp)!!
        val red = ColorDrawable(Color.RED)
        val padding = ContextUtils.convertDpToPixel(requireContext(), 12f)
        // Swiping is only offered for trainings that already have attendance lists
        val swipeHandler = SwipeCallback({ position ->
            showDeleteItemDialog(position)
        }, background, red, padding) {
            adapter.getTraining(it).attendanceLists.isNotEmpty()
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(rv)

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        presenter = (context as TimeSheetListActivity).getPresenter()
        presenter.registerTab(this)
    }

    private fun showDeleteItemDialog(position: Int) {
        val training = adapter.getTraining(position)
        // A row without attendance lists is only removed from the adapter; nothing reaches the
        // presenter and no dialog is shown.
        if (training.attendanceLists.isEmpty()) {
            adapter.removeItem(position)
            return
        }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(getString(R.string.czy_chcesz_usunac_trening, training.toString()))
            .setPositiveButton(getString(R.string.tak)) { di: DialogInterface, _: Int ->
                presenter.deleteAttendanceLists(listOf(training))
                di.dismiss()
            }
            .setNegativeButton(R.string.nie, { di: DialogInterface, _: Int ->
                adapter.notifyItemChanged(position)
                di.dismiss()
            })
            .setOnCancelListener { adapter.notifyItemChanged(position) }
        builder.show()
    }

    private fun startSelection(position: Int) {
        adapter.toggleSelection(position)
        // Deselecting the last item closes the bar, and its onDestroy callback then clears the
        // adapter's selection.
        if (adapter.getSelectedCount() == 0) {
            MaterialCab.destroy()
            return
        }
        val activity = requireActivity() as AppCompatActivity
        // Captured before a mode is created here, so the later inject(isNew) call sees whether this
        // toggle started a new selection.
        val isNew = MaterialCab.instance == null
        if (isNew) {
            MaterialCab.instance = MaterialCab(activity, R.id.cab_stub)
        }
        val mode = MaterialCab.instance
        if (null == mode) {
            return
        }
        // The title is refreshed on every toggle, so selecting a third item shows a count of 3.
        mode.title = getString(R.string.x_selected, adapter.getSelectedCount())
        mode.menuRes = R.menu.menu_cab_trainings
        mode.backgroundColorRes(R.color.gray)
        mode.onCreate { _, menu -> forceMenuIcons(menu) }
        mode.onSelection { item: MenuItem ->
            when (item.itemId) {
                R.id.action_cancel -> {
                    MaterialCab.destroy()
                }
                R.id.action_delete -> showDeleteSelectedDialog()
            }
            true
        }
        // This runs whenever the bar closes, whether through cancel, either delete-dialog button,
        // or deselecting the last item.
        mode.onDestroy {
            adapter.clearSelection()
            true
        }
        mode.slideDown()
        mode.inject(isNew)
    }

    private fun showDeleteSelectedDialog() {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.czy_chcesz_usunac_zaznaczone_pozycje)
            .setPositiveButton(getString(R.string.tak)) { di: DialogInterface, _: Int ->
                presenter.deleteAttendanceLists(adapter.getSelectedTrainings())
                MaterialCab.destroy()
                di.dismiss()
            }
            .setNegativeButton(R.string.nie) { di: DialogInterface, _: Int ->
                MaterialCab.destroy()
                di.dismiss()
            }
        val dialog = builder.create()
        dialog.show()
    }

    private fun handleItemChecked(position: Int, checked: Boolean) {
        val training = adapter.getTraining(position)
        // This keeps the first ten characters of the date string, and a shorter string makes
        // substring throw StringIndexOutOfBoundsException.
        val trainingDate = training.date.substring(0, 10)
        // While the bar is active, every tap toggles selection, even for an unchecked item,
        // instead of opening details.
        if (checked || MaterialCab.isActive) {
            startSelection(position)
            return
        }

        presenter.showTrainingDetails(training, trainingDate)

    }

    // Makes a MenuBuilder show icons next to its items via reflection
    private fun forceMenuIcons(menu: Menu): Boolean {
        // Only menus whose class simple name is MenuBuilder are changed. A missing field or denied
        // access is printed and ignored, and the method returns true in every case.
        if (menu.javaClass.simpleName.equals("MenuBuilder")) {
            try {
                val field = menu.javaClass.getDeclaredField("mOptionalIconsVisible")
                field.isAccessible = true
                field.setBoolean(menu, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

}
