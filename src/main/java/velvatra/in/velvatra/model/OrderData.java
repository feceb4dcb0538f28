/*
 * Plain holder for one order row: an integer id and the order date-time, order status and payment
 * status, all three kept as strings as received.
 */
package velvatra.in.velvatra.model;

public class OrderData {

    private int rowId;
    private String orderDateTime;
    /**
     * Status values are free text; nothing here limits them to a fixed set.
     */
    private String orderStatus;
    private String paymentStatus;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }


    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }


    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
