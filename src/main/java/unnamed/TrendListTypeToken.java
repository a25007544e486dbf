/*
 * Gson type token for List<HBTrend>, created by MyTrendHandler to parse a trend array; it keeps a
 * reference to that handler.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBTrend;

import java.util.List;

final class TrendListTypeToken extends TypeToken<List<HBTrend>> {
    
    final MyTrendHandler owner;
    
    TrendListTypeToken(MyTrendHandler owner) {
        this.owner = owner;
    }
    
}
