/*
 * Builds the settings screen: a ListView of eight fixed rows, a footer with restore and Facebook
 * buttons, and a sliding side menu for picking values. Rows read their state from the activity's
 * private SharedPreferences through prefs and write changes through prefsEditor. Toggle rows for
 * instructions and the booster are gated on the purchasedPro flag: without it they revert and open
 * HomeActivity's unlock popup. Arrow rows load numbered content into the side menu and turn the
 * close button into a back button. onCreateView must run first, because it creates settingsList,
 * prefs and adapter, which reloadData, refreshList and onUserPurchased all use.
 */
package com.elneria.migrainerelief;

import CustomComponents.MySwitch;
import CustomComponents.SlidingMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.Analytics;

public class SettingsFragment extends Fragment implements UnlockDialog.ToggleListener{
	/**
	 * Its tag selects the click behaviour: 1 closes the settings dialog, while 2 (set by
	 * resetTitleDelayed) means back, which closes the side menu and restores the title.
	 */
	ImageButton closeButton;
	private SlidingMenu slidingMenu;
	private SettingsAdapter adapter;
	private ListView settingsList;
	TextView titleView;
	/**
	 * Title shown while the side menu is open. Each arrow row sets it just before calling
	 * resetTitleDelayed.
	 */
	String titleText;
	private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor ;
    /**
     * Set to true when the booster row opens the unlock popup and false when the instructions row
     * does. onUserPurchased uses it to decide whether to switch the booster on after a purchase.
     */
    public boolean pendingBooster;

	/**
	 * Casts the host activity without a check, so the fragment must be attached to a HomeActivity.
	 */
	private void showUnlockPopup(){

		HomeActivity home = (HomeActivity)getActivity();
		home.showUnlockPopup();
 
	}
	/**
	 * Nothing happens on dismissal. Toggle rows already scheduled setSwitchDelayed when they
	 * opened a dialog, so the switch shows the stored value either way.
	 */
	@Override
	public void onDialogDismissed(boolean result, int unlockReason) {
		
	}
	
	/**
	 * Called back by UnlockDialog once the user confirms a change; unlockReason says which row
	 * opened it. The value argument is ignored: the stored flag is inverted instead. For
	 * boosterOption it inverts awakenOn, resets voiceLoop to 1 and clears awakenPending.
	 * Afterwards the playlist and list rows are rebuilt from preferences.
	 */
	@Override
	public void onOptionChanged(boolean value, int unlockReason) {
		HomeActivity home = (HomeActivity)getActivity();
		ProManager proManager = home.proManager;
		
		if (unlockReason == SettingKeys.instructionsOption) prefsEditor.putBoolean(SettingKeys.instructionsOn, !prefs.getBoolean(SettingKeys.instructionsOn,true));
		else if (unlockReason == SettingKeys.boosterOption) {
			prefsEditor.putBoolean(SettingKeys.awakenOn, !prefs.getBoolean(SettingKeys.awakenOn,true));
			prefsEditor.putInt(SettingKeys.voiceLoop, 1);
			proManager.awakenPending=false;
		}
		// apply updates the in-memory preferences at once, so the notifyDataSetChanged below
		// already rebinds switches to the new value.
		prefsEditor.apply();
		
		proManager.refreshPlaylist();
		adapter.notifyDataSetChanged();
	}
	

	public ServicePlayer getPlayer(){
		HomeActivity home = (HomeActivity)getActivity();
		return home.getServicePlayer();
	}
	
