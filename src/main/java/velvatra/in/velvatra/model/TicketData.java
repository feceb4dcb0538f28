/*
 * Holds one ticket type of an event as a plain bean of getter and setter pairs with no checks;
 * every value, null included, is stored exactly as given.
 */
package velvatra.in.velvatra.model;

/**
 * One ticket type of an event with the quantity chosen for it.
 */
public class TicketData {

    private int rowId;
    private String category;
    private String price;
    private String description;
    /**
     * qty is an int that reads 0 until set, while price is kept as text, so any total has to parse
     * price; setQty accepts any int, negatives included, with no bound.
     */
    private int qty;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getQty() {
        return qty;
    }
}
