/*
 * A Handler that runs EventDispatcher.dispatch for each message on the given Looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DispatchHandler extends Handler
{

	DispatchHandler(Looper looper)
	{
		super(looper);
	}

	@Override
	public final void handleMessage(Message message)
	{
		EventDispatcher.dispatch(message);
	}
}
