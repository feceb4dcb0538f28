package velvatra.in.velvatra.model;

/**
 * One artist of an event; photo is the full picture URL.
 */
public class ArtistData {

    private int rowId;
    private String name;
    private String photo;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }
}
