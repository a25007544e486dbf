package unnamed;

import android.support.v7.app.ActionBarActivity;

public class PanelHelper
        extends ActionBarHelper {
    
    public PanelHelper(ActionBarActivity activity) {
        super(activity);
    }
    
    @Override
    public final ActionBar createActionBar() {
        // The activity is passed as both constructor arguments of NotePanel.
        return new NotePanel(activity, activity);
    }
}
