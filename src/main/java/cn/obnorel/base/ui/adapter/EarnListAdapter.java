/*
 * Shows MyActivity entries as rows with a picture, a name and content text. Pictures load through
 * the shared ImageLoader instance, using options built once in the constructor: ic_default_earn
 * serves as the loading, empty-URI and failure image, and results are cached in memory and on
 * disc. updataDate replaces the list and notifies the view, getActivities hands back that same
 * list, and getView reuses rows through a tagged ViewHolder.
 */
package cn.obnorel.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.ui.activity.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EarnListAdapter extends  BaseAdapter {
	private LayoutInflater inflater;
	private List<MyActivity> activities;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	static class ViewHolder {
		ImageView pic_view;
		TextView tv_name, tv_content;
	}
	public EarnListAdapter (Context context) {
		inflater=LayoutInflater.from(context);
		  // One options object is built per adapter and shared by every row's image request.
		  options = new DisplayImageOptions.Builder()
		  .showStubImage(R.drawable.ic_default_earn)
		  .showImageForEmptyUri(R.drawable.ic_default_earn)
		  .showImageOnFail(R.drawable.ic_default_earn)
		  .cacheInMemory()
		  .cacheOnDisc()
		  .build();
		  imageLoader = ImageLoader.getInstance();
		}
	public void updataDate(List<MyActivity> activities) {
		this.activities = activities;
		notifyDataSetChanged();
	}
	public List<MyActivity> getActivities() {
		return activities;
	}
	@Override
	public int getCount() {
		return activities == null ? 0 : activities.size();
	}
	@Override
	public MyActivity getItem(int position) {
		return activities == null ? null : activities.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row needs its three child views looked up; a recycled row takes
		// them from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activity_list, null);
			holder = new ViewHolder();
			holder.pic_view=(ImageView) convertView.findViewById(R.id.pic_view);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyActivity activity=getItem(position);
		if(activity!=null){
			// The image request is made on every bind, recycled rows included, so the stub
			// drawable shows until this row's picture arrives.
			imageLoader.displayImage(activity.getPic(),holder.pic_view,options);
			holder.tv_name.setText(activity.getName());
			holder.tv_content.setText(activity.getContent());
		}


		return convertView;
	}
}
