package com.bk.android.data;

import android.content.Context;

import java.io.Serializable;

/**
 * Supplies a Context and receives loaded or changed data for a ServiceRequest, with a loading
 * flag.
 */
interface DataCallback {

	Context getContext();

	void onDataLoaded(ServiceRequest request, Serializable data, boolean IsLoading);

	void onDataChanged(ServiceRequest request, Serializable data, boolean IsLoading);
}
