/*
 * Lays a menu panel over a FrameLayout and fills it with one settings choice list at a time.
 * attachToFragment reads mode, behindOffset, fadeDegree and backgroundResource once to build the
 * dimming shade and the panel's margins, so those setters must run before it; toggle needs it
 * first because it uses the shade. toggle shows or hides shade and panel together and slides the
 * panel in from the side mode picks. setMenuContent builds the panel from a layout and the
 * activity's preferences, and each tap on a choice stores it and rebuilds the panel so the mark
 * moves.
 */
package CustomComponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elneria.migrainerelief.AppConstants;
import com.elneria.migrainerelief.R;
import com.elneria.migrainerelief.SettingKeys;
import com.elneria.migrainerelief.SettingsFragment;

/**
 * A menu panel laid over a frame's content. Open, it leaves the behind offset of the content
 * visible and dimmed beside it; a tap there is reported to OnContentClickListener.
 */
public class SlidingMenu extends FrameLayout{

	public interface OnClosedListener{
		void onClosed();
	}

	public interface OnContentClickListener{
		void onContentClick(boolean slidingMenuShowing);
	}

	/**
	 * Read only by attachToFragment, so it must be set before that call.
	 */
	public int backgroundResource;
	private int mode;
	private int behindOffset;
	private float fadeDegree;
	/**
	 * Flipped only by toggle; it starts false, matching the GONE visibility the constructor sets.
	 */
	private boolean showing;
	private View shade;
	private OnClosedListener closedListener;
	private OnContentClickListener contentClickListener;

	public SlidingMenu(Context context){
		super(context);
		setVisibility(GONE);
	}

	/** Mode 1 brings the menu in from the right, any other from the left. */
	public void setMode(int mode){
		this.mode = mode;
	}

	/** The menu opens and closes through toggle() only; there is no swipe to take over. */
	public void setTouchModeAbove(int touchMode){
	}

	public void setBehindOffsetRes(int resId){
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree){
		fadeDegree = degree;
	}

	public void setOnClosedListener(OnClosedListener listener){
		closedListener = listener;
	}

	public void setOnContentClickListener(OnContentClickListener listener){
		contentClickListener = listener;
	}

	public void attachToFragment(Fragment fragment, int slideStyle, FrameLayout frame, boolean actionbarOverlay){
		shade = new View(getContext());
		// fadeDegree is expected between 0 and 1 and scales to an alpha of 0 to 255; e.g. 0.35
		// gives (int) 89.25 = 89, a mostly clear black.
		shade.setBackgroundColor(Color.argb((int)(fadeDegree * 255), 0, 0, 0));
		shade.setVisibility(GONE);
		// The shade covers the frame's content, so a tap on the strip left visible beside the open
		// menu lands here and not on the content beneath.
		shade.setOnClickListener(v -> {
			if (contentClickListener != null) contentClickListener.onContentClick(showing);
		});
		// The shade is added before the panel, so the panel draws above it and the shade only
		// catches taps outside the panel.
		frame.addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The uncovered strip is on the side opposite the one the menu enters from: with mode 1
		// the left behindOffset pixels stay visible. E.g. an offset of 60 px in a 400 px frame
		// leaves a 340 px panel.
		if (mode == 1) params.leftMargin = behindOffset;
		else params.rightMargin = behindOffset;
		setBackgroundResource(backgroundResource);
		frame.addView(this, params);
	}

	public void toggle(){
		// Flipped first so the shade, the panel and the slide below all follow the new state.
		showing = !showing;
		shade.setVisibility(showing ? VISIBLE : GONE);
		setVisibility(showing ? VISIBLE : GONE);
		// Opening slides the panel; closing hides it at once with no animation and then tells the
		// closed listener.
		if (showing){
			int width = ((View) getParent()).getWidth();
			// The panel starts one parent width off screen on its own side and animates to 0; e.g.
			// mode 1 in a 400 px parent starts at +400 and slides left.
			setTranslationX(mode == 1 ? width : -width);
			animate().translationX(0);
		}else if (closedListener != null) closedListener.onClosed();
	}

