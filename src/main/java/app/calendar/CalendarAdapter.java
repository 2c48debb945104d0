/*
 * A RecyclerView adapter that shows one MonthView per Month in the list given to setNewData. Each
 * MonthView it creates is kept in monthViews and gets the adapter as its day-click listener. A
 * click first goes to the outside listener set by setDayClickListener, then the selection is
 * pushed to every created view, so all months show the same selected day. The adapter must be
 * attached to a RecyclerView with a LinearLayoutManager before clicks arrive.
 */
package app.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.view.calendar.MonthView;
import com.zallavo.view.calendar.model.Day;
import com.zallavo.view.calendar.model.Month;

import app.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthHolder>
        implements MonthView.OnDayClickListener {

    public RecyclerView recyclerView;
    public CalendarCallback dayDecorator;
    public List<Month> months;
    public MonthView.OnDayClickListener dayClickListener;

    /**
     * Holds every view that onCreateViewHolder has made, and nothing removes them, so it grows
     * with the number of holders the RecyclerView creates, not with the number of months.
     */
    public List<MonthView> monthViews = new ArrayList<>();

    public CalendarAdapter() {
        // Passing null makes setNewData store an empty list, so getItemCount returns 0 until real
        // data is set.
        setNewData(null);
    }

    @Override
    public void onDayClick(MonthView monthView, Day day) {
        // The recyclerView field is set only in onAttachedToRecyclerView, and the cast needs a
        // LinearLayoutManager, so clicks before attachment or with another manager type throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int firsetVisible = layoutManager.findFirstVisibleItemPosition();

        // The outside listener must be set through setDayClickListener before the first click; it
        // runs before any view is updated.
        dayClickListener.onDayClick(monthView, day);
        // Each created view gets the selection, including views that show other months or are off
        // screen.
        for (MonthView view : monthViews) {
            view.onDaySelected(day,true);
        }
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        MonthView monthView = holder.monthView;
        // The decorator and row count are applied again on each bind because a recycled view may
        // still hold state from the month it showed before.
        monthView.setDayDecorator(dayDecorator);
        monthView.resetRowCount();
        Month month = months.get(position);
        monthView.setParams(month);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debugWithTag("CalendarAdapter","onCreateViewHolder  size:"+monthViews.size());
        MonthView monthView = new MonthView(parent.getContext());
        // All day clicks from every month view are routed through this adapter's onDayClick.
        monthView.setmOnDayClickListener(this);
        monthViews.add(monthView);
        return new MonthHolder(monthView);
    }

    public void setDayDecorator2(CalendarCallback decorator) {
        this.dayDecorator = decorator;
    }

    /**
     * Only views that already exist are changed; views created after this call are not touched.
     */
    public void setAllEnabled(boolean enabledFlag){
        for(MonthView view:monthViews){
            view.setEnabled(enabledFlag);
        }
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public void onDaySelected(CalendarDay day){

    }

    public void onDayDeselected(CalendarDay day) {

    }

    public void setDayClickListener(MonthView.OnDayClickListener clickListener) {
        this.dayClickListener = clickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The given list is stored, not copied, so later outside changes appear only after another
     * notify.
     */
    public void setNewData(List<Month> months) {
        if (months == null) {
            months = new ArrayList<>();
        }

        this.months = months;
        notifyDataSetChanged();
    }

    /**
     * The cast assumes the item view is a MonthView, which onCreateViewHolder always supplies.
     */
    public static class MonthHolder extends RecyclerView.ViewHolder {

        public final MonthView monthView;

        public MonthHolder(View itemView) {
            super(itemView);
            monthView = (MonthView) itemView;
        }
    }
}
