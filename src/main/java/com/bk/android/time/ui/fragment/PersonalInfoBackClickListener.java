/*
 * Closes the personal info screen when its header back button is tapped, by calling finish on the
 * owning fragment.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;

class PersonalInfoBackClickListener
  implements View.OnClickListener
{
  final PersonalInfoFragment fragment;

  PersonalInfoBackClickListener(PersonalInfoFragment paramPersonalInfoFragment) {
    fragment = paramPersonalInfoFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    fragment.finish();
  }
}
