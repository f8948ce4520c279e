/*
 * Backs a side menu by exposing the chosen baby's picture, name and age, plus two tip flags, as
 * bindable observables, along with click commands that open screens. The constructor registers
 * with the baby and message singletons. Their callbacks reach onModelAttached, which routes by
 * model and group key to refreshBaby or refreshTips, and loadDetail runs both. refreshBaby also
 * caches the baby that the baby-info command later reads.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class LeftMenuViewModel extends BaseNetDataViewModel {

	private MessageModel tipModel;
	BabyInfoManager babyModel;

	/**
	 * Registering here means updates from either singleton arrive through onModelAttached for the
	 * whole life of this object.
	 */
	public LeftMenuViewModel(Context context, ViewModelHost host) {
		super(context, host);
		babyModel = BabyInfoManager.getInstance();
		babyModel.addListener(this);
		tipModel = MessageModel.getInstance();
		tipModel.addListener(this);
	}

	/**
	 * Looks up the chosen baby for the current user on every call, so a change of user or baby
	 * shows up on the next refresh. With a baby, an empty name or an empty age text falls back to
	 * default strings. With no baby, the picture is cleared and the no-baby strings are shown.
	 */
	private void refreshBaby() {
		baby = babyModel.getChosenBaby(UserData.getUserId());
		if (baby != null) {
			bBabyHeadUrl.set(baby.getIconUrl());
			if (TextUtils.isEmpty(baby.getName())) {
				bBabyName.set(getString2(R.string.default_baby_name));
			} else {
				bBabyName.set(baby.getName());
			}
			String age = DateUtil.getAgeText(baby.getBrithday());
			if (TextUtils.isEmpty(age)) {
				bBabyAge.set(getString2(R.string.default_baby_age));
			} else {
				bBabyAge.set(age);
			}
		} else {
			bBabyHeadUrl.set(null);
			bBabyName.set(getString2(R.string.default_no_baby_name));
			bBabyAge.set(getString2(R.string.default_no_baby_age));
		}
	}
	
	// Message type 1 marks the growth entry, type 2 the photo entry
	private void refreshTips(){
		bIsGrowthTipShow.set(tipModel.getPendingMessage(1)!=null);
		bIsPhotoTipShow.set(tipModel.getPendingMessage(2)!=null);
	}

	/**
	 * Both the model and the group key must match before a refresh runs; any other pairing only
	 * passes through to super, whose result is returned in every case.
	 */
	@Override
	public boolean onModelAttached(String groupKey, DataModel model) {
		if (model.equals(babyModel)
				&& "GROUP_KEY_BABYMODEL".equals(groupKey)) {
			refreshBaby();
		} else if (model.equals(tipModel)
				&& "ACTION_MESSAGE_DATA_GROUP_KEY".equals(groupKey)){
			refreshTips();
		}
		return super.onModelAttached(groupKey, model);
	}

	@Override
	public void loadDetail() {
		refreshBaby();
		refreshTips();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	/**
	 * Set only by refreshBaby; it stays null until that runs and whenever no baby is chosen.
	 */
	BabyInfo baby;
	public StringObservable bBabyHeadUrl = new StringObservable();
	public StringObservable bBabyName = new StringObservable();
	public StringObservable bBabyAge = new StringObservable();
	
	public BooleanObservable bIsPhotoTipShow= new BooleanObservable();
	public BooleanObservable bIsGrowthTipShow= new BooleanObservable();

	/**
	 * Each menu command hands its navigation to runDeferred and reports a fixed index to
	 * trackLeftMenu: 0 baby info, 1 change baby, 2 DIY, 3 milestones, 4 album, 5 vaccine, 6
	 * invite.
	 */
	public ClickCommand bChangeBBClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openChangeBaby(getContext());
					EventReporter.trackLeftMenu(1);
				}
			});
		}
	};
	public ClickCommand bInviteClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openInvite(getContext());
					EventReporter.trackLeftMenu(6);
				}
			});
		}
	};
	public ClickCommand bDIYClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openPhotoAlbumTemplateDefault(getContext());
					EventReporter.trackLeftMenu(2);
				}
			});
		}
	};
	
	public ClickCommand bFirstClickCommend = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openRecordMilestoneList(getContext());
					EventReporter.trackLeftMenu(3);
				}
			});
		}
	};
	
	public ClickCommand bAlbumClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openRecordPhotoHome(getContext());
					EventReporter.trackLeftMenu(4);
				}
			});
		}
	};
	
	public ClickCommand bVaccineClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					Navigator.openVaccine(getContext());
					EventReporter.trackLeftMenu(5);
				}
			});
		}
	};
	
	public ClickCommand bGrowthClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					// Unlike the other commands, this reports no tracking event and asks the baby
					// model for the chosen id at click time instead of using the cached baby.
					Navigator.openGrowth(getContext(), babyModel.getChosenBabyId(UserData.getUserId()));
				}
			});
		}
	};
	public ClickCommand bBabyClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {
				
				@Override
				public void run() {
					// With no cached baby or an empty id nothing opens, but the tracking call
					// below still runs.
					if (null != baby && !TextUtils.isEmpty(baby.getId())) {
						Navigator.openBabyInfo(getContext(), baby.getId());
					}
					EventReporter.trackLeftMenu(0);
				}
			});
		}
	};
	
	/**
	 * Reads the print goods URL from UrlProvider again on every click.
	 */
	public ClickCommand bPhotoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// This is the only entry not wrapped in runDeferred.
			Navigator.openCommonWeb(getContext(), UrlProvider.getInstance().getPrintGoodsListUrl());
		}
	};
}
