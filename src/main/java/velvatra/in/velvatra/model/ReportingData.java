/*
 * Holds one staff report as a plain bean of getter and setter pairs with no checks: any string,
 * null included, is stored as given, and rowId reads 0 until setRowId is called.
 */
package velvatra.in.velvatra.model;

/**
 * One report of the staff reporting list; datetime is epoch milliseconds as text.
 */
public class ReportingData {

    private int rowId;
    private String datetime;
    private String eventName;
    private String status;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
