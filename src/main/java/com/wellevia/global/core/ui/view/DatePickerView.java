/*
 * A day, month and year picker. Each of the three cells opens a scrollable PopupWindow listing
 * only the numbers that are valid for the current state and the min/max dates. Every pick updates
 * its field, re-clamps the date where needed, refreshes the cells, and reports the date as
 * yyyyMMdd to the listener once all three parts are set. A value of 0 marks a part as unset, and
 * month is kept 1-based, unlike Calendar.MONTH.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DrawableUtils;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.adapter.RegisterAgreementAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerView extends ConstraintLayout {

    /**
     * 0 means unset. getDate returns an empty string until all three parts are non-zero.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    private TextView tvDay, tvDayLabel;
    private TextView tvMonth, tvMonthLabel;
    private TextView tvYear, tvYearLabel;
    private View layoutDay, layoutMonth, layoutYear;
    private TextView title;

    /**
     * Sets the popup height at 30dp per row, so the default 6 gives 180dp.
     */
    private int maxVisibleCount = 6; // 默认显示6个，超出可滚动
    private OnDateSelectedListener dateSelectedListener;
    /**
     * By default the range runs from 99 years ago to the moment the view is created, which gives
     * 100 years in the list.
     */
    private Calendar minDate = createMinDate();
    private Calendar maxDate = Calendar.getInstance();

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static Calendar createMinDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -99); // 往前99年
        return c;
    }

    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "global_agreement_date_picker"), this);
        title = findViewById(ResourceHelper.getViewId(getContext(), "date_title"));

        layoutDay = findViewById(ResourceHelper.getViewId(getContext(), "select_day"));
        layoutMonth = findViewById(ResourceHelper.getViewId(getContext(), "select_month"));
        layoutYear = findViewById(ResourceHelper.getViewId(getContext(), "select_year"));

        tvDay = layoutDay.findViewById(ResourceHelper.getViewId(getContext(), "tv_value"));
        tvMonth = layoutMonth.findViewById(ResourceHelper.getViewId(getContext(), "tv_value"));
        tvYear = layoutYear.findViewById(ResourceHelper.getViewId(getContext(), "tv_value"));

        tvDayLabel = layoutDay.findViewById(ResourceHelper.getViewId(getContext(), "tv_label"));
        tvMonthLabel =  layoutMonth.findViewById(ResourceHelper.getViewId(getContext(), "tv_label"));
        tvYearLabel =  layoutYear.findViewById(ResourceHelper.getViewId(getContext(), "tv_label"));
        tvYearLabel.setText("YYYY");
        tvMonthLabel.setText("MM");
        tvDayLabel.setText("DD");

        updateDisplay();

        // A day pick is not re-clamped because getDayList already offered only valid days once the
        // year and month are known.
        layoutDay.setOnClickListener(v -> showList(v, getDayList(), day, selected -> {
            day = selected;
            updateDisplay();
            if (!TextUtils.isEmpty(getDate()) && dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(getDate());
            }

        }));
        // Changing the month can make the current day invalid (31 in a 30-day month), so it is
        // re-clamped before display.
        layoutMonth.setOnClickListener(v -> showList(v, getMonthList(), month, selected -> {
            month = selected;
            fixDayOverflow();
            updateDisplay();
            if (!TextUtils.isEmpty(getDate()) && dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(getDate());
            }
        }));
        layoutYear.setOnClickListener(v -> showList(v, getYearList(), year, selected -> {
            year = selected;
            fixDayOverflow();
            updateDisplay();

            if (!TextUtils.isEmpty(getDate()) && dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(getDate());
            }
        }));
    }

    /**
     * 切换年/月后，日可能越界，需要修正
     */
    private void fixDayOverflow() {
        // Until both year and month are known, the day cannot be checked, so it is kept as picked.
        if (year == 0 || month == 0) return;
        // Example: 31 Feb 2024 becomes 29, and 31 Feb 2023 becomes 28.
        int maxDays = getDaysInMonth(year, month);
        if (day > maxDays) {
            day = maxDays;
        }
        // With the day unset, the first of the month stands for it in the range check, and the
        // day stays unset afterwards: only the year and month follow a bound.
        int chosenDay = day;
        // 判断是否超出设置范围
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, Math.max(day, 1));
        // A date before minDate is replaced by minDate's full date. The check after this one still
        // uses the date built above.
        if ((c.getTimeInMillis() < minDate.getTimeInMillis())) {
            year = minDate.get(Calendar.YEAR);
            month = minDate.get(Calendar.MONTH) + 1;
            day = minDate.get(Calendar.DAY_OF_MONTH);
        }
        // A date after maxDate is replaced by maxDate's full date.
        if (c.getTimeInMillis() > maxDate.getTimeInMillis()) {
            year = maxDate.get(Calendar.YEAR);
            month = maxDate.get(Calendar.MONTH) + 1;
            day = maxDate.get(Calendar.DAY_OF_MONTH);
        }
        if (chosenDay == 0) day = 0;
    }

    /**
     * 获取选中日期
     *
     * @return yyyyMMdd或空字符串
     */
    public String getDate() {
        if (year == 0 || month == 0 || day == 0) {
            return "";
        }
        // Zero-padded to a fixed width of eight characters: 2024, 2, 9 gives "20240209".
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    private List<Integer> getDayList() {
        // With the year or month unknown, every day from 1 to 31 is offered, and fixDayOverflow
        // corrects it later.
        if (year == 0 || month == 0) {
            List<Integer> days = new ArrayList<>();
            for (int i = 1; i <= 31; i++) {
                days.add(i);
            }
            return days;
        }

        List<Integer> days = new ArrayList<>();
        int maxDays = getDaysInMonth(year, month);
        int minDay = 1;
        // In the boundary month of either limit the range is cut: with maxDate 15 Mar 2025 and the
        // picker at March 2025, only days 1 to 15 are offered.
        if (year == minDate.get(Calendar.YEAR) && month == ((minDate.get(Calendar.MONTH) + 1))) {
            minDay = minDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == maxDate.get(Calendar.YEAR) && month == ((maxDate.get(Calendar.MONTH) + 1))) {
            maxDays = Math.min(maxDays, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        for (int i = minDay; i <= maxDays; i++) {
            days.add(i);
        }
        return days;
    }

    /**
     * 根据年份和月份，获取当月的天数
     */
    private int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeap(year) ? 29 : 28;
            default:
                // Only months outside 1 to 12 reach this case.
                return 30;
        }
    }

    private List<Integer> getMonthList() {
        if (year == 0) {
            List<Integer> months = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                months.add(i);
            }
            return months;
        }
        java.util.List<Integer> months = new ArrayList<>();
        int minMonth = 1;
        int maxMonth = 12;
        // In the earliest or latest year only the months within the limit are listed, for example
        // January to maxDate's month in maxDate's year.
        if (year == minDate.get(Calendar.YEAR)) {
            minMonth = minDate.get(Calendar.MONTH) + 1;
        }
        if (year == maxDate.get(Calendar.YEAR)) {
            maxMonth = maxDate.get(Calendar.MONTH) + 1;
        }
        for (int i = minMonth; i <= maxMonth; i++) {
            months.add(i);
        }
        return months;
    }

    private List<Integer> getYearList() {
        java.util.List<Integer> years = new ArrayList<>();
        // Inclusive at both ends, running from the earliest year up to the latest.
        for (int i = minDate.get(Calendar.YEAR); i <= maxDate.get(Calendar.YEAR); i++) {
            years.add(i);
        }
        return years;
    }

    /**
     * 是否闰年
     */
    private boolean isLeap(int year) {
        // The Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 弹出PopupWindow选择
     */
    private void showList(View anchor, List<Integer> items, int selected, OnSelectListener listener) {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        RegisterAgreementAdapter adapter = RegisterAgreementAdapter.createNumberAdapter(getContext(), items);
        rv.setAdapter(adapter);

        // The true flag makes the popup focusable, so it takes input until it is dismissed.
        PopupWindow popupWindow = new PopupWindow(rv, anchor.getWidth(),
                DensityUtil.dp2px(maxVisibleCount * 30), true);
        // The caller's callback runs first and the popup closes after it.
        adapter.setNumberListener(item -> {
            listener.onSelect(item);
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(), "global_base_corners_white_background"));
        popupWindow.setOutsideTouchable(true);
        // The scroll is posted because the RecyclerView has not been laid out yet. The current
        // value is placed at the top of the list.
        int selectIndex = items.indexOf(selected);
        if (selectIndex >= 0) {
            rv.post(() -> {
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(selectIndex, 0);
            });
        } else {
            rv.post(() -> {
                ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(items.indexOf(2000), 0);
            });
        }
        popupWindow.showAsDropDown(anchor, 0, DensityUtil.dp2px(4.0F));
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A null or empty title hides the title view completely.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        this.title.setText(title);
        this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * 日期更新显示
     */
    private void updateDisplay() {
        // Unset parts show as blank cells; the YYYY/MM/DD labels stay beside them.
        tvDay.setText(day == 0 ? "" : String.valueOf(day));
        tvMonth.setText(month == 0 ? "" : String.valueOf(month));
        tvYear.setText(year == 0 ? "" : String.valueOf(year));
    }

    /**
     * 代码设置日期
     */
    public void setDate(Calendar calendar) {
        // A null calendar clears all three parts, and fixDayOverflow then returns early because
        // year is 0.
        this.year = calendar == null ? 0 : calendar.get(Calendar.YEAR);
        this.month = calendar == null ? 0 : calendar.get(Calendar.MONTH) + 1;
        this.day = calendar == null ? 0 : calendar.get(Calendar.DAY_OF_MONTH);
        fixDayOverflow();
        updateDisplay();
    }

    /**
     * 设置最大日期（默认为当前日期）
     */
    public void setMaxDate(Calendar calendar) {
        // Unlike setMinDate, this does not re-clamp the current date. The new limit applies to the
        // lists and to the next fixDayOverflow.
        this.maxDate = calendar;
    }

    /**
     * 设置最大可见数量
     */
    public void setMaxVisibleCount(int count) {
        this.maxVisibleCount = count;
    }

    /**
     * 设置最小日期（为空时保持原值，默认往前推99年）
     */
    public void setMinDate(Calendar calendar) {
        // A null argument keeps the previous limit. The current date is then re-clamped against
        // the limits and the cells refreshed.
        this.minDate = calendar == null ? minDate : calendar;
        fixDayOverflow();
        updateDisplay();
    }

    /**
     * 设置日期选择监听
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    private interface OnSelectListener {
        void onSelect(int value);
    }

    public interface OnDateSelectedListener {
        /**
         * yyyyMMdd
         * @param date
         */
        void onDateSelected(String date);
    }
}
