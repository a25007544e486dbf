/*
 * Holds one on/off push flag per setting type in a single map, and records which type last
 * actually changed value so that rollbackLast can flip it back. The named getters and setters for
 * each type all go through the same map, so setPushComment and getIsChecked(COMMENT) see the same
 * flag, and a change made through either can be rolled back.
 */
package com.netease.csn.entity;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseEntity;

public class CSNSettings extends BaseEntity {
    public static enum CSNSettingType {
        COMMENT, NOTE_TOP, NOTE_GRADE, IM
    };

    /**
     * One entry per enum constant, filled by the constructor, so the getters can unbox a value for
     * any type.
     */
    private Map<CSNSettingType, Boolean> isChecked;
    private CSNSettingType lastChanged;

    public CSNSettings() {
        this(false);
    }

    /**
     * Starts every type at the same value; the no-argument constructor starts them all at false.
     */
    public CSNSettings(boolean isChecked) {
        this.isChecked = new HashMap<CSNSettings.CSNSettingType, Boolean>();
        for (CSNSettingType type : CSNSettingType.values()) {
            this.isChecked.put(type, isChecked);
        }
    }

    public void setIsChecked(CSNSettingType type, boolean isChecked) {
        // Only a real change of value moves lastChanged; setting a flag to the value it already
        // has leaves the earlier change as the one to roll back.
        if (isChecked != this.isChecked.get(type)) {
            lastChanged = type;
        }
        this.isChecked.put(type, isChecked);
    }

    public boolean getIsChecked(CSNSettingType type) {
        return isChecked.get(type);
    }

    /**
     * Flips the last changed flag rather than restoring a saved value: after setPushIm(true) from
     * false, this sets IM back to false. Does nothing before any change has been made.
     */
    public void rollbackLast() {
        if (lastChanged != null) {
            isChecked.put(lastChanged, !isChecked.get(lastChanged));
        }
    }

    public boolean isPushComment() {
        return isChecked.get(CSNSettingType.COMMENT);
    }

    public void setPushComment(boolean isPushComment) {
        setIsChecked(CSNSettingType.COMMENT, isPushComment);
    }

    public boolean isPushNoteTop() {
        return isChecked.get(CSNSettingType.NOTE_TOP);
    }

    public void setPushNoteTop(boolean isPushNoteTop) {
        setIsChecked(CSNSettingType.NOTE_TOP, isPushNoteTop);
    }

    public boolean isPushNoteGrade() {
        return isChecked.get(CSNSettingType.NOTE_GRADE);
    }

    public void setPushNoteGrade(boolean isPushNoteGrade) {
        setIsChecked(CSNSettingType.NOTE_GRADE, isPushNoteGrade);
    }

    public boolean isPushIm() {
        return isChecked.get(CSNSettingType.IM);
    }

    public void setPushIm(boolean isPushIm) {
        setIsChecked(CSNSettingType.IM, isPushIm);
    }
}
