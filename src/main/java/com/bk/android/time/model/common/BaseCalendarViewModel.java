/*
 * Builds a swipeable list of month cards for a calendar view and tracks which day is selected. The
 * constructor sets the month range, and loadDetail creates one card per month. Each card fills its
 * day cells lazily, when the pager loads that card or a neighbour. Filling the card that holds
 * today selects today's cell and records the card's index, which buildCards then pushes to
 * bSelectedItem. Subclasses change behaviour by overriding isFutureAllowed, onDayUpdated and
 * onDaySelected.
 */
package com.bk.android.time.model.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.OnItemSelectedCommand;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.CalendarGridView;
import com.bk.android.time.ui.widget.binding.callback.ViewIntBinding;
import com.bk.android.time.ui.widget.calendar.CalendarGridBuilder;
import com.bk.android.time.ui.widget.calendar.MonthCellDescriptor;
import com.bk.android.time.ui.widget.calendar.MonthDescriptor;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("unchecked")
public class BaseCalendarViewModel extends BaseNetDataViewModel {
	protected CalendarGridBuilder calendarBuilder;

	protected MonthCellDescriptor todayCell;
	protected MonthCellDescriptor selectedCell;
	/**
	 * Index of the card holding today, set when that card's days are filled.
	 */
	protected int selectedCardIndex;
	/**
	 * Index of the card last selected. selectDay copies it into selectedPosition, so selectCard
	 * must run before selectDay for the index to match.
	 */
	protected int currentCardIndex;

	protected BaseCalendarViewModel.ItemCardViewModel selectedCard;
	protected BaseCalendarViewModel.DayItemData selectedDay;
	public int selectedPosition;

    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	
	public BaseCalendarViewModel(Context context, FragmentHost ui) {
		super(context, ui);
		calendarBuilder = new CalendarGridBuilder();

		Calendar endTime = Calendar.getInstance();
		// With future dates allowed, the range ends ten years ahead; otherwise it ends today,
		// since adding zero years leaves the current time.
		if (isFutureAllowed()) {
            endTime.add(Calendar.YEAR, 10);
        } else {
            endTime.add(Calendar.YEAR, 0);
        }
		Calendar startTime = Calendar.getInstance();
		startTime.add(Calendar.YEAR, -10);
		calendarBuilder.init(startTime.getTime(), endTime.getTime(), true);
	}

	protected void selectCard(BaseCalendarViewModel.ItemCardViewModel card, int currentCardIndex) {
		selectedCard = card;
		this.currentCardIndex = currentCardIndex;
	}

	protected boolean selectDay(BaseCalendarViewModel.DayItemData dayItem) {
		if (selectedDay != null) {
			// Tapping the day that is already selected changes nothing and returns false, so
			// callers skip their updates.
			if (selectedDay == dayItem) {
				return false;
			} else {
				selectedDay.setHighlighted(false);
				onDayUpdated(selectedDay);
            }
		}
		selectedDay = dayItem;
		dayItem.setHighlighted(true);
		// Records which card the new day sits on, taken from currentCardIndex rather than from the
		// day itself.
		selectedPosition = currentCardIndex;
		selectedCell = dayItem.getData();
		onDayUpdated(selectedDay);
		return true;
	}
	
	protected boolean isFutureAllowed(){
		return true;
	}

	@Override
	public void loadDetail() {
		buildCards(calendarBuilder.getMonthDescriptors());
	}

	protected void buildCards(List<MonthDescriptor> monthList) {
		Calendar today = Calendar.getInstance();

		ArrayListObservable<ItemCardViewModel> cardList = new ArrayListObservable(ItemCardViewModel.class);
		int currentPosition = 0;
		boolean isStop = false;
		for (MonthDescriptor month : monthList) {
			BaseCalendarViewModel.ItemCardViewModel card = new BaseCalendarViewModel.ItemCardViewModel();
			card.mMonth = month;
            card.mTag = monthFormat.format(month.getDate());
            // Today's month is filled at once, so today is selected before bSelectedItem is set
            // below. When future dates are not allowed, the list ends with this month.
            if (month.isInMonth(today)) {
				card.loadItems(currentPosition);
                if (!isFutureAllowed()) {
                    isStop = true;
                }
			}
			cardList.add(card);
			if (isStop) {
                break;
			}
			currentPosition++;
		}
		bCardItems.setAll(cardList);
		// selectedCardIndex was set while today's card was filled, so the pager opens on it; for
		// example, index 120 if today's month is the 121st descriptor.
		bSelectedItem.set(selectedCardIndex);
	}
	
