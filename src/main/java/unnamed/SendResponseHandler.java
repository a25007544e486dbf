/*
 * Completes one HTTP batch sent by HttpUtils. The note field holds the comma-separated row ids
 * that were marked as in flight. On success those rows are deleted; on failure they go back to tag
 * 0 so the next pass retries them.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

final class SendResponseHandler extends AsyncHttpResponseHandler {
    final StringBuilder note;

    SendResponseHandler(StringBuilder note) {
        this.note = note;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
        LogUtil.logDebug(new String[]{"HttpUtils.sendDataToServer : sendDataToServer succeed."});
        // 删除已经发送的日志
        EventLogDao.deleteByIds(note.toString());
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        LogUtil.logDebug(new String[]{"HttpUtils.sendDataToServer : sendDataToServer failed."});
        EventLogDao.updateTags(note.toString(), 0);
    }
}
