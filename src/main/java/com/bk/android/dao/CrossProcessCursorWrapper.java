/*
 * Wraps a cursor so that it keeps CursorWrapper behaviour and also offers the CrossProcessCursor
 * window operations, passing fillWindow, getWindow and onMove straight to the wrapped cursor.
 */
package com.bk.android.dao;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

public class CrossProcessCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    private CrossProcessCursor delegate;

    public CrossProcessCursorWrapper(Cursor cursor) {
        super(cursor);
        // The cast throws ClassCastException at construction when the given cursor does not
        // implement CrossProcessCursor.
        delegate = (CrossProcessCursor) cursor;
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        delegate.fillWindow(position, window);
    }

    @Override
    public CursorWindow getWindow() {
        return delegate.getWindow();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return delegate.onMove(oldPosition, newPosition);
    }
}
