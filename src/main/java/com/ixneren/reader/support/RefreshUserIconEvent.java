/*
 * Event with no data that asks subscribers to refresh the user icon.
 */
package com.ixneren.reader.support;

public class RefreshUserIconEvent {

    public RefreshUserIconEvent(){

    }

}
