/*
 * A DBFlow row for one piece of user work, keyed by name, with text fields for files and stored
 * data, two flags and a long time value. It has no logic, so each getter returns what was last set
 * or loaded.
 */
package com.obtetro.dbflow;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = DBFlowDataBase.class)
public class UserWorkModel extends BaseModel {
    /**
     * The key column: two objects with the same name address the same row.
     */
    @PrimaryKey
    private String name;
    private String fileUri;
    private String clickJson;
    private boolean isOffline;
    private String svgFileName;
    private String thumbnailUrl;
    /**
     * Nothing in this class fills this in; it stays 0 until set.
     */
    private long manipulationTime;
    /**
     * Starts false on a new object, like isOffline.
     */
    private boolean isFinish;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getClickJson() {
        return clickJson;
    }

    public void setClickJson(String clickJson) {
        this.clickJson = clickJson;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getSvgFileName() {
        return svgFileName;
    }

    public void setSvgFileName(String svgFileName) {
        this.svgFileName = svgFileName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getManipulationTime() {
        return manipulationTime;
    }

    public void setManipulationTime(long manipulationTime) {
        this.manipulationTime = manipulationTime;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
