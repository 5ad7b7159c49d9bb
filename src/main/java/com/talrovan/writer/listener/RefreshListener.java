/*
 * Single callback for a refresh request, taking no arguments.
 */
package com.talrovan.writer.listener;

public interface RefreshListener {
    void onRefresh();
}
