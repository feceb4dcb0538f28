/*
 * Plain holder pairing an integer row id with a category name, both set and read through matching
 * accessors.
 */
package velvatra.in.velvatra.model;

public class GalleryCategoryData {

    private int rowId;
    private String category;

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

}
