package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.entity.CSNHttpRequest;

import java.util.List;

/**
 * Type trick of List<CSNHttpRequest> for Gson parsing.
 *
 */
final class HttpRequestListType extends TypeToken<List<CSNHttpRequest>> {
}
