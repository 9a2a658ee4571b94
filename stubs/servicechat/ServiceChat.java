// Stand-in for the customer-service chat SDK (an outside service) behind manager.unicorn.UnicornManager:
// keeps the user and the messages sent (in memory) and opens ServiceChatActivity.
package servicechat;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ServiceChat {
    static String nickname;
    static final List<String> messages = new ArrayList<>();

    public static void setUser(String userId, String nickname, String mobile, String avatarUrl) {
        ServiceChat.nickname = nickname;
    }

    /** Forgets the user and the conversation. */
    public static void logout() {
        nickname = null;
        messages.clear();
    }

    public static void open(Context context, String title, String sourceTitle, ProductCard product) {
        Intent intent = new Intent(context, ServiceChatActivity.class).putExtra("title", title)
                .putExtra("sourceTitle", sourceTitle).putExtra("product", product);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The last message of the conversation, "" when there is none. */
    public static String lastMessage() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
