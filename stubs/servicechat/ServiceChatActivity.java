// Stand-in for the customer-service chat SDK (an outside service) behind manager.unicorn.UnicornManager:
// the chat screen (views built in code): title, where the user came from, the product card, the messages,
// and a box with 发送 that adds the user's message.
package servicechat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ServiceChatActivity extends Activity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        TextView title = text(getIntent().getStringExtra("title"));
        title.setTextSize(20);
        root.addView(title);
        root.addView(text("来自：" + getIntent().getStringExtra("sourceTitle")));
        ProductCard product = (ProductCard) getIntent().getSerializableExtra("product");
        if (product != null) {
            TextView card = text(product.title + "\n" + product.desc + "\n" + product.note);
            card.setBackgroundColor(0xFFF2F2F2);
            root.addView(card);
        }
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String m : ServiceChat.messages) addMessage(m);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setHint("请输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String m = input.getText().toString().trim();
            if (m.isEmpty()) return;
            ServiceChat.messages.add(m);
            addMessage(m);
            input.setText("");
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    private void addMessage(String m) {
        list.addView(text((ServiceChat.nickname == null ? "访客" : ServiceChat.nickname) + "：" + m));
    }

    private TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextColor(Color.BLACK);
        t.setPadding(0, 12, 0, 12);
        return t;
    }
}
