/*
 * Gson type token for List<HBIM>, created by MessageReceiveHandler to parse received messages; it
 * keeps a reference to that handler.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.netease.csn.http.bean.HBIM;

import java.util.List;

final class MessageListTypeToken extends TypeToken<List<HBIM>> {
    
    final MessageReceiveHandler owner;
    
    MessageListTypeToken(MessageReceiveHandler owner) {
        this.owner = owner;
    }
    
}
