/*
 * Holds one video's title, url, publish date and integer row id; because it is Serializable, it
 * can be passed whole in an Intent extra or Bundle.
 */
package velvatra.in.velvatra.model;

import java.io.Serializable;

public class VideoData implements Serializable {
    /**
     * These fields are public, so they can be read or written directly as well as through the
     * accessors.
     */
    public String title,url,publishDate;
    public int rowId;
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getRowId() {
        return rowId;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
