package unnamed;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.view.ActionMode;

/**
 * Supplies the action bar controller and the action-mode wrapper for the given activity.
 */
public class ActionBarHelper extends ActionBarBase {  
    public ActionBarHelper(ActionBarActivity activity) {  
        super(activity);  
    }  

  @Override  
    public a createActionBar() {
      	return new ActionBarController2(activity, activity);
  	}

  	@Override
  	final q createActionModeWrapper(Context context, ActionMode mode) {
  		return new ContextActionMode(context, mode);
  	}
}