	@Override
	protected boolean hasNetwork() {
		return false;
	}
	
	@Override
	public void onDetailLoaded() {

	}
	
	protected void onDayUpdated(BaseCalendarViewModel.DayItemData dayItem) {
		
	}
	
	protected void onDaySelected(BaseCalendarViewModel.DayItemData dayItem) {
		
	}
	
	public final IntegerObservable bSelectedItem = new IntegerObservable(0);
	public final ArrayListObservable<BaseCalendarViewModel.ItemCardViewModel> bCardItems = new ArrayListObservable(ItemCardViewModel.class) {
		@Override
		public void onLoad(int position) {
			// Fills the requested card and the cards on either side, so one swipe already shows
			// days. The bounds checks keep position 0 and the last card from reaching outside the
			// list, and loadItems returns early for cards already filled.
			bCardItems.get(position).loadItems(position);
			if (position > 0) {
				bCardItems.get(position - 1).loadItems(position - 1);
			}
			if (position < bCardItems.size() - 1) {
				bCardItems.get(position + 1).loadItems(position + 1);
			}
		}
	};

	public final OnItemSelectedCommand bOnItemSelectedCommand = new OnItemSelectedCommand() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			BaseCalendarViewModel.ItemCardViewModel card = bCardItems.get(position);
			selectCard(card, position);
		}
	};

	public class DayItemData extends CalendarGridView.ItemModel<MonthCellDescriptor> {
		public DayItemData(MonthCellDescriptor data) {
			super();
			setData2(data);
		}
	}

	public class ItemCardViewModel {
		public MonthDescriptor mMonth;
		public List<List<MonthCellDescriptor>> mMonthData;
		public String mTag;
		public final IntegerObservable bSelectedItem = new IntegerObservable(0);
		public final ArrayListObservable<BaseCalendarViewModel.DayItemData> bItems = new ArrayListObservable<BaseCalendarViewModel.DayItemData>(DayItemData.class);
		public final ViewIntBinding bOnItemClickCommand = new ViewIntBinding() {
			@Override
			public void bind(CalendarGridView view, int position) {
				BaseCalendarViewModel.DayItemData dayItem = bItems.get(position);
				// onDaySelected hears every tap, but only checked cells, those in the card's own
				// month, can become the selection.
				onDaySelected(dayItem);
				if (dayItem.isChecked()) {
					if (selectDay(dayItem)) {
						// The card's highlighted index moves only when the selection really
						// changed.
						bSelectedItem.set(position);
					}
				}
			}
		};

		final void loadItems(int position) {
			// A card that is already built keeps its items, so repeated loads triggered by
			// neighbouring cards cost nothing.
			if (mMonthData != null) {
				return;
			}
			// Flat index of the cell across all rows, which matches its position in bItems.
			int indexPosition = 0;
			ArrayListObservable<BaseCalendarViewModel.DayItemData> dayItems = new ArrayListObservable(BaseCalendarViewModel.DayItemData.class);
			mMonthData = calendarBuilder.buildMonthCells(mMonth);
			for (List<MonthCellDescriptor> cellDescriptorList : mMonthData) {
				for (MonthCellDescriptor cellDescriptor : cellDescriptorList) {
					BaseCalendarViewModel.DayItemData dayItem = new BaseCalendarViewModel.DayItemData(cellDescriptor);
					dayItem.setLabel(cellDescriptor.getValue() + "");
					// Cells from adjacent months are unchecked, so taps on them never select; only
					// today's cell is enabled.
					dayItem.setChecked(cellDescriptor.isCurrentMonth());
					dayItem.setEnabled(cellDescriptor.isToday());

					onDayUpdated(dayItem);
					// Card state is set before selectDay so that selectedPosition picks up this
					// card's index.
					if (cellDescriptor.isCurrentMonth() && cellDescriptor.isToday()) {
						todayCell = cellDescriptor;
						selectedCell = todayCell;
						selectedCardIndex = position;
						selectedCard = this;
						currentCardIndex = position;
						selectDay(dayItem);
						bSelectedItem.set(indexPosition);
					}
					dayItems.add(dayItem);
					indexPosition++;
				}
			}
			bItems.setAll(dayItems);
		}
	}
}
