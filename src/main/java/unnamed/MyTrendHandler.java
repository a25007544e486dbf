/*
 * Handles the reply to a trend request. Failures post a MY_TREND failure event. On success the
 * "trends" array is parsed into HBTrend beans, each is wrapped as a CSNStatus, and the list is
 * posted as a TREND status event.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.netease.csn.entity.CSNStatus;
import com.netease.csn.event.CSNHttpFailedEvent;
import com.netease.csn.event.CSNStatusEvent;
import com.netease.csn.http.bean.HBTrend;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class MyTrendHandler extends JsonHttpResponseHandler {

    final MyFeedApi api;

    MyTrendHandler(MyFeedApi api) {
        this.api = api;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        api.handleFailure(CSNHttpFailedEvent.CSNHttpFailedEventType.MY_TREND, statusCode,
                throwable, errorResponse);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Logger.info(MyFeedApi.TAG, "<<<trend: ", response.toString());
            // The type token gives Gson the List<HBTrend> element type; a missing "trends" key or
            // a malformed array is only reported and no event is posted, while an empty array
            // still posts an empty list.
            List<HBTrend> hbTrends = api.getGson().fromJson(response.getString("trends"),
                    new TrendListTypeToken(this).getType());
            List<CSNStatus> statuses = new ArrayList<CSNStatus>();
            for (HBTrend hbTrend : hbTrends) {
                statuses.add(new CSNStatus(hbTrend));
            }
            EventBusHolder.getInstance().post(new CSNStatusEvent(
                    CSNStatusEvent.CSNStatusEventType.TREND, statuses, (byte) 0));
        } catch (JsonSyntaxException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

}
