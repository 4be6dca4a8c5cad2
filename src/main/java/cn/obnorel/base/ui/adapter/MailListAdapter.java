/*
 * Lists mails as rows with a title and creation time, showing both in red when mail_status is 0
 * and in the normal title colours otherwise. updataDate replaces the list and notifies the view,
 * addMore appends to it, and getMails returns it; getView reuses rows through a tagged ViewHolder.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.ui.activity.R;

import java.util.List;

public class MailListAdapter extends BaseAdapter {
	private List<Mail> mails;
	private LayoutInflater inflater;
	private Context context;

	static class ViewHolder {
		TextView tv_title, tv_time;
	}

	public MailListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void updataDate(List<Mail> mails) {
		this.mails = mails;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list last given to updataDate, which must be non-null and accept addAll; the
	 * caller's list object grows with it.
	 */
	public void addMore(List<Mail> mails) {
		this.mails.addAll(mails);
		notifyDataSetChanged();
	}

	public List<Mail> getMails() {
		return mails;
	}

	@Override
	public int getCount() {
		return mails == null ? 0 : mails.size();
	}

	@Override
	public Mail getItem(int position) {
		return mails == null ? null : mails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mail_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mail mail = getItem(position);
		if (mail != null) {
			// Status 0 gets the red style, and any other value, e.g. 1, gets the normal colours;
			// both branches set both colours so a recycled row drops the earlier mail's style.
			if (mail.getMail_status() == 0) {
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.text_main_red));
				holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_main_red));
			} else {
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.text_deep_title));
				holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_light_title));
			}
			holder.tv_title.setText(mail.getTitle());
			// The creation time is shown exactly as the Mail object returns it, with no
			// formatting.
			holder.tv_time.setText(mail.getCreated_at());
		}
		return convertView;
	}
}
