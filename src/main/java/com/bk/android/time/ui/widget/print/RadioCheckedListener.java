package com.bk.android.time.ui.widget.print;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Listener for the templet tool group. A checked button opens its tool through onToolBtnClick, and
 * an unchecked one hides the edit layout.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener{
    final AlbumReadListener owner;

    RadioCheckedListener(AlbumReadListener owner){
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton temp = (RadioButton) group.findViewById(checkedId);
        // After clearCheck, checkedId is -1 and findViewById finds no view, so a cleared group
        // does nothing here.
        if(temp != null){
            if(temp.isChecked()){
                owner.activity.onToolBtnClick(checkedId);
            }else{
                owner.activity.hideEditLay();
            }
        }
    }
}
