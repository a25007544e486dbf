/*
 * Keeps one lazily created SystemManager, an ApiClient whose TAG labels the system handlers' log
 * lines.
 */
package unnamed;

public class SystemManager
        extends ApiClient {
    
    private static SystemManager _inst = null;
    public static final String TAG = SystemManager.class.getSimpleName();
    public static SystemManager getInstance() {
        if (_inst == null) {
            _inst = new SystemManager();
        }
        return _inst;
    }
    public SystemManager() {
    }
}
