/*
 * Holds one tag's fields as mutable values. The five-argument constructor fills the saved-tag
 * fields, the setters fill the fields of a lookup result, and LabelListAdapter reads them through
 * the getters.
 */
package tr.com.brisavo.models;

/**
 * An HGS tag: a product found by a lookup (plate, status, balance shown as "xx" when hidden,
 * vehicle class) or one of the member's saved tags (nickname and balance).
 */
public class Label {

    private String productNo;
    /**
     * nickname has no setter, so it stays null unless the five-argument constructor sets it.
     */
    private String nickname;
    /**
     * No constructor sets plateNumber; it stays null until setPlateNumber is called.
     */
    private String plateNumber;
    private String productStatus;
    /**
     * Kept as text, so units are added by the caller, as the adapter does when it appends " TL".
     */
    private String saleAmount;
    /**
     * An int with no unset marker: a Label that was never given a class reports 0.
     */
    private int vehicleClass;

    public Label() {
    }

    public Label(String productNo, String nickname, String saleAmount, int vehicleClass, String productStatus) {
        this.productNo = productNo;
        this.nickname = nickname;
        this.saleAmount = saleAmount;
        this.vehicleClass = vehicleClass;
        this.productStatus = productStatus;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public int getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(int vehicleClass) {
        this.vehicleClass = vehicleClass;
    }
}
