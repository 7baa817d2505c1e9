/*
 * Event that carries the index of the tab to switch to.
 */
package com.ixneren.reader.support;

public class ChangeTabEvent {
    public int index;

    public ChangeTabEvent(int index) {
        this.index = index;
    }
}
