/*
 * Opens the settings screen from the personal info header's right button, using the fragment's
 * current activity as the navigation context.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

import com.bk.android.time.ui.activiy.Navigator;

class PersonalInfoSettingsClickListener
  implements View.OnClickListener
{
  final PersonalInfoFragment fragment;

  PersonalInfoSettingsClickListener(PersonalInfoFragment paramPersonalInfoFragment) {
    fragment = paramPersonalInfoFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Navigator.openSetting(fragment.getActivity());
  }
}
