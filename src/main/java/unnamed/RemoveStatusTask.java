package unnamed;

import com.netease.csn.activity.CSNStatusActivity;
import com.netease.csn.entity.CSNStatus;

/**
 * A Runnable that removes a status from the status list.
 *
 */
public final class RemoveStatusTask implements Runnable {

	final CSNStatusActivity activity;

	final CSNStatus status;

	/**
	 * Constructor.
	 *
	 * @param activity
	 *            Activity host of status card list.
	 * @param status
	 *            Status to delete.
	 */
	public RemoveStatusTask(CSNStatusActivity activity, CSNStatus status) {
		super();
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run() {
		// The status is removed from the adapter and deleted from the database before
		// notifyDataSetChanged, so the redrawn list no longer shows it.
		CSNStatusActivity.getAdapter(activity).remove(status);
		DatabaseManager.deleteStatus(status);
		CSNStatusActivity.getAdapter(activity).notifyDataSetChanged();
	}

}
