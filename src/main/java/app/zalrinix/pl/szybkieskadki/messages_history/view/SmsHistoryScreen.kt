/*
 * Binds the SMS history view bag to a preview presenter, so the presenter holds the filter state
 * and this screen only draws what it sends back. setUp wires a status spinner, a drawer list of
 * statuses, a date field and two click targets. Each filter change writes a status or date into
 * the presenter and then asks it to load history again. The presenter answers through showItems or
 * showEmptyState, which switch between the content layout and the title view. No listener exists
 * until setUp has run.
 */
package app.zalrinix.pl.szybkieskadki.messages_history.view

import android.app.DatePickerDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import app.zalrinix.pl.szybkieskadki.R
import app.zalrinix.pl.szybkieskadki.common.mvp.ViewBagPresenter
import app.zalrinix.pl.szybkieskadki.database.entity.SmsAppStatus
import app.zalrinix.pl.szybkieskadki.messages_history.adapter.StatusFilterAdapter
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewItem
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewPresenter
import app.zalrinix.pl.szybkieskadki.messages_history.preview.SmsPreviewView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SmsHistoryScreen(context: Context, smsHistoryViewBag: SmsHistoryView, val smsListPresenter: SmsPreviewPresenter<SmsPreviewView>) :
	ViewBagPresenter<SmsHistoryView>(context, smsHistoryViewBag),
	SmsPreviewView {
			
	override fun setUp() {
		val context = context ?: return
		// Labels are each status's toString in enum order, so spinner position n maps to
		// values()[n - 1].
		val states = mutableListOf(context.getString(R.string.wszystko))
		states.addAll(SmsAppStatus.values().map { it.toString() })
		viewBag.spinner?.adapter = ArrayAdapter(context, R.layout.simple_spinner_item, states)
		viewBag.spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(
				parent: AdapterView<*>?,
				view: View?,
				pos: Int,
				id: Long
			) {
				// position 0 is the "all" entry, the statuses follow it
				smsListPresenter.status = if(pos == 0)  null else SmsAppStatus.values()[pos - 1]
				smsListPresenter.loadHistory()
			}
			
			override fun onNothingSelected(parent: AdapterView<*>?) {
			}
		}
		// The drawer list reads the current status and per-status counts from the presenter.
		// Choosing an entry moves the spinner to that status's index plus one, keeping both
		// controls in step.
		viewBag.recyclerView?.adapter = StatusFilterAdapter(loadCount = { status, callback ->
			smsListPresenter.countMessages(status) { count -> callback(count) }
		}, selected = {
			smsListPresenter.status
		}, onSelect = {
			smsListPresenter.status = it
			viewBag.spinner?.setSelection(SmsAppStatus.values().indexOf(it) + 1)
			smsListPresenter.loadHistory()
			viewBag.drawerLayout?.closeDrawers()
		})
		// Consuming ACTION_DOWN opens the picker before the EditText can handle the press itself.
		// Every other action returns false.
		viewBag.inputField?.setOnTouchListener { v, event ->
			when (event.action) {
				MotionEvent.ACTION_DOWN -> {
					showDatePicker(v as EditText)
					return@setOnTouchListener true
				}
				else -> {
				}
			}
			false
		}
		viewBag.emptyView?.setOnClickListener { clearFilters() }
		viewBag.listContainer?.setOnClickListener { reload() }
	}
	
	/**
	 * Shows the date as zero-padded day.month.four-digit year. This only stores the date, so
	 * callers reload afterwards.
	 */
	fun setDateFilter(dateSelected: Date) {
		smsListPresenter.date = dateSelected
		viewBag.inputField?.setText(SimpleDateFormat("dd.MM.yyyy").format(dateSelected))
	}
	
	/**
	 * showItems later hides contentLayout again, and shows the title only for an empty list.
	 */
	override fun showEmptyState() {
		viewBag.contentLayout?.visibility = View.VISIBLE
		viewBag.titleView?.visibility = View.GONE
	}
	
	/**
	 * The Calendar starts from now and only year, month and day are replaced, so the current time
	 * of day is kept. The month stays zero-based, as DatePickerDialog delivers it.
	 */
	private val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
		val cal = Calendar.getInstance()
		cal.set(Calendar.YEAR, year)
		cal.set(Calendar.MONTH, month)
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
		setDateFilter(cal.time)
		reload()
	}
	
	fun showDatePicker(clickSource: EditText) {
		val c = Calendar.getInstance()
		// The picker opens on the chosen filter date, or on today when none is set.
		c.time = smsListPresenter.date ?: Date()
		val year = c.get(Calendar.YEAR)
		val month = c.get(Calendar.MONTH)
		val day = c.get(Calendar.DAY_OF_MONTH)
		
		DatePickerDialog(clickSource.context, dateSetListener, year, month, day).show()
	}
	
	/**
	 * The spinner is set back to position 0 ("all") before the reload.
	 */
	fun clearFilters() {
		smsListPresenter.clearFilters()
		viewBag.inputField?.setText("")
		viewBag.spinner?.setSelection(0)
		smsListPresenter.loadHistory()
	}
	
	fun reload() {
		smsListPresenter.loadHistory()
	}

	/**
	 * These SmsPreviewView callbacks do nothing on this screen.
	 */
	override fun logout() {}

	override fun showGenericError() {}

	override fun showLoading(visible: Boolean) {}

	override fun showSessionExpired() {}

	override fun showToast(messageResId: Int) {}

	override fun showToast(message: String?) {}
	
	override fun showItems(smsList: List<SmsPreviewItem>) {
		// The list is replaced as a whole, not merged.
		viewBag.adapter?.clearItems()
		viewBag.adapter?.addItems(smsList)
		viewBag.contentLayout?.visibility = View.GONE
		if (smsList.isEmpty()) {
			viewBag.titleView?.visibility = View.VISIBLE
		}
		viewBag.adapter?.notifyDataSetChanged()
		// The drawer status adapter is notified too, so it binds again after each load.
		viewBag.recyclerView?.adapter?.notifyDataSetChanged()
	}
}
