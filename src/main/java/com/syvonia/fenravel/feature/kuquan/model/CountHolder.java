/*
 * A mutable int wrapper whose count field starts at zero.
 */
package com.syvonia.fenravel.feature.kuquan.model;

public class CountHolder {
    public int count;

    public CountHolder(){
        count = 0;
    }
}