	/**
	 * Shows the layout in the menu with the choices of the given type, the stored one marked: 10
	 * background music, 11 delay ending, 12 induction, 13 play count, 14 awaken; -1 none. A tap on a
	 * choice stores it and shows the menu again.
	 */
	public void setMenuContent(final int layout, final int type, final SettingsFragment fragment){
		// Clearing first drops the views of the last call, so the rebuild after a tap replaces the
		// list instead of stacking a second one.
		removeAllViews();
		// Inflated without attaching and added by hand; for every type the layout must hold a
		// NumberPicker with id side_menu_picker, which the code below always uses.
		ViewGroup menu = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, this, false);
		addView(menu);
		final SharedPreferences prefs = fragment.getActivity().getPreferences(Context.MODE_PRIVATE);
		final NumberPicker picker = menu.findViewById(R.id.side_menu_picker);
		// An unknown type such as -1 leaves names empty and current null, so no choices are added
		// and only the picker setup runs, which hides it.
		String[] names = {};
		String current = null;
		// Types 10 to 12 store the chosen name under a key of their own.
		String key = null;
		if (type == 10){
			names = AppConstants.backgroundNames;
			key = SettingKeys.backgroundMusic;
			current = prefs.getString(key, AppConstants.defaultBackgroundMusic);
		}
		if (type == 11){
			names = AppConstants.delayNames;
			key = SettingKeys.backgroundDelayName;
			current = prefs.getString(key, AppConstants.defaultDelayName);
		}
		if (type == 12){
			names = AppConstants.inductionNames;
			key = SettingKeys.inductionMusic;
			current = prefs.getString(key, AppConstants.defaultInduction);
		}
		// Play count is stored as an int, so the mark is found by matching voiceLoop (default 1)
		// against playCountValues; a stored 3 marks the name at index 3. A value not in the list
		// leaves current null and nothing marked.
		if (type == 13){
			names = AppConstants.playCountNames;
			for (int i = 0; i < names.length; i++) if (AppConstants.playCountValues[i] == prefs.getInt(SettingKeys.voiceLoop, 1)) current = names[i];
		}
		// Awaken is stored as a boolean: true, the default, marks index 0, the on text; false
		// marks index 1.
		if (type == 14){
			names = new String[]{AppConstants.onText, AppConstants.offText};
			current = names[prefs.getBoolean(SettingKeys.awakenOn, true) ? 0 : 1];
		}
		// Copied into finals because the click lambdas below capture them.
		final String[] choices = names;
		final String nameKey = key;
		int padding = (int) AppConstants.dpToPx(getContext(), 14);
		for (int i = 0; i < choices.length; i++){
			final int index = i;
			TextView choice = new TextView(getContext());
			choice.setText(choices[i].toUpperCase());
			choice.setTextSize(18);
			choice.setPadding(padding, padding, padding, padding);
			boolean chosen = choices[i].equals(current);
			choice.setTextColor(chosen ? getResources().getColor(R.color.LIGHT_BLUE_TEXT) : Color.BLACK);
			choice.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			choice.setOnClickListener(v -> {
				SharedPreferences.Editor editor = prefs.edit();
				if (nameKey != null) editor.putString(nameKey, choices[index]);
				// The custom delay takes its minutes from the picker and stores them under both
				// keys: backgroundDelayPicker keeps the picker's value, backgroundDelay is the one
				// ProManager reads. Other delays map by index, e.g. index 2 gives 15 minutes.
				// Custom is tested first because delayMinutes has no entry at its index 4.
				if (type == 11 && choices[index].equals(AppConstants.customDelayName)) editor.putInt(SettingKeys.backgroundDelayPicker, picker.getValue()).putInt(SettingKeys.backgroundDelay, picker.getValue());
				else if (type == 11) editor.putInt(SettingKeys.backgroundDelay, AppConstants.delayMinutes[index]);
				if (type == 13) editor.putInt(SettingKeys.voiceLoop, AppConstants.playCountValues[index]);
				editor.apply();
				// Awaken is not stored here; only when the tapped choice differs from the stored
				// value is the fragment told, through onOptionChanged with boosterOption, and the
				// change is left to it.
				if (type == 14 && (index == 0) != prefs.getBoolean(SettingKeys.awakenOn, true)) fragment.onOptionChanged(index == 0, SettingKeys.boosterOption);
				// The rebuild reads the preferences again, so the tapped choice is marked and the
				// picker appears or hides for the new delay.
				setMenuContent(layout, type, fragment);
			});
			// Inserted at index i so the choices stay above the picker the layout already holds.
			menu.addView(choice, i);
		}
		// The custom delay's minutes, shown while it is the chosen delay.
		picker.setMinValue(0);
		// 0 to 120 minutes, with the stored value restored at each rebuild.
		picker.setMaxValue(120);
		picker.setValue(prefs.getInt(SettingKeys.backgroundDelayPicker, 0));
		// Shown only in the delay menu while Custom is the stored choice.
		picker.setVisibility(type == 11 && AppConstants.customDelayName.equals(current) ? VISIBLE : GONE);
		// Each turn is stored at once under both delay keys, so the custom delay takes effect
		// without tapping Custom again.
		picker.setOnValueChangedListener((view, oldValue, minutes) ->
				prefs.edit().putInt(SettingKeys.backgroundDelayPicker, minutes).putInt(SettingKeys.backgroundDelay, minutes).apply());
	}
}
