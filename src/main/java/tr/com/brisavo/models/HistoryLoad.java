package tr.com.brisavo.models;

/**
 * A balance load of the member's history: the tag, when and how much.
 */
public class HistoryLoad {

    private final String hgsId;
    private final String created;
    private final String price;

    public HistoryLoad(String hgsId, String created, String price) {
        this.hgsId = hgsId;
        this.created = created;
        this.price = price;
    }

    public String getHgsId() {
        return hgsId;
    }

    public String getCreated() {
        return created;
    }

    public String getPrice() {
        return price;
    }
}
