package unnamed;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.csn.entity.CSNHttpRequest;

import java.util.List;

/**
 * HTTP request cache.
 *
 */
public class HttpRequestCache {
	/**
	 * Log identifier.
	 */
	private static final String TAG = HttpRequestCache.class.getSimpleName();

	/**
	 * Instance of this class.
	 */
	private static HttpRequestCache instance;

	/**
	 * The cached HTTP requests, keyed by note id.
	 */
	public SparseArray<CSNHttpRequest> requests;

	/**
	 * Construction.
	 */
	private HttpRequestCache() {
		List<CSNHttpRequest> data = null;
		// Only fields marked with Gson's Expose annotation are read, so other fields of each
		// request keep their default values.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();

		requests = new SparseArray<CSNHttpRequest>();
		data = gson.fromJson(PrefHelper.getHttpCache(),
				new HttpRequestListType().getType());
		// Requests are keyed by note id. A later entry with the same id replaces an earlier one.
		for (CSNHttpRequest request : data) {
			requests.put(request.getNoteId(), request);
		}
	}

	/**
	 * Get the instance of this class.
	 *
	 * @return The instance of this class.
	 */
	public static HttpRequestCache getInstance() {
		if (instance == null) {
			instance = new HttpRequestCache();
		}
		return instance;
	}

	/**
	 * Add a request to cache.
	 *
	 * @param request
	 *            CSNHttpRequest need to be cached.
	 */
	public final void putRequest(CSNHttpRequest request) {
		// For a note id already cached, the stored request's status is reset to NONE and the
		// passed request is not stored. Otherwise the passed request is added.
		if (requests.get(request.getNoteId()) != null) {
			requests.get(request.getNoteId()).setRequestStatus(
					CSNHttpRequest.CSNHttpRequestStatus.NONE);
		} else {
			requests.put(request.getNoteId(), request);
		}
	}

	/**
	 * Remove a request from cache.
	 *
	 * @param noteId
	 *            Note object identify.
	 */
	public final void removeRequest(int noteId) {
		// Removing an id that is not cached does nothing.
		if (requests.get(noteId) != null) {
			requests.remove(noteId);
		}
	}
}
