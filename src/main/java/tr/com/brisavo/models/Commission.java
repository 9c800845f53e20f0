package tr.com.brisavo.models;

/**
 * A load package: its id, name, price and the service fees charged on it.
 */
public class Commission {

    private final int id;
    private final String name;
    private final String price;
    private final Double comission;
    private final Double epttCommission;

    public Commission(int id, String name, String price, Double comission, Double epttCommission) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.comission = comission;
        this.epttCommission = epttCommission;
    }

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public Double getComission() {
        return comission;
    }
}
