/*
 * Builds a seven-day check-in strip. The setters store day numbers, award amounts, the streak
 * count and the per-day Sign records. commit() then inflates the layout, fills the seven day,
 * award and icon slots, and works out how many slots are already signed. setProgress() colours
 * those slots and sizes the progress bar. The setters must run before commit(), and setProgress()
 * uses views that only commit() looks up, so it cannot run first.
 */
package cn.obnorel.base.ui.widget;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.Sign;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SignInView extends View {
    private Context context;
    private TextView tv_day1, tv_day2, tv_day3, tv_day4, tv_day5, tv_day6, tv_day7;
    private TextView tv_award1, tv_award2, tv_award3, tv_award4, tv_award5, tv_award6, tv_award7;
    private ImageView iv_day1, iv_day2, iv_day3, iv_day4, iv_day5, iv_day6, iv_day7;
    private ImageView progress;

    private List<Sign> signs;
    /**
     * Parallel lists filled by commit() in slot order 1 to 7, so index i in each list refers to
     * the same day slot.
     */
    private List<TextView> dayViews;
    private List<TextView> awardViews;
    private List<ImageView> signViews;
    /**
     * Optional labels; each array may hold at most seven entries, since commit() indexes the
     * seven-slot lists by array position.
     */
    private int[] days, awards;
    /**
     * Number of days signed so far; it picks which week-long window of signs is shown and which
     * slot is the current one.
     */
    private int signNum = 0;
    /**
     * Number of slots (0 to 7) already signed in the shown window, set by commit() and passed to
     * setProgress(). If no slot matches, it keeps its earlier value.
     */
    private int progerssData;

    public SignInView(Context context) {
        super(context);
        this.context = context;
        dayViews = new ArrayList<TextView>();
        awardViews = new ArrayList<TextView>();
        signViews = new ArrayList<ImageView>();
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    public void setAwards(int[] awards) {
        this.awards = awards;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public void setSigns(List<Sign> signs) {
        this.signs = signs;
    }

    public int getProgerssData() {
        return progerssData;
    }

    public View commit() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_widget_sign_in, null);
        // Clearing first means that on a repeated commit() the index lookups reach the newly
        // inflated views instead of those from an earlier layout.
        dayViews.clear();
        awardViews.clear();
        signViews.clear();

        tv_day1 = (TextView) view.findViewById(R.id.tv_day1);
        tv_day2 = (TextView) view.findViewById(R.id.tv_day2);
        tv_day3 = (TextView) view.findViewById(R.id.tv_day3);
        tv_day4 = (TextView) view.findViewById(R.id.tv_day4);
        tv_day5 = (TextView) view.findViewById(R.id.tv_day5);
        tv_day6 = (TextView) view.findViewById(R.id.tv_day6);
        tv_day7 = (TextView) view.findViewById(R.id.tv_day7);
        dayViews.add(tv_day1);
        dayViews.add(tv_day2);
        dayViews.add(tv_day3);
        dayViews.add(tv_day4);
        dayViews.add(tv_day5);
        dayViews.add(tv_day6);
        dayViews.add(tv_day7);

        tv_award1 = (TextView) view.findViewById(R.id.tv_award1);
        tv_award2 = (TextView) view.findViewById(R.id.tv_award2);
        tv_award3 = (TextView) view.findViewById(R.id.tv_award3);
        tv_award4 = (TextView) view.findViewById(R.id.tv_award4);
        tv_award5 = (TextView) view.findViewById(R.id.tv_award5);
        tv_award6 = (TextView) view.findViewById(R.id.tv_award6);
        tv_award7 = (TextView) view.findViewById(R.id.tv_award7);
        awardViews.add(tv_award1);
        awardViews.add(tv_award2);
        awardViews.add(tv_award3);
        awardViews.add(tv_award4);
        awardViews.add(tv_award5);
        awardViews.add(tv_award6);
        awardViews.add(tv_award7);

        iv_day1 = (ImageView) view.findViewById(R.id.iv_day1);
        iv_day2 = (ImageView) view.findViewById(R.id.iv_day2);
        iv_day3 = (ImageView) view.findViewById(R.id.iv_day3);
        iv_day4 = (ImageView) view.findViewById(R.id.iv_day4);
        iv_day5 = (ImageView) view.findViewById(R.id.iv_day5);
        iv_day6 = (ImageView) view.findViewById(R.id.iv_day6);
        iv_day7 = (ImageView) view.findViewById(R.id.iv_day7);
        signViews.add(iv_day1);
        signViews.add(iv_day2);
        signViews.add(iv_day3);
        signViews.add(iv_day4);
        signViews.add(iv_day5);
        signViews.add(iv_day6);
        signViews.add(iv_day7);


        progress = (ImageView) view.findViewById(R.id.progress);
        if (days != null) {
            for (int i = 0; i < days.length; i++) {
                dayViews.get(i).setText(days[i] + "天");
            }
        }
        if (awards != null) {
            for (int i = 0; i < awards.length; i++) {
                // These award labels are overwritten below whenever signs is non-null.
                awardViews.get(i).setText(awards[i] + "银豆");
            }
        }
        if (signs != null) {
            int offsetDay;
            // Chooses the window's first day. Past the fourth day of a week the window slides so
            // the current day sits in slot 5; otherwise it starts at the week boundary. For
            // example, signNum 10 gives 10 % 7 = 3, so offsetDay = 7; signNum 12 gives 12 % 7 = 5,
            // so offsetDay = 8.
            if (signNum % 7 > 4) {
                offsetDay = signNum - 4;
            } else {
                offsetDay = signNum - signNum % 7;
            }
            // Streaks of 0 to 4 give 0, which is moved to 1 so that signs.get(offsetDay - 1) never
            // uses a negative index.
            if (offsetDay == 0) {
                offsetDay = 1;
            }
            // 设置图标下方银豆数
            for (int i = 0; i < 7; i++) {
                Sign sign;
                // Slots past the end of signs reuse the last record's score. signs must hold at
                // least offsetDay entries for the lookup after this loop.
                if (offsetDay + i < signs.size()) {
                    sign = signs.get(offsetDay + i - 1);
                } else {
                    sign = signs.get(signs.size() - 1);
                }
                awardViews.get(i).setText(sign.getScore() + "银豆");
            }
            Sign sign = signs.get(offsetDay - 1);
            for (int j = 0; j < 7; j++) {
                // Labels count up from the first record's day, and the addition runs before the
                // string concatenation. The slot whose day equals signNum sets the filled count:
                // with getDay() 7 and signNum 10, j = 3 matches and progerssData becomes 4.
                dayViews.get(j).setText(sign.getDay() + j + "天");
                if (sign.getDay() + j == signNum) {
                    progerssData = j + 1;
                }
            }
        }
        setProgress(progerssData);
        return view;
    }

    public void setProgress(int progerssData) {
        Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Spacing between slots: the screen width less 120 dp, divided among the six gaps between
        // seven slots.
        int with = (mDisplay.getWidth() - PhoneInfoUtil.Dp2Px(context, 120.0F)) / 6;
        if (progerssData > 0) {
            for (int i = 0; i < progerssData; i++) {
                dayViews.get(i).setTextColor(context.getResources().getColor(R.color.text_main_red));
                awardViews.get(i).setTextColor(context.getResources().getColor(R.color.text_main_red));
                signViews.get(i).setBackgroundResource(R.drawable.icon_sign_day);
            }
            progress.setVisibility(View.VISIBLE);
            // Right padding hides the unfilled part of the bar. With 3 filled slots the padding is
            // (7 - 3) * with; with all 7 filled it is 0.
            progress.setPadding(0, 0, (7 - progerssData) * with, 0);
        } else {
            progress.setVisibility(View.GONE);
        }
        postInvalidate();
    }
}
