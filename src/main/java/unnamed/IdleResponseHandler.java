package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handler for DebugApi replies. Neither a success nor a failure posts an event or reports an error.
 */
public final class IdleResponseHandler extends JsonHttpResponseHandler {

    final DebugApi api;

    public IdleResponseHandler(DebugApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }
}
