/*
 * Passes a click on one menu index to the menu's item listener and selects that index, both only
 * when a listener is set. animState becomes 1 in every case.
 */
package com.bk.android.time.ui.widget;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener
{
  final int index;
  final SateliteMenu menu;

  MenuItemClickListener(SateliteMenu menu, int index)
  {
    this.menu = menu;
    this.index = index;
  }

  public void onClick(View view)
  {
    if (this.menu.menuItemClickListener != null)
    {
      this.menu.menuItemClickListener.onItemClick(view, this.index);
      this.menu.selectItem(this.index);
    }
    this.menu.animState = 1;
  }
}
