package com.tcs.stms.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipes a row of the adapter's list left or right; the subclass says what onSwiped does.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    protected final RecyclerView.Adapter<?> adapter;

    public SwipeToDeleteCallback(RecyclerView.Adapter<?> adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }
}
