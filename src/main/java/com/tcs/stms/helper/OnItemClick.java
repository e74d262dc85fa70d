/*
 * Callback that hands a table of string rows to its listener.
 */
package com.tcs.stms.helper;

import java.util.ArrayList;

public interface OnItemClick {

    void onClick(ArrayList<ArrayList<String>> list);
}
