/*
 * Plain holder for one event row. Each field has a matching getter and setter, and nothing is
 * checked or derived, so the values are exactly what the loader set. Dates, times and offers are
 * kept as text.
 */
package velvatra.in.velvatra.model;

/**
 * One event row of the events list; status is the tab it was loaded for (1 now showing, 2 upcoming).
 */
public class EventData {

    private int rowId;
    private String title;
    private String location;
    /**
     * eventDate and eventTime are separate strings that are never parsed here, so any formatting
     * or ordering is done by the code that reads them.
     */
    private String eventDate;
    private String eventTime;
    private String thumbnail;
    private String offer;
    /**
     * Stays 0 until setStatus is called, and 0 matches neither tab value.
     */
    private int status;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getOffer() {
        return offer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
