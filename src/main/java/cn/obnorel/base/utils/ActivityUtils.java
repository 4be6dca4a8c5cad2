/*
 * Shows or hides the soft keyboard for a given EditText through the system InputMethodManager.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityUtils {

    public static void showSoftKeyboard(final Context context, final EditText editText) {
    	// Each call creates its own Timer, whose background thread asks for the keyboard 50 ms
    	// later, after the focus request below.
    	Timer timer = new Timer();    
    	timer.schedule(new TimerTask() {    
	        public void run() {       
	        	InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT); 
	        } 
        }, 50);
    	// Focus is requested at once on the calling thread. A null editText skips this step, but
    	// the timer task still runs.
    	if (editText != null) {
    		editText.requestFocus();
		}
    }

    public static void hideSoftKeyboard(final Context context,final EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // editText must be non-null and attached to a window for its token; HIDE_NOT_ALWAYS keeps
        // open a keyboard that was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