	/**
	 * Re-reads preferences and replaces the adapter so every row is rebuilt. Any exception is
	 * swallowed, for example a null activity after detachment or a null settingsList before
	 * onCreateView, and in that case nothing is refreshed.
	 */
	public void reloadData(){
		Log.d("CVB_LOG:","ReloadData()");
		try{
			prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
			prefsEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
			   
			
			adapter = new SettingsAdapter();
			settingsList.setAdapter(adapter);
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater
                .inflate(R.layout.layout_settings, container, false); 
       
        
        titleView = rootView.findViewById(R.id.title_settings);  
        titleView.setText(AppConstants.settingsTitle);
        settingsList = rootView.findViewById(R.id.settings_listView);
        
        final HomeActivity activity = (HomeActivity)getActivity();
        View header = new View(getActivity());

	
		// A header of height dpToPx(0). Headers and footers must be added before setAdapter on
		// older Android versions. Adapter positions 0 to 7 still map to the eight rows because
		// ListView wraps the adapter.
		header.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int)AppConstants.dpToPx(getActivity(), 0)));
		settingsList.addHeaderView(header);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = layoutInflater.inflate(R.layout.layout_settings_footer, null, false); 
        footerView.setPadding(0, (int)AppConstants.dpToPx(getActivity(), 20), 0, (int)AppConstants.dpToPx(getActivity(), 70));
        Button restoreButton = footerView.findViewById(R.id.settings_restoreButton);
        restoreButton.setBackgroundResource(R.drawable.white_button_bg);
        restoreButton.setTextColor(getResources().getColor(R.color.LIGHT_BLUE_TEXT));
        restoreButton.setText(AppConstants.restoreText);
        if (activity != null)restoreButton.setTypeface(activity.buttonTypeface);
        restoreButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Analytics.logEvent(activity, "settings_restore_btn_click");
                // Stores showToast = 1 in the same preferences before asking the activity to
                // restore purchases.
                prefsEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
			    prefsEditor.putInt("showToast", 1);
				prefsEditor.apply();
		        HomeActivity home = (HomeActivity)getActivity();
		        home.restorePurchases();	
			}
        	
        });
        ImageButton facebook = footerView.findViewById(R.id.settings_fb_like); 
        facebook.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Analytics.logEvent(activity, "settings_fb_like_click");
				activity.openFacebookPage();
			}
        	
        });
        settingsList.addFooterView(footerView);
        // prefs must be set before the adapter is created below, because getView reads it for
        // every row.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
     
        prefsEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        if (AppConstants.hideRestore == 1) restoreButton.setVisibility(View.GONE);
        // getApplicationInfo throws NameNotFoundException when the package is absent, which hides
        // the Facebook button.
        try {
    		getActivity().getPackageManager().getApplicationInfo(
    				"com.facebook.katana", 0);

    	} catch (PackageManager.NameNotFoundException e) {
    		// Facebook app not installed

    		facebook.setVisibility(View.GONE);
    	}
  
        adapter = new SettingsAdapter();
        settingsList.setAdapter(adapter);
        FrameLayout menu = rootView.findViewById(R.id.settings_frameLayout);
		slidingMenu = new SlidingMenu(getActivity());
		slidingMenu.setMode(1);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setBehindOffsetRes(R.dimen.SlideMenuWidth);
		slidingMenu.backgroundResource = R.drawable.plain_background;
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToFragment(this, 1, menu, false);
		slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, -1, this);
		// After the side menu closes, every row is rebound so values chosen in the menu appear in
		// the list.
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener(){

			@Override
			public void onClosed() {
				refreshList();
				
			}
			
		});
		// Tapping the content while the menu is open closes it. Each tagged value label then
		// refreshes directly. findViewWithTag searches only the rows currently built, and each
		// update method skips a missing tag.
		slidingMenu.setOnContentClickListener(new SlidingMenu.OnContentClickListener(){

			@Override
			public void onContentClick(boolean slidingMenuShowing) {
				if(slidingMenuShowing){
					slidingMenu.toggle();
				}
				
				adapter.updateBackgroundText(settingsList);
				adapter.updateDelayText(settingsList);
				adapter.updatePlayCountText(settingsList);
				adapter.updateAwakenText(settingsList);
				
			}
			
		});
		closeButton = rootView.findViewById(R.id.settings_close);
		closeButton.setTag(1);
		closeButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				try{
					// The tag is read as an Integer, so it must always be set (1 or 2). Any
					// exception, such as a null settingsDialog, is caught and only printed.
					int id = (Integer)view.getTag();
					if(id==1){
						Analytics.logEvent(activity, "settings_close_btn_click");
						activity.settingsDialog.dismiss();
					}else{
						
						titleView.setText(AppConstants.settingsTitle);
						closeButton.setImageResource(R.drawable.close);
						closeButton.setTag(1);
						
						slidingMenu.toggle();
					}
					
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
		});
        return rootView;
    }
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Needs adapter, so it may only be called after onCreateView.
	 */
	public void refreshList(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * Finishes a booster request that was waiting on a purchase. Without headphones, and with
	 * headphonesOptional not 1, it only shows a warning and leaves hypnoticEnabled unchanged.
	 * Otherwise it stores true, prepares the booster, and starts it if a session is playing and
	 * the voice player is playing.
	 */
	public void onUserPurchased(){
		if (pendingBooster){
			AudioManager mAudioManager = null;
			if (getActivity() != null) mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			// With no activity or audio service this returns early, so pendingBooster stays set
			// and the list is not reloaded.
			if (mAudioManager == null) return;
			if (!Analytics.isHeadphonesPlugged(mAudioManager) && AppConstants.headphonesOptional != 1){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setTitle(AppConstants.headphonesTitle);
				alertDialog.setMessage(AppConstants.headphonesMessage);
				alertDialog.setPositiveButton(AppConstants.okText, null);
				alertDialog.show();
			}else{
				prefsEditor.putBoolean(SettingKeys.hypnoticEnabled, true);
				prefsEditor.apply();
				
				HomeActivity activity = (HomeActivity)getActivity();
				ProManager proManager = activity.proManager;
				proManager.prepareBooster();
				if(proManager.hasSession() && proManager.isPlaying()){
					if (getPlayer().getVoicePlayer().isPlaying()){
						proManager.startBooster();
					}
				}
				
			}
		}
		// Reached on every path except the early return, so a later purchase will not enable the
		// booster again unless the booster row sets this flag first.
		pendingBooster=false;
		Log.d("CVB_LOG:","userPurchased()");
		// Rebuilds the rows so the pro-gated switches reflect the new purchase state.
		reloadData();
	}
	
	
	//Private Adapter for Settings Screen
	private class SettingsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed. It must match the pos branches 0 to 7 in getView; extra rows
			// would get only the reset defaults.
			return 8;
		}

		@Override
		public Object getItem(int pos) {
			// Rows are identified only by position, so no item or id is provided.
			return null ;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		/**
		 * Callers first load side-menu content and set titleText. After 300 ms this shows that
		 * title, swaps the close icon for back with tag 2, and toggles the menu open.
		 */
		public  void resetTitleDelayed(){
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					titleView.setText(titleText);
					closeButton.setImageResource(R.drawable.back);
					closeButton.setTag(2);
					
					slidingMenu.toggle();
				}
				
			}, 300);
		}
		
		/**
		 * Each update method finds the value label by its tag inside the given view. It does
		 * nothing when no such row is currently built.
		 */
		public void updateAwakenText(View view){
			TextView alternateTextView = view.findViewWithTag("TAG_TEXT_AWAKEN");
			if (alternateTextView!=null){
				alternateTextView.setText((prefs.getBoolean(SettingKeys.awakenOn, true)? AppConstants.onText : AppConstants.offText).toUpperCase());
				alternateTextView.setVisibility(View.VISIBLE);
			}
		}
		
		public void updateBackgroundText(View view){
			TextView alternateTextView = view.findViewWithTag("TAG_TEXT_BACKGROUND");
			if (alternateTextView!=null){
				alternateTextView.setVisibility(View.VISIBLE);
	    		alternateTextView.setText(getActivity().getPreferences(Context.MODE_PRIVATE).getString(SettingKeys.backgroundMusic, AppConstants.defaultBackgroundMusic).toUpperCase());
			}
		}
		
		public void updateDelayText(View view){
			TextView alternateTextView = view.findViewWithTag("TAG_TEXT_DELAY_ENDING");
			if (alternateTextView!=null){
				alternateTextView.setVisibility(View.VISIBLE);
				// When the stored delay name equals customDelayName, the label shows the picker
				// value formatted by formatDelay (default 0). Otherwise it shows the stored name,
				// defaulting to defaultDelayName.
				alternateTextView.setText((getActivity().getPreferences(Context.MODE_PRIVATE).getString(SettingKeys.backgroundDelayName, AppConstants.defaultDelayName).equals(AppConstants.customDelayName)?Analytics.formatDelay(prefs.getInt(SettingKeys.backgroundDelayPicker, 0)):getActivity().getPreferences(Context.MODE_PRIVATE).getString(SettingKeys.backgroundDelayName, AppConstants.defaultDelayName)).toUpperCase());
			}
		}
		
		public void updatePlayCountText(View view){
			TextView alternateTextView = view.findViewWithTag("TAG_TEXT_PLAY_COUNT");
			if (alternateTextView!=null){
				alternateTextView.setVisibility(View.VISIBLE);
				// Maps the stored count to a label: -1 shows unlimited, and 1, 2 or 3 show once,
				// twice or three times. Any other value shows its digits, for example 5 shows "5".
				int voiceLoop = getActivity().getPreferences(Context.MODE_PRIVATE).getInt(SettingKeys.voiceLoop, 1) ;
				
				String playRepeat = String.valueOf(voiceLoop);
    			if (voiceLoop == -1) {
    				playRepeat = AppConstants.unlimitedText.toUpperCase();
    			} else if (voiceLoop == 1) {
    				playRepeat = AppConstants.playOnceText.toUpperCase();
    			} else if (voiceLoop == 2) {
    				playRepeat = AppConstants.playTwiceText.toUpperCase();
    			} else if (voiceLoop == 3) {
    				playRepeat = AppConstants.playThreeTimesText.toUpperCase();
    			}
    			alternateTextView.setText(playRepeat);
			}				
		}
		
		@Override
		public View getView(int pos, View convertview, ViewGroup parent) {
			
			// Recycled rows keep the listeners, tags and visibility of whatever row they showed
			// before. So every widget is reset below before the position-specific branch runs.
			View rowView = convertview;
			
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								
				// setting the layout
				rowView = inflater.inflate(R.layout.layout_settings_list_item, null);
				
			}
			
			// Rows 1 and 7 can collapse themselves to 1 pixel and GONE, so height and visibility
			// are restored on every bind.
			rowView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
			rowView.setVisibility(View.VISIBLE);
			RelativeLayout cellView = rowView.findViewById(R.id.settings_screen_item_cell_relativeLayout);
			cellView.setOnClickListener(null);
			TextView primaryText = rowView.findViewById(R.id.settings_screen_item_primaryTextView);
			
			final HomeActivity activity = (HomeActivity)getActivity();
			primaryText.setTypeface(activity.primaryTypeface);
			TextView detailText = rowView.findViewById(R.id.settings_screen_item_detail_textView);
			detailText.setVisibility(View.GONE);
			detailText.setTypeface(activity.detailTypeface);
			TextView moreButton = rowView.findViewById(R.id.settings_screen_item_more_Button);
			moreButton.setPaintFlags(moreButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			moreButton.setVisibility(View.GONE);
			moreButton.setOnClickListener(null);
			moreButton.setText(AppConstants.readMoreText.replace("&nbsp;", " "));
			TextView valueTextView = rowView.findViewById(R.id.settings_screen_item_value_textView);
			valueTextView.setVisibility(View.INVISIBLE);
			// The tag is cleared so a recycled row is not found by findViewWithTag under another
			// row's tag.
			valueTextView.setTag(null);
			valueTextView.setTypeface(activity.primaryTypeface);
			ImageView arrowImage = rowView.findViewById(R.id.settings_screen_item_arrow_imageView);
			arrowImage.setVisibility(View.INVISIBLE);
			MySwitch toggleSwitch = rowView.findViewById(R.id.settings_screen_item_toggleSwtich);
			toggleSwitch.setSwitchTypeface(activity.primaryTypeface);
			toggleSwitch.setVisibility(View.VISIBLE);
			toggleSwitch.setTextOn(AppConstants.offText.toUpperCase());
			toggleSwitch.setTextOff(AppConstants.onText.toUpperCase());
			if (pos==0){ 
				primaryText.setText(AppConstants.instructionsTitle);
				toggleSwitch.setChecked(prefs.getBoolean(SettingKeys.instructionsOn, true));
			}
			
			// Booster row. Its read-more link opens shopUrl when the showShop preference is true,
			// and otherwise triggers the activity's instructions button.
			if (pos==3) {
				primaryText.setText(AppConstants.boosterTitle);
				
				toggleSwitch.setChecked(prefs.getBoolean(SettingKeys.hypnoticEnabled, false));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(AppConstants.boosterDescription);
				moreButton.setVisibility(View.VISIBLE);
				moreButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if (prefs.getBoolean(SettingKeys.showShop, false)){
							Intent shop = new Intent(Intent.ACTION_VIEW);
							shop.setData(Uri.parse(AppConstants.shopUrl));
							Analytics.logEvent(activity, "settings_shop_read_more_click");
							try{
								// Any exception, such as no app able to open the URL, is caught
								// and only printed.
								startActivity(shop);
							}catch (Exception e){
								e.printStackTrace();
							}
						} 
						else{
							Analytics.logEvent(activity, "settings_instructions_read_more_click");
							HomeActivity home = (HomeActivity)getActivity();
							home.instructionsButton.performClick();
						}
					}
					
				});
			}
			
			// Awaken row. Tapping it loads side-menu content 14; the other arrow rows use 12
			// (induction), 10 (background), 11 (delay) and 13 (play count).
			if (pos==4) {
				primaryText.setText(AppConstants.awakenTitle);
				toggleSwitch.setVisibility(View.INVISIBLE);
				valueTextView.setVisibility(View.VISIBLE);
				valueTextView.setTag("TAG_TEXT_AWAKEN");
				updateAwakenText(rowView);
				
				arrowImage.setVisibility(View.VISIBLE);
				valueTextView.setText((prefs.getBoolean(SettingKeys.awakenOn, true)? AppConstants.onText : AppConstants.offText).toUpperCase());
				cellView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Analytics.logEvent(activity, "settings_awaken_menu_click");
						slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, 14, SettingsFragment.this);
						titleText=AppConstants.awakenTitle;
						resetTitleDelayed();
					}
				});

			}
			
			
			// The induction label has no tag, so only a full rebind refreshes it, such as
			// refreshList when the side menu closes.
			if (pos==1) {
				primaryText.setText(AppConstants.inductionTitle);
				toggleSwitch.setVisibility(View.INVISIBLE);
				valueTextView.setVisibility(View.VISIBLE);
				valueTextView.setText(getActivity().getPreferences(Context.MODE_PRIVATE).getString(SettingKeys.inductionMusic, AppConstants.defaultInduction).toUpperCase());
				arrowImage.setVisibility(View.VISIBLE);
				cellView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Analytics.logEvent(activity, "settings_instructions_menu_click");
						slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, 12, SettingsFragment.this);
						titleText=AppConstants.inductionTitle;
						resetTitleDelayed();
					}
				});
				// Hidden by shrinking to 1 pixel and GONE instead of changing getCount, which
				// keeps positions stable.
				if (AppConstants.showInduction == 0){
					rowView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1));
					rowView.setVisibility(View.GONE);
				}
			}
			
			if (pos==2) {
				primaryText.setText(AppConstants.backgroundMusicTitle);
				toggleSwitch.setVisibility(View.INVISIBLE);
				// updateBackgroundText makes the label visible, so no separate visibility call is
				// needed.
				valueTextView.setTag("TAG_TEXT_BACKGROUND");
				updateBackgroundText(rowView);
				
				arrowImage.setVisibility(View.VISIBLE);
				cellView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						Analytics.logEvent(activity, "settings_bg_music_menu_click");
						slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, 10, SettingsFragment.this);
						titleText=AppConstants.backgroundMusicTitle;
						resetTitleDelayed();
					}
				});
			}
			
			if (pos==5) {
				primaryText.setText(AppConstants.delayEndingTitle);
				toggleSwitch.setVisibility(View.INVISIBLE);
				valueTextView.setTag("TAG_TEXT_DELAY_ENDING");
				updateDelayText(rowView);
				
				arrowImage.setVisibility(View.VISIBLE);	    		
				cellView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Analytics.logEvent(activity, "settings_delay_ending_menu_click");
						slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, 11, SettingsFragment.this);
						titleText = AppConstants.delayEndingTitle;
						resetTitleDelayed();
					}
				});					

			}
			

			if (pos==6) {
				primaryText.setText(AppConstants.playCountTitle);
				toggleSwitch.setVisibility(View.INVISIBLE);
				valueTextView.setTag("TAG_TEXT_PLAY_COUNT");
				updatePlayCountText(rowView);
				
    			
				arrowImage.setVisibility(View.VISIBLE);
				cellView.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View view) {
						Analytics.logEvent(activity, "settings_play_count_menu_click");
						slidingMenu.setMenuContent(R.layout.layout_side_menu_fragment, 13, SettingsFragment.this);
		        		titleText=AppConstants.playCountTitle;
		        		resetTitleDelayed();							
					}
				});
			}
			
			// Share-strip row. It stays hidden unless the toShowShareSwitch preference is true.
			if (pos==7){
				Log.d("CVB_LOG:","Position 7");
				primaryText.setText(AppConstants.shareStripTitle);
				toggleSwitch.setChecked(prefs.getBoolean(SettingKeys.shareStripEnabled, true));
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(AppConstants.shareStripDescription);
				if (!prefs.getBoolean(SettingKeys.toShowShareSwitch, false)){
					rowView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1));
					rowView.setVisibility(View.GONE);
				}
			}

	        
			// MySwitch reports user changes through the change-attempt listener. The closure
			// captures pos, so one handler serves every row. Rows with an invisible switch fall
			// through to the final apply.
			toggleSwitch.setOnCheckedChangeListener(null);						
			toggleSwitch.setOnChangeAttemptListener(new MySwitch.OnChangeAttemptListener() {
				@Override
				public void onChangeAttempted(boolean checked) {
					Log.d("CVB_LOG:","ChangeAttempted");
					AppConstants.log(" checked change " + checked); 
					HomeActivity activity = (HomeActivity)getActivity();
					if (activity==null) return;
					ProManager proManager = activity.proManager;
					boolean proStatus = prefs.getBoolean(SettingKeys.purchasedPro, false);						
					
					// Instructions. With pro, a change during playback opens UnlockDialog (tag
					// "100", only if not already shown) and reverts the switch. The confirmed
					// change then arrives in onOptionChanged. When not playing, the value is
					// stored directly and the playlist refreshed.
					if(pos==0){
						//instructions
						
						if (proStatus){
							if (proManager.isPlaying()) {	
								if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("100")==null) {
									UnlockDialog frag = new UnlockDialog(SettingsFragment.this, AppConstants.instructionsChangeMessage, SettingKeys.instructionsOption, false);
									frag.show(getFragmentManager(), "100");
									setSwitchDelayed(toggleSwitch, SettingKeys.instructionsOn, true);
								}
							} else {
								prefsEditor.putBoolean(SettingKeys.instructionsOn, checked);
								prefsEditor.apply();
								proManager.refreshPlaylist();						
							}
						}
						else{
							Analytics.logEvent(activity, "settings_inst_opened_unlock_popup");
							setSwitchDelayed(toggleSwitch, SettingKeys.instructionsOn, true);	
							pendingBooster = false;
							showUnlockPopup();
						}
					} else if (pos==3){
						// Booster. Turning it on without headphones, and with headphonesOptional
						// not 1, shows a warning and reverts to the stored value, which defaults
						// to false. Turning it off stops the booster player if one exists. Turning
						// it on starts the booster only if a session is playing and the voice or
						// background player is playing.
						if (proStatus){	
							AudioManager mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
							Log.d("CVB_LOG:", "Headphone:" +  Analytics.isHeadphonesPlugged(mAudioManager));
							if (!Analytics.isHeadphonesPlugged(mAudioManager) && checked &&  AppConstants.headphonesOptional != 1){
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
								alertDialog.setTitle(AppConstants.headphonesTitle);
								alertDialog.setMessage(AppConstants.headphonesMessage);
								alertDialog.setPositiveButton(AppConstants.okText, null);
								alertDialog.show();
								setSwitchDelayed(toggleSwitch, SettingKeys.hypnoticEnabled, false);								
							}else{
								prefsEditor.putBoolean(SettingKeys.hypnoticEnabled, checked);
								prefsEditor.apply();
								proManager.updateBooster();
								
								if (!checked){
									if (getPlayer().getBoosterPlayer() != null) getPlayer().getBoosterPlayer().stop();
								} else{
									proManager.prepareBooster();
									if(proManager.hasSession() && proManager.isPlaying()){
										if (getPlayer().getVoicePlayer().isPlaying() || getPlayer().getBackgroundPlayer().isPlaying()){
											proManager.startBooster();
										}
									}
									
								}
							}
						}else{
							// The switch reverts, and pendingBooster lets onUserPurchased finish
							// enabling the booster after a successful purchase.
							Analytics.logEvent(activity, "settings_booster_opened_unlock_popup");
							setSwitchDelayed(toggleSwitch, SettingKeys.hypnoticEnabled, false);	
							pendingBooster = true;
							showUnlockPopup();
						}
						
					} else if (pos==7){
						prefsEditor.putBoolean(SettingKeys.shareStripEnabled, checked);
						prefsEditor.apply();
					}
					prefsEditor.apply();
				}
				
			});				

			return rowView;
		}		
	}

	// Resets the switch to the stored value after a short delay
	private void setSwitchDelayed(final MySwitch mySwitch, final String option, final boolean def){
		final SwitchResetRunnable runnable = new SwitchResetRunnable(mySwitch, option, def);
		Handler h = new Handler();
		h.postDelayed(runnable, 400);
	}
	/**
	 * Holds the switch, the key and the default value, so the delayed reset in run applies the
	 * preference value current at that moment, or the default when the key is unset.
	 */
	private class SwitchResetRunnable implements Runnable{
		private MySwitch mySwitch;
		private String option;
		private boolean defValue;
		public SwitchResetRunnable(MySwitch toggle, String key, boolean defaultValue){
			mySwitch = toggle;
			option = key;
			defValue = defaultValue;
		}
		@Override
		public void run() {
			mySwitch.setChecked(prefs.getBoolean(option, defValue));
		}

	}
}
