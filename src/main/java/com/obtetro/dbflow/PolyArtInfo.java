/*
 * A DBFlow row of per-name app state: text start and end times, on/off flags and integer counters.
 * It is keyed by name, so each distinct name is one row, and PolyArtInfo_Table maps every field to
 * a column of the same name. The class only holds values; nothing here increments a counter,
 * checks a range or ties one field to another.
 */
package com.obtetro.dbflow;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = DBFlowDataBase.class)
public class PolyArtInfo extends BaseModel {
    /**
     * The only key column: the adapter matches updates, deletes and existence checks on this value
     * alone, so renaming a loaded object and saving it addresses a different row.
     */
    @PrimaryKey
    private String name;
    /**
     * Stored as TEXT exactly as given; no format is enforced.
     */
    private String startTime;
    private String endTime;
    /**
     * Each boolean is stored as INTEGER 1 or 0 and reads back as false when its column is NULL or
     * missing.
     */
    private boolean openBackgroundSound;
    private boolean openBlackStyle;
    private boolean openClickSound;
    private boolean showRateUsWindow;
    private boolean firstCompleteTemplate;
    /**
     * No bounds are checked, so negative or very large counts are stored as given.
     */
    private int hintCount;
    private int templateRate;
    private int restInterstitialTime;
    private int clickLateCount;
    private int templateFinishCount;
    private int rewardCountToday;
    private int rewardCountTotal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOpenBackgroundSound() {
        return openBackgroundSound;
    }

    public void setOpenBackgroundSound(boolean openBackgroundSound) {
        this.openBackgroundSound = openBackgroundSound;
    }

    public boolean isOpenBlackStyle() {
        return openBlackStyle;
    }

    public void setOpenBlackStyle(boolean openBlackStyle) {
        this.openBlackStyle = openBlackStyle;
    }

    public boolean isOpenClickSound() {
        return openClickSound;
    }

    public void setOpenClickSound(boolean openClickSound) {
        this.openClickSound = openClickSound;
    }

    public boolean isShowRateUsWindow() {
        return showRateUsWindow;
    }

    public void setShowRateUsWindow(boolean showRateUsWindow) {
        this.showRateUsWindow = showRateUsWindow;
    }

    public boolean isFirstCompleteTemplate() {
        return firstCompleteTemplate;
    }

    public void setFirstCompleteTemplate(boolean firstCompleteTemplate) {
        this.firstCompleteTemplate = firstCompleteTemplate;
    }

    public int getHintCount() {
        return hintCount;
    }

    public void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public int getTemplateRate() {
        return templateRate;
    }

    public void setTemplateRate(int templateRate) {
        this.templateRate = templateRate;
    }

    public int getRestInterstitialTime() {
        return restInterstitialTime;
    }

    public void setRestInterstitialTime(int restInterstitialTime) {
        this.restInterstitialTime = restInterstitialTime;
    }

    public int getClickLateCount() {
        return clickLateCount;
    }

    public void setClickLateCount(int clickLateCount) {
        this.clickLateCount = clickLateCount;
    }

    public int getTemplateFinishCount() {
        return templateFinishCount;
    }

    public void setTemplateFinishCount(int templateFinishCount) {
        this.templateFinishCount = templateFinishCount;
    }

    public int getRewardCountToday() {
        return rewardCountToday;
    }

    public void setRewardCountToday(int rewardCountToday) {
        this.rewardCountToday = rewardCountToday;
    }

    public int getRewardCountTotal() {
        return rewardCountTotal;
    }

    public void setRewardCountTotal(int rewardCountTotal) {
        this.rewardCountTotal = rewardCountTotal;
    }
}
