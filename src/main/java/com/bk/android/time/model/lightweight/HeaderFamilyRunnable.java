/*
 * Opens the family screen for the chosen baby when the list model runs it.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.UserData;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class HeaderFamilyRunnable implements Runnable{
	
	final HeaderFamilyClickCommand owner;
	
	HeaderFamilyRunnable(HeaderFamilyClickCommand owner){
		this.owner = owner;
		
	}
	
	@Override
	public void run() {
		// The chosen baby id is read here at run time, not at the moment the header was tapped.
		EventReporter.trackEnterFamily(0);

		Navigator.openFamily(
				owner.owner.outer.getContext(),
				BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId()));
	}
}
