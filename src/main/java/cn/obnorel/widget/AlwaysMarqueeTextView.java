/*
 * TextView that always reports itself focused, so the marquee scrolling that TextView runs only
 * for a focused or selected view keeps going while another view holds focus.
 */
package cn.obnorel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 破解跑马灯效果的控件
 */
public class AlwaysMarqueeTextView extends TextView {
	 
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }
    
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
     
    @Override
    public boolean isFocused() {
        return true;
    }
 
}
