/*
 * Shows calendar pages in a ViewPager, either one page per month or one page per week row. The
 * pages are built from a CalendarCellDataProvider. init must run after construction: it stores the
 * provider and click listener, then installs a MonthAdapter or WeekAdapter and a page change
 * listener. The provider, listener, today and date format are static, so every pager instance and
 * the static nested fragments share them and read them when building views. refresh triggers
 * getItemPosition in the adapter, which calls update on each fragment it is asked about so that
 * fragment rebinds its view from the provider. Month pages also query event counts for their month
 * and pass them to MonthEventsLoadTask.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anydo.cal.R;
import com.anydo.cal.objects.Event;
import com.anydo.cal.utils.CalLog;
import com.anydo.cal.utils.CalendarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarViewPager extends ViewPager {
    /**
     * Gets a " [WEEK]" or " [MONTH]" suffix in init; each call to init appends another one.
     */
    private String logTag = this.getClass().getSimpleName();

    /**
     * Bundle key for a page's adapter position, written by both adapters and read back by both
     * fragment types.
     */
    private static String positionArgKey = "ARG_POSITION";

    public int mCurrScrollState = SCROLL_STATE_IDLE;
    public boolean pageChanged = false;


	public CalendarViewPager(Context context) {
		super(context);
		initComponent(context);
	}

    /**
     * today is a single static Calendar that the month and week views receive when created, so
     * this change reaches every pager; refresh then rebinds the live pages.
     */
    public void setTodayDate(Date today){
        this.today.setTime(today);
        refresh();
    }


	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent(context);
	}

    /**
     * dataProvider is assigned before setAdapter because the adapter's getCount reads the static
     * provider. Since the provider is static, calling init on a second pager replaces it for the
     * first as well.
     */
    public void init( CalendarCellDataProvider dataProvider, boolean weekMode,
                      DateCalenbar.CalendarClickListener listener, FragmentManager fragmentManager){
        logTag += (weekMode?" [WEEK]":" [MONTH]");
        this.dataProvider = dataProvider;
        this.clickListener = listener;
        PagerAdapter adapter =
                weekMode? new WeekAdapter(fragmentManager) : new MonthAdapter(fragmentManager);
        setAdapter(adapter);

        // The listener is given this pager so it can act on the pager itself when pages change.
        setOnPageChangeListener(new CalendarPageChangeListener(this));
    }

    public void setEndPageDragListener(EndPageDragListener endPageDragListener) {
        this.endPageDragListener = endPageDragListener;
    }

    EndPageDragListener endPageDragListener;

	static CalendarCellDataProvider dataProvider;

    private static DateCalenbar.CalendarClickListener clickListener;

	/**
	 * Created once when the class loads and changed only through setTime, so references handed to
	 * views stay valid.
	 */
	final static Calendar today = Calendar.getInstance();

    private static DateFormat dateFormat;

	/**
	 * Called from both constructors; the pattern comes from a string resource, and the static
	 * format is overwritten by the most recently constructed pager.
	 */
	protected void initComponent(Context context) {
		dateFormat = new SimpleDateFormat(context.getString(R.string.day_name_format));
	}

	/**
	 * Requires init to have set an adapter; getAdapter() is null before that.
	 */
	public void refresh() {
        getAdapter().notifyDataSetChanged();

	}

    interface MonthSelectionListener{
        void onPositionSelected(int position);
    }
    
    /**
     * Page for one month; its adapter position is also its index into the provider's months and
     * cells lists.
     */
    public static class MonthFragment extends Fragment  implements LoaderManager.LoaderCallbacks<Cursor>{

        /**
         * Loader id, unique within this fragment's LoaderManager.
         */
        public static final int LOADER_BUSY_DAYS = 55;

        MonthSelectionListener callback;

        public void setCallback(MonthSelectionListener callback) {
            this.callback = callback;
        }

        /**
         * Does nothing before the view exists; otherwise re-inits the existing MonthView in place,
         * so the provider must still hold data at this position.
         */
        public void update(){
            if(getView()==null){
                return;
            }
            int monthPosition = getArguments().getInt(positionArgKey);
            MonthView calendar = getView().findViewById(R.id.monthView);
            calendar.init(monthPosition, dataProvider.getMonths().get(monthPosition),
                    dataProvider.getCells().get(monthPosition));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MonthView calendar = MonthView.create(container, inflater, dateFormat, clickListener, today);
            int monthPosition = getArguments().getInt(positionArgKey);
            calendar.init(monthPosition, dataProvider.getMonths().get(monthPosition),
                    dataProvider.getCells().get(monthPosition));
            return calendar;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loader is created on every start and destroyed on every stop, so counts are
            // re-queried each time the page becomes started.
            getLoaderManager().initLoader(LOADER_BUSY_DAYS, null, this);
        }

        @Override
        public void onStop() {
            getLoaderManager().destroyLoader(LOADER_BUSY_DAYS);
            super.onStop();
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            int monthPosition = getArguments().getInt(positionArgKey);
            CalendarMonth calMonth = dataProvider.getMonths().get(monthPosition);
            // getMonth() is treated as zero-based, so 0 becomes Joda month 1. firstDay is midnight
            // on the 1st in the default time zone.
            DateTime firstDay = new DateTime()
                    .withYear(calMonth.getYear())
                    .withMonthOfYear(calMonth.getMonth() + 1)
                    .withDayOfMonth(1)
                    .withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);

            // One millisecond before the next month's first midnight, so lastDay is the last
            // instant of this month and both Julian days lie inside it.
            DateTime lastDay = firstDay.plusMonths(1).minusMillis(1);
            int firstJulianDay = CalendarUtils.getJulianFromDate(firstDay.getMillis());
            int lastJulianDay = CalendarUtils.getJulianFromDate(lastDay.getMillis());

            return CalendarUtils.getEventLoaderForEventCountByRange(getActivity(), firstJulianDay, lastJulianDay);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // A null or already closed cursor yields no update for the month.
            if(cursor==null || cursor.isClosed()){
                return;
            }
            // Each row becomes an Event with id 0; column indexes are looked up again on every
            // row.
            List<Event> events = new ArrayList<Event>(cursor.getCount());
            int monthPosition = getArguments().getInt(positionArgKey);
            while (cursor.moveToNext()) {
                Event event = new Event(0);
                    event.setBeginTime(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
                    event.setEndTime(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END)));

                    event.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE)));
                    // The ALL_DAY column counts as all-day only when it holds exactly 1.
                    event.setIsAllDay(1 == cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)));
                    event.setStartDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.START_DAY)));
                    event.setEndDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.END_DAY)));

                    events.add(event);
            }
            CalendarMonth monthData = dataProvider.getMonths().get(monthPosition);
            // Events, position and month data are handed to the task together with this fragment.
            new MonthEventsLoadTask(MonthFragment.this, events, monthPosition, monthData).execute();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * One page per provider month, so getCount is the size of the months list.
     */
    class MonthAdapter extends FragmentStatePagerAdapter{
        public MonthAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MonthFragment monthFragment = new MonthFragment();
            // The callback given to each page does nothing.
            monthFragment.setCallback(new MonthSelectionListener() {
                @Override
                public void onPositionSelected(int position) {
                }
            });
            Bundle b = new Bundle();
            b.putInt(positionArgKey, position);
            monthFragment.setArguments(b);



            return monthFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            ((MonthFragment) object).update();
            CalLog.d("MonthAdapter", "getItemPosition["+object+"]");
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return CalendarViewPager.dataProvider.getMonths().size();
        }
    }

    /**
     * One page per week row across all months, with shared boundary weeks counted once;
     * WeekFragment.locateWeek maps positions back to rows.
     */
    private class WeekAdapter extends FragmentStatePagerAdapter{

        public WeekAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WeekFragment weekFragment = new WeekFragment();
            Bundle b = new Bundle();
            b.putInt(positionArgKey, position);
            weekFragment.setArguments(b);
            return weekFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            ((WeekFragment)object).update();
            CalLog.d("WeekAdapter", "getItemPosition["+object+"]");
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Each month adds its week count, one less for a later month whose first cell lies
            // outside it, as locateWeek counts. Every month must have at least one row with a cell.
            int monthPosition = 0;
            int sum = 0;
            for(CalendarMonth month : CalendarViewPager.dataProvider.getMonths()){
                List<List<CalendarCell>> cells = CalendarViewPager.dataProvider.getCells().get(monthPosition);
                monthPosition++;
                int weekCount = month.getWeekCount();
                // monthPosition is already incremented here, so "> 1" excludes the first month.
                // With months of 5, 5 and 6 weeks, where the last two start in a row whose first
                // cell is outside the month, the total is 5 + 4 + 5 = 14.
                boolean shouldRemoveFirstWeek = !cells.get(0).get(0).isInMonth() && monthPosition > 1;
                if(shouldRemoveFirstWeek){
                    weekCount--;
                }
                sum += weekCount;
            }
            return sum;
        }
    }

    public static class WeekFragment extends Fragment{

        /**
         * -1 means the position has not yet been mapped to a month and row.
         */
        private int monthIndex = -1;
        private int weekIndex = -1;

        /**
         * Walks the months, adding each month's week count (minus the skipped first row) until the
         * position falls inside one. Example: month 0 has 5 weeks; month 1 has 5 weeks and a
         * skipped first row, so it counts 4. Position 6 passes month 0 (current index becomes 5),
         * lands in month 1 as 6 - 5 = 1, and shifting past the skipped row gives row 2. A position
         * beyond the total leaves month 0, row 0.
         */
        private void locateWeek(int weekIndex){
            int currWeekIndex = 0;
            int monthIndex = 0;
            int correctWeekIndex = 0;
            for(int i=0;i<dataProvider.getCells().size();i++){

                List<List<CalendarCell>> cells = dataProvider.getCells().get(i);
                int weekCount = dataProvider.getMonths().get(i).getWeekCount();
                // a later month whose first week starts in the previous month skips that week
                boolean shouldRemoveFirstWeek = !cells.get(0).get(0).isInMonth() && i>0;
                if(shouldRemoveFirstWeek) {
                    weekCount--;
                }
                if (weekIndex>=currWeekIndex+weekCount){
                    currWeekIndex+=weekCount;
                } else {
                    correctWeekIndex = weekIndex-currWeekIndex;

                    if(shouldRemoveFirstWeek){
                        correctWeekIndex++;
                    }
                    monthIndex = i;
                    break;
                }
            }
            this.monthIndex=monthIndex;
            this.weekIndex=correctWeekIndex;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Re-locates the week on every view creation, so the indexes follow the provider data
            // at that moment.
            WeekView weekView = WeekView.create(container, inflater, dateFormat, clickListener, today);
            int position=getArguments().getInt(positionArgKey);
            locateWeek(position);
            CalLog.d("WeekFragment", "Getting week ["+position+"] in month ["+ monthIndex +"]. Week Idx ["+ weekIndex +"]");
            List<List<CalendarCell>> monthCells = dataProvider.getCells().get(monthIndex);
            weekView.init(dataProvider.getMonths().get(monthIndex), monthCells.get(weekIndex));
            return weekView;
        }

        public void update(){
            if(getView()==null) {
                return;
            }
            // Locates only when no mapping exists yet. Otherwise the indexes from onCreateView are
            // reused, even if the week counts in the provider have since changed.
            if(monthIndex==-1){
                int position=getArguments().getInt(positionArgKey);
                locateWeek(position);
            }

            WeekView weekView = getView().findViewById(R.id.weekView);
            List<List<CalendarCell>> monthCells = dataProvider.getCells().get(monthIndex);
            weekView.init(dataProvider.getMonths().get(monthIndex), monthCells.get(weekIndex));
        }
    }

    /**
     * Receives a month position.
     */
    interface EndPageDragListener{
        void onEndPageDrag(int monthPosition);
    }

    /**
     * getCells is indexed by month, then week row, then cell, and is parallel to getMonths: the
     * same index refers to the same month in both lists.
     */
    public interface CalendarCellDataProvider{
        public List<List<List<CalendarCell>>> getCells();
        public List<CalendarMonth> getMonths();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
