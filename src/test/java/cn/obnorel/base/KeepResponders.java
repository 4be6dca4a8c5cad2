package cn.obnorel.base;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test host only (robolectric.properties): async-http 1.4.4 reaches its response handler from the main looper through
 * a weak reference. A device handles the message at once; Robolectric's paused main looper holds it until the test
 * idles, and a garbage collection in between loses the answer. This keeps the handler until its message is handled.
 */
@Implements(Handler.class)
public class KeepResponders {
	private static final Map<Message, Object> KEPT = Collections.synchronizedMap(new IdentityHashMap<Message, Object>());
	@RealObject
	private Handler realHandler;

	@Implementation
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		// Only async-http's responder handler is matched, by class name. Every other handler
		// passes straight through.
		if (realHandler.getClass().getName().equals("com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler"))
			try {
				Field f = realHandler.getClass().getDeclaredField("mResponder");
				f.setAccessible(true);
				// Keyed by message identity, this holds the responder strongly until that message
				// is dispatched.
				KEPT.put(msg, ((Reference<?>) f.get(realHandler)).get());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		// @Direct calls the real Handler method rather than this shadow again.
		return reflector(HandlerReflector.class, realHandler).sendMessageAtTime(msg, uptimeMillis);
	}

	@Implementation
	public void dispatchMessage(Message msg) {
		try {
			reflector(HandlerReflector.class, realHandler).dispatchMessage(msg);
		} finally {
			// The finally block releases the responder even when dispatch throws, so KEPT holds
			// only undelivered messages.
			KEPT.remove(msg);
		}
	}

	@ForType(Handler.class)
	interface HandlerReflector {
		@Direct
		boolean sendMessageAtTime(Message msg, long uptimeMillis);

		@Direct
		void dispatchMessage(Message msg);
	}
}
