// Stand-in for the customer-service chat SDK (an outside service) behind manager.unicorn.UnicornManager:
// the product card a chat is opened with.
package servicechat;

import java.io.Serializable;

public class ProductCard implements Serializable {
    public final String title, desc, picture, note;

    public ProductCard(String title, String desc, String picture, String note) {
        this.title = title;
        this.desc = desc;
        this.picture = picture;
        this.note = note;
    }
}
