/*
 * Three schedule actions with int codes 1 to 3, stored in a group or socket schedule's action.
 */
package com.zentaro.powerplug.common.model;

public enum ScheduleAction {

    TURNON(1),
    TURNOFF(2),
    TOGGLE(3);

    private int value;

    ScheduleAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
