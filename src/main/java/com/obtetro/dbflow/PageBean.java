/*
 * A template page record that Jackson reads from JSON, skipping unknown keys, and DBFlow stores as
 * a row keyed by pageBeanId. Apart from compareTo it only holds values, and its natural order puts
 * the largest id first.
 */
package com.obtetro.dbflow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Table(database = DBFlowDataBase.class)
public class PageBean extends BaseModel implements Comparable<PageBean> {
    /**
     * The table key: two beans with the same id address the same row.
     */
    @PrimaryKey
    private int pageBeanId;
    private String name;
    private String thumbnailUrl;
    private String contentUrl;
    /**
     * Both times are kept as text; nothing in this class parses or compares them.
     */
    private String updateTime;
    private String activeTime;
    private int saleType;
    private int sequence;
    /**
     * Under Jackson's default naming, the isOffline()/setOffline pair maps to a property called
     * offline rather than isOffline.
     */
    private boolean isOffline;

    public int getPageBeanId() {
        return pageBeanId;
    }

    public void setPageBeanId(int pageBeanId) {
        this.pageBeanId = pageBeanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    /**
     * Other is compared against this, which reverses the order: with this at 3 and other at 7,
     * Integer.compare(7, 3) is 1, so 3 sorts after 7. Integer.compare also avoids the overflow a
     * subtraction of ids could hit.
     */
    @Override
    public int compareTo(PageBean other) {
        return Integer.compare(other.pageBeanId, pageBeanId);
    }
}
