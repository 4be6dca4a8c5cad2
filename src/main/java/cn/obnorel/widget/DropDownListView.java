/*
 * Extends ListView with a pull-to-refresh header: a hidden top row with an arrow, a progress bar
 * and a tip text that the user drags down from the top of the list. The view listens to its own
 * scroll events to know when the top row is showing. onTouchEvent turns vertical drag distance
 * into a state (idle, pulling, past the threshold, refreshing) and a header top padding, and calls
 * updateHeader, which sets icons, animation and text for that state. Releasing past the threshold
 * shows the progress bar and calls the registered OnRefreshListener; the owner then calls
 * onRefreshComplete to hide the header. Touch handling stays off until a listener is set.
 */
package cn.obnorel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obnorel.base.ui.activity.R;

/**
 * 可下拉刷新的ListView
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener{
	/** 下拉松开后刷新 */
	public interface OnRefreshListener {
		/**
		 * Called on the UI thread when the user releases the header after pulling it past the
		 * threshold.
		 */
		void onRefresh();
	}

	private LayoutInflater inflater;
	
	/* 下拉刷新列表头部 */
	private LinearLayout headerView;
	
	private ImageView arrowImage; // 列表头-箭头 图标
	private ProgressBar progressBar; // 列表头-进度条
	private TextView tipText; // 列表头-提示文字
	
	/**
	 * flipUpAnim turns the arrow from down to up when the pull passes the threshold; flipDownAnim
	 * turns it back when the pull drops under it.
	 */
	private RotateAnimation flipUpAnim, flipDownAnim; // 旋转动画
	
	
	// 标志位：用于滚动条移动到最顶部时可以向下移动一定距离
    private boolean touchTracking, reverseFlag;
	
    // 表头高度
	private int headerHeight;
	
	/**
	 * Y of the touch at which the pull began; every drag distance below is measured from it.
	 */
	private int touchStartY; // 列表开始刷新的坐标值
	/**
	 * Index of the first visible row, kept current by onScroll; a pull can only start while it is
	 * 0, meaning the list is at its top.
	 */
	private int firstVisibleRow;  // listview 滚动条 位置
	
	/**
	 * 3 is idle with the header hidden, 1 is pulling below the threshold, 0 is pulled past it so a
	 * release refreshes, 2 is refreshing; initView starts it at 3.
	 */
	private int state;
	
	private OnRefreshListener refreshListener;
	/**
	 * Stays false until setonRefreshListener, so without a listener every touch goes straight to
	 * ListView.
	 */
	private boolean refreshEnabled;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * Reaches this method because initView registers the view as its own OnScrollListener;
	 * installing another scroll listener would leave firstVisibleRow stale.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleRow = firstVisibleItem;
	}
	
	public DropDownListView(Context context) {
		super(context);
		initView(context);
	}
	public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Build.VERSION.SDK is the API level as a string; on API 9 and above over-scroll effects
        // are turned off. The one-argument constructor keeps the default mode.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
        	// 设置滑动时的阴影
        	this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
        
        initView(context);
    }
	
	/**
	 * 从底部往顶部滚动列表时更新列表头状态
	 */
	private void updateHeader() {
        // Reads only state and reverseFlag, so callers set state first and then call this. Padding
        // changes here only for refreshing and idle; during a drag onTouchEvent sets it directly.
        switch(state) {
                case 0: // EXTENDING_THIS_REFRESH_VIEW
                        arrowImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    	tipText.setVisibility(View.VISIBLE);
                        
                        arrowImage.clearAnimation();
                        // Each startAnimation follows clearAnimation so a half-finished flip never
                        // carries over; fillAfter keeps the arrow pointing up afterwards.
                        arrowImage.startAnimation(flipUpAnim);
                        
                        tipText.setText("松开刷新");
                        
                        break;
                        
                case 1: // THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP
                		progressBar.setVisibility(View.GONE);
                    	tipText.setVisibility(View.VISIBLE);
                    	
                    	arrowImage.clearAnimation();
                    	arrowImage.setVisibility(View.VISIBLE);
                    	
                        //If coming from State 0 (EXTENDING_THIS_REFRESH_VIEW), animate downwards
                        if (reverseFlag) { 
                            // reverseFlag is true only when state 0 was entered from state 1, so
                            // the arrow flips back down only if it had flipped up; entering state
                            // 1 from idle leaves it pointing down.
                            reverseFlag = false;
                            
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(flipDownAnim);
                            tipText.setText("下拉刷新");
                        }
                        
                        else
                            tipText.setText("下拉刷新");
                          
                        break;
                        
                case 2: // THE_VIEW_IS_REFRESHING_STATE
                        // Zero padding shows the whole header while refreshing, even if the user
                        // had pulled it further.
                        headerView.setPadding(0, 0, 0, 0);
                        
                        progressBar.setVisibility(View.VISIBLE);
                        
                        arrowImage.clearAnimation();
                        arrowImage.setVisibility(View.GONE);
                        tipText.setText("正在刷新...");
                        
                        break;
                        
                case 3: // THE_VIEW_IS_IDLE
                		// A negative top padding equal to the header height pushes the header
                		// fully above the list top, hiding it.
                		headerView.setPadding(0, headerHeight * -1, 0, 0);
                        progressBar.setVisibility(View.GONE);
                        arrowImage.clearAnimation();
                        arrowImage.setImageResource(R.drawable.drop_arrow); // 箭头方向改为朝下
                        tipText.setText("下拉刷新");
                        
                        break;
        }
	}
	
	private void initView(Context context) {	
		this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
		
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the header gets no layout params from its XML root and the
		// fill-width, wrap-height defaults below are used for measuring.
		headerView = (LinearLayout)inflater.inflate(R.layout.dropdown_listview_header, null);

		arrowImage = (ImageView) headerView.findViewById(R.id.drop_down_listview_header_arrow_iv);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		
		progressBar = (ProgressBar) headerView.findViewById(R.id.drop_down_listview_header_progress_pb);
		tipText = (TextView) headerView.findViewById(R.id.drop_down_listview_header_tip_tv);
        
        ViewGroup.LayoutParams p = headerView.getLayoutParams();
		
		if (p == null) {
			p = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int height = p.height;
		int tempHeight;
		
        // A positive fixed height is measured exactly; otherwise the header is measured without a
        // height limit and reports its natural wrapped height.
        tempHeight = (height > 0) ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) :
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        
        // Measuring before any layout pass is what makes getMeasuredHeight valid next;
        // headerHeight serves both to hide the header and as the pull threshold.
        headerView.measure(ViewGroup.getChildMeasureSpec(0, 0, p.width), tempHeight);
        
        headerHeight = headerView.getMeasuredHeight();
        
        // Set the padding for the refresh view
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        
        headerView.invalidate();
      
        // Added as a non-selectable header with null data, so it sits at list position 0 and the
        // adapter's rows start at 1.
        this.addHeaderView(headerView, null, false);
        this.setOnScrollListener(this);
        
		// 由箭头朝下改为箭头朝上
		flipUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Both rotations pivot on the arrow's centre with linear timing, 250 ms up and 200 ms
        // down; fillAfter keeps the final angle after the animation ends.
        flipUpAnim.setInterpolator(new LinearInterpolator());
        flipUpAnim.setDuration(250);
        flipUpAnim.setFillAfter(true);
        
        // 由箭头朝上改为箭头朝下
        flipDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnim.setInterpolator(new LinearInterpolator());
        flipDownAnim.setDuration(200);
        flipDownAnim.setFillAfter(true);
        
		state = 3;
		refreshEnabled = false;
        
	}
	
	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// Must be called once the listener's work is done; while state is 2 the touch handler
		// ignores moves and releases, so the header stays open with the progress bar.
		state = 3;
		updateHeader();
	}
	
	/**
	 * 用户手势处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		   // The gesture is only observed here; the event always goes on to ListView afterwards,
		   // so normal scrolling still works.
		   if (refreshEnabled)
		   {
			    switch (event.getAction()) {
			    
			            case MotionEvent.ACTION_DOWN: 
			                    // Tracking begins only when the list is at its top; touchTracking
			                    // keeps an ongoing gesture from resetting its start point.
			                    if (this.firstVisibleRow== 0 && !touchTracking) {
			                            touchTracking = true;
			                            touchStartY = (int)event.getY();
			                    }
			                    break;
			                    
			            case MotionEvent.ACTION_UP:
			                    // Releases are ignored while refreshing. A pull below the
			                    // threshold collapses back to idle; a pull past it starts the
			                    // refresh and calls the listener once.
			                    if (state != 2 && state != 4) {
				                        if (state == 1) {
				                                state = 3; // 由 THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP 状态变为 THE_VIEW_IS_IDLE
				                                updateHeader(); // 由 箭头朝上 变为 箭头朝下
				                        }
				                        
				                        if (state == 0) {
				                                state = 2; // 由 EXTENDING_THIS_REFRESH_VIEW 状态变为 THE_VIEW_IS_REFRESHING_STATE
				                                updateHeader();
				                                if (this.refreshListener != null) {
				                                        this.refreshListener.onRefresh();
				                                }
				                                
				                        }
			                         
			                    }
			                    
			                    // Clearing both flags ends the gesture, so the next press or move
			                    // must again find the list at its top.
			                    touchTracking = false;
			                    reverseFlag = false;
			                    
			                    break;
			                    
			            case MotionEvent.ACTION_MOVE:
			                    int currentY = (int)event.getY();
			                    // A drag that began lower in the list starts tracking as soon as
			                    // row 0 comes into view, measuring the pull from that point rather
			                    // than from the original press.
			                    if (!touchTracking && this.firstVisibleRow== 0) {
			                            touchTracking = true;
			                            touchStartY = currentY;
			                    }
			                    
			                    // Each check below may change state and later checks see the new
			                    // value, so one move event can go from idle to pulling and set the
			                    // padding in the same pass. Drag distance is divided by 3, so the
			                    // header moves a third as far as the finger.
			                    if (state != 2 && touchTracking && state != 4) {
			                    	
			                        if (state == 0) { // 由 下拉刷新 变为 松开刷新
			                    		
			                        		// Keeps the list pinned at its first row while the
			                        		// header is stretched.
			                        		this.setSelection(0);
			                        		
			                        		// 由 EXTENDING_THIS_REFRESH_VIEW 状态变为 THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP
			                                if (((currentY - touchStartY)/3 < this.headerHeight) && (currentY - touchStartY) > 0) {
			                                    // Dropped back under the threshold but still below
			                                    // the start point: return to pulling. With
			                                    // headerHeight 60 and a 150 px drag, 150/3 = 50 <
			                                    // 60, so state 1.
			                                    state = 1; 
			                                    updateHeader();
			                                }
			                                
			            					// 返回状态：由 EXTENDING_THIS_REFRESH_VIEW 状态变为 THE_VIEW_IS_IDLE
			                                else if (currentY - touchStartY <= 0) { 
			                                    // Dragged back to or above the start point: return
			                                    // to idle and hide the header.
			                                    state = 3;
			                                    updateHeader();
			                                }

			                        }
			                        
			                        if (state == 1)
			                        {	
			                        	this.setSelection(0);
			                        	
			                        	// 由 THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP 状态变为 EXTENDING_THIS_REFRESH_VIEW
			                        	if ((currentY - touchStartY)/3 >= this.headerHeight) 
			                            {
			                                // Threshold reached: with headerHeight 60, a 180 px
			                                // drag gives 180/3 = 60 >= 60, so state 0; reverseFlag
			                                // records that the arrow must flip back down if the
			                                // pull later drops under the threshold.
			                                state = 0;
			                                reverseFlag = true;
			                                updateHeader();
			                            }
			                        	
			            				// 返回状态：由 THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP 状态变为 THE_VIEW_IS_IDLE
			                        	else if (currentY - touchStartY <= 0)
			                            {
			                                    state = 3;
			                                    updateHeader();
			                            }
			                        }
			                        
			                        // 将状态变更为 THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP
			                        if (state == 3)
			                        {
			                            // Any downward drag from the start point turns idle into
			                            // pulling.
			                            if (currentY - touchStartY > 0) {
			                                    state = 1;
			                                    updateHeader();
			                            }
			                        }
			                        
			                        // THE_TOUCH_IS_UP_BUT_THE_VIEW_IS_PUSHING_UP 状态 
			                        if (state == 1) {
			                        		// The header shows a third of the drag: headerHeight
			                        		// 60 and a 150 px drag give padding -60 + 50 = -10, so
			                        		// all but 10 px are visible.
			                        		headerView.setPadding(0, this.headerHeight * -1 + (currentY - touchStartY)/3, 0, 0);
			                        }
			                        
			                        // EXTENDING_THIS_REFRESH_VIEW 状态
			                        if (state == 0) {
			                        	// Past the threshold the padding turns positive and the
			                        	// header grows with extra space above its content: a 240
			                        	// px drag gives 80 - 60 = 20.
			                        	headerView.setPadding(0, (currentY - touchStartY)/3 - this.headerHeight, 0, 0);
				                    }
			                    }
			                    
			                    break;
			    }
		   }
		   
		   return super.onTouchEvent(event);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		 super.setAdapter(adapter);
	}
	
    /**
     * Setting a listener is the only way to turn pull handling on; passing null still enables it,
     * but then no callback runs on release.
     */
    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
		this.refreshEnabled = true;
	}
}
