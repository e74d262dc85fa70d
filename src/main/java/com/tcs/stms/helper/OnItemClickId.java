/*
 * Callback that passes an id and a request id, both strings.
 */
package com.tcs.stms.helper;

public interface OnItemClickId {

    void onClick(String id, String reqId);
}
