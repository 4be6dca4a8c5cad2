/*
 * Backs a flow of account cards, each row showing a card number and password, with two buttons
 * that copy these values through StringUtils.copyContent. updataDate swaps in a new list and asks
 * the view to redraw; getCount and getItem treat a null list as empty. getView reuses rows through
 * a ViewHolder kept in each view's tag.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.utils.StringUtils;

import java.util.List;

public class ConnectViewFlowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserCard> cards;
    private Context context;
    static class ViewHolder {
        Button btn_copy_pwd, btn_copy_account;
        TextView tv_pwd, tv_account;
    }

    public ConnectViewFlowAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the caller's list reference, so later changes to that list only appear after another
     * notify; null gives a count of 0.
     */
    public void updataDate(List<UserCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public UserCard getItem(int position) {
        return cards == null ? null : cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The four child views are looked up once per inflated row and cached in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_connect_viewflow, null);
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.tv_pwd = (TextView) convertView.findViewById(R.id.tv_pwd);
            holder.btn_copy_account = (Button) convertView.findViewById(R.id.btn_copy_account);
            holder.btn_copy_pwd = (Button) convertView.findViewById(R.id.btn_copy_pwd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserCard card = getItem(position);
        if (card != null) {
            holder.tv_account.setText(card.getCard_number());
            holder.tv_pwd.setText(card.getCard_password());
            // Both listeners are set again on every bind, because a recycled row may still hold
            // listeners that capture an earlier card; each copies the value read at click time.
            holder.btn_copy_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.copyContent(context, card.getCard_number());
                }
            });
            holder.btn_copy_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtils.copyContent(context, card.getCard_password());
                }
            });
        }
        return convertView;
    }
}
