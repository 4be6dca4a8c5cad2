/*
 * Adapter that turns a list of lottery orders into rows, each showing the draw term, order number,
 * the red and blue numbers bet and, when present, the winning numbers. updateData replaces the
 * backing list and addData appends to it; both trigger a redraw. getView then reads each item
 * through getItem. The prize button's text comes from the item's prize status, and the bet status
 * decides whether it can be pressed. A press records an analytics event and hands a fixed in-app
 * URL, plus the user stored in shared preferences, to JumpUtils.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.MyLottery;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.JumpUtils;
import cn.obnorel.base.utils.LotteryUtil;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//我的彩票
public class MyLotteryListAdapter extends BaseAdapter {

	/**
	 * Kept by reference from updateData, and addData appends into this same list, so addData needs
	 * updateData to have set a non-null, modifiable list first.
	 */
	private List<MyLottery> lotteries;
	private LayoutInflater mInflater;
	/**
	 * Read on every prize-button click, so the stored "user" JSON reflects the login state at the
	 * time of the click.
	 */
	private SharedPreferences sp;
	private Context context;

	public MyLotteryListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		sp = context.getSharedPreferences("free_wifi_config",
				Context.MODE_PRIVATE);
	}

	/**
	 * Replaces the whole list and redraws; passing null shows an empty list, because getCount then
	 * returns 0.
	 */
	public void updateData(List<MyLottery> lotteries) {
		this.lotteries = lotteries;
		notifyDataSetChanged();
	}

	public void addData(List<MyLottery> lotteries) {
		this.lotteries.addAll(lotteries);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lotteries == null ? 0 : lotteries.size();
	}

	@Override
	public MyLottery getItem(int position) {
		return lotteries == null ? null : lotteries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, then cached with its holder in the view's tag, so later
			// calls that get a recycled view skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_my_lottery_list, null);
			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_swift_num = (TextView) convertView.findViewById(R.id.tv_swift_num);
			holder.bet_num_red = (TextView) convertView.findViewById(R.id.bet_num_red);
			holder.bet_num_blue = (TextView) convertView.findViewById(R.id.bet_num_blue);
			holder.btn_prize_money = (Button) convertView.findViewById(R.id.btn_prize_money);
			holder.win_num_red = (TextView) convertView.findViewById(R.id.win_num_red);
			holder.win_num_blue = (TextView) convertView.findViewById(R.id.win_num_blue);
			holder.win_layout = (LinearLayout) convertView.findViewById(R.id.win_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyLottery lottery = getItem(position);
		if (lottery != null) {
			// Every field is rewritten on each call, so a recycled row shows no text left over
			// from an earlier item.
			holder.tv_term.setText("第" + lottery.getTerm() + "期");
			holder.tv_swift_num.setText("订单号：" + lottery.getSwift_number());
			holder.bet_num_red.setText(LotteryUtil.getBetRedNum(lottery.getBet_data()));
			holder.bet_num_blue.setText(LotteryUtil.getBetBlueNum(lottery.getBet_data()));
			// The winning-number row is filled only when the item has win data, and hidden otherwise.
			if(!TextUtils.isEmpty(lottery.getWin_data())){
				holder.win_layout.setVisibility(View.VISIBLE);
				holder.win_num_red.setText(LotteryUtil.getWinRedNum(lottery.getWin_data()));
				holder.win_num_blue.setText(LotteryUtil.getWinBlueNum(lottery.getWin_data()));
			}else{
				holder.win_layout.setVisibility(View.GONE);
			}
			holder.btn_prize_money.setText(lottery.getPrize_status());
			// The listener uses no item data: each click records an analytics event, parses the
			// stored user with Gson and passes it, with a fixed URL and an empty bundle, to
			// JumpUtils.
			holder.btn_prize_money.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "my_lottery_check");
					Bundle bundle = new Bundle();
					String url = "rewrite://inapp/http://m.lottery.example/user/withdraw.html?token=-session-";
					User user = new Gson().fromJson(sp.getString("user", null), User.class);
					JumpUtils.jumpUrlAnalysis(context, url, user, bundle);
				}
			});
			// Only a bet status of 1 makes the button red and enabled; any other value greys it
			// out and disables it, so the listener above gets no taps.
			if(lottery.getBet_status() == 1){
				holder.btn_prize_money.setBackgroundResource(R.drawable.selector_bg_btn_red);
				holder.btn_prize_money.setEnabled(true);
			}else{
				holder.btn_prize_money.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				holder.btn_prize_money.setEnabled(false);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_term;
		TextView tv_swift_num;
		TextView bet_num_red;
		TextView bet_num_blue;
		Button btn_prize_money;
		TextView win_num_red;
		TextView win_num_blue;
		LinearLayout win_layout;
		
	}
}
