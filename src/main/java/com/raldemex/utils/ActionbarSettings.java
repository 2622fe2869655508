/*
 * Configures a custom title bar whose left and right click areas, title and optional text labels
 * are found by id, either under a given root View or in an Activity's content. Each constructor
 * looks the views up once. It then shows or hides each one according to which listeners are
 * non-null, and attaches each listener to the parent LinearLayout of the icon or label so the
 * whole container takes the tap. Later setters work on the views the constructor cached, while
 * setTitleClickListener and setTopRightText search by id through whichever root is set.
 */
package com.raldemex.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldemex.R;

public class ActionbarSettings {
	/**
	 * Exactly one of frView and sactivity is set, depending on which constructor ran; methods that
	 * search by id use whichever is non-null.
	 */
	private View frView;
	private Activity sactivity;
	/**
	 * Set only by the isHome constructor and the Activity constructor; the other paths leave it
	 * null, which setRightEnabled checks for.
	 */
	LinearLayout linear_right;
	private ImageView left;
	private ImageView right;
	private TextView title;
	/**
	 * addr is set only by the two constructors with a tag argument and weather only by the isHome
	 * one; setTopLeftText needs addr, and setTopRightText branches on weather.
	 */
	private TextView addr;
	private TextView weather;

	/**
	 * Height of the topmost view above the left icon, or 0 when no left icon was found; like any
	 * View height, it is 0 until layout has run.
	 */
	public int getHeight(){
		if(null!=left){
			return left.getRootView().getHeight();
		}
		return 0;
	}

	/**
	 * INVISIBLE hides the views but keeps their space, unlike the GONE used in the constructors;
	 * weather and linear_right are null-checked because only some constructors set them.
	 */
	public void setRightEnabled(boolean flag){
		if(null!=weather){
			weather.setEnabled(flag);
			weather.setVisibility(flag? View.VISIBLE: View.INVISIBLE);
		}
		if(null!=linear_right){
			linear_right.setEnabled(flag);
			linear_right.setVisibility(flag? View.VISIBLE: View.INVISIBLE);
		}
	}
	/**
	 * @param tag true: the left side shows the text view (text_left) instead of the icon
	 */
	public ActionbarSettings(View frView, android.view.View.OnClickListener onclick1,
			android.view.View.OnClickListener onclick2, Boolean tag) {
		// tag must be non-null because it is unboxed, and each looked-up view's parent must be a
		// LinearLayout. The label starts visible and the left icon gone; with tag true the label
		// stays only if onclick1 is given, and with tag false the icon is shown for onclick1 while
		// the label stays visible. Example: tag false, onclick1 null and onclick2 set gives the
		// label, no left icon, and a right icon whose container calls onclick2.
		this.frView = frView;
		left = (ImageView) frView.findViewById(R.id.actionleft);
		right = (ImageView) frView.findViewById(R.id.actionright);
		addr = (TextView) frView.findViewById(R.id.text_left);
		addr.setVisibility(View.VISIBLE);
		left.setVisibility(View.GONE);
		if (tag) {
			if (null == onclick1) {
				addr.setVisibility(View.GONE);
			} else {
				LinearLayout ly=(LinearLayout) addr.getParent();
				ly.setOnClickListener(onclick1);
			}
		}else{
			if (null == onclick1) {
				left.setVisibility(View.GONE);
			} else {
				left.setVisibility(View.VISIBLE);
				LinearLayout ly = (LinearLayout) left.getParent();
				ly.setOnClickListener(onclick1);
			}
		}
		
		if (null == onclick2) {
			right.setVisibility(View.GONE);
		} else {
			
			right.setVisibility(View.VISIBLE);
			LinearLayout ly = (LinearLayout) right.getParent();
			ly.setOnClickListener(onclick2);
		}
		title = (TextView) frView.findViewById(R.id.actiontitle);
	}
	/**
	 * @param tag true: the left text view (text_left2) and the right text view (text_right) are used
	 */
	public ActionbarSettings(View frView, android.view.View.OnClickListener onclick1,
			android.view.View.OnClickListener onclick2, Boolean isHome,Boolean tag) {
		// With tag true and onclick1 null, both labels are hidden, and a non-null onclick2 makes
		// text_right visible again with its listener on the right container. Example: tag true,
		// onclick1 null and onclick2 set leave text_left2 gone and text_right visible and
		// clickable. With tag false, onclick2 is never attached and the right icon keeps its
		// layout visibility.
		this.frView = frView;
		left = (ImageView) frView.findViewById(R.id.actionleft);
		right = (ImageView) frView.findViewById(R.id.actionright);
		linear_right=(LinearLayout) frView.findViewById(R.id.right);
		addr = (TextView) frView.findViewById(R.id.text_left2);
		addr.setVisibility(View.VISIBLE);
		weather= (TextView) frView.findViewById(R.id.text_right);
		weather.setVisibility(View.VISIBLE);
		left.setVisibility(View.GONE);
		if (tag) {
			if (null == onclick1) {
				addr.setVisibility(View.GONE);
				weather.setVisibility(View.GONE);
			} else {
				LinearLayout ly=(LinearLayout) addr.getParent();
				ly.setOnClickListener(onclick1);
			}
			if (null != onclick2) {
				weather.setVisibility(View.VISIBLE);
				linear_right.setOnClickListener(onclick2);
			}
		}else{
			if (null == onclick1) {
				left.setVisibility(View.GONE);
			} else {
				left.setVisibility(View.VISIBLE);
				LinearLayout ly = (LinearLayout) left.getParent();
				ly.setOnClickListener(onclick1);
			}
		}
		
		title = (TextView) frView.findViewById(R.id.actiontitle);
	}
	/**
	 * Searches by id again rather than using the cached title, so a View or Activity must have
	 * been passed to a constructor.
	 */
	public void setTitleClickListener(android.view.View.OnClickListener onclick){
		if(null!= frView){
			frView.findViewById(R.id.actiontitle).setOnClickListener(onclick);
		}else{
			sactivity.findViewById(R.id.actiontitle).setOnClickListener(onclick);
		}
		
	}
	/**
	 * The Activity must already have its content view set, since every view is looked up through
	 * it; a null listener hides its icon with GONE.
	 */
	public ActionbarSettings(Activity activity,
			android.view.View.OnClickListener onclick1,
			android.view.View.OnClickListener onclick2) {
		sactivity = activity;
		linear_right=(LinearLayout) sactivity.findViewById(R.id.right);
		left = (ImageView) sactivity.findViewById(R.id.actionleft);
		right = (ImageView) sactivity.findViewById(R.id.actionright);
		if (null == onclick1) {
			left.setVisibility(View.GONE);
		} else {
			left.setVisibility(View.VISIBLE);
			LinearLayout ly = (LinearLayout) left.getParent();
			ly.setOnClickListener(onclick1);
		}
		
		if (null == onclick2) {
			right.setVisibility(View.GONE);
		} else {
			
			right.setVisibility(View.VISIBLE);
			LinearLayout ly = (LinearLayout) right.getParent();
			ly.setOnClickListener(onclick2);
		}
	
		title = (TextView) sactivity.findViewById(R.id.actiontitle);
	}
	/**
	 * Same rules as the Activity constructor but searching under view; linear_right, addr and
	 * weather stay null here.
	 */
	public ActionbarSettings(View view,
			android.view.View.OnClickListener onclick1,
			android.view.View.OnClickListener onclick2) {
		this.frView = view;
		left = (ImageView) frView.findViewById(R.id.actionleft);
		right = (ImageView) frView.findViewById(R.id.actionright);
		title = (TextView) frView.findViewById(R.id.actiontitle);
		if (null == onclick1) {
			left.setVisibility(View.GONE);
		} else {
			left.setVisibility(View.VISIBLE);
			LinearLayout ly = (LinearLayout) left.getParent();
			ly.setOnClickListener(onclick1);
		}
		if (null == onclick2) {
			right.setVisibility(View.GONE);
		} else {
			right.setVisibility(View.VISIBLE);
			LinearLayout ly = (LinearLayout) right.getParent();
			ly.setOnClickListener(onclick2);
		}
	}

	public static int NORMAL = 1;
	public static int SETTINGS = 2;

	public void setTopLeftIcon(int resId) {
		left.setImageResource(resId);
	}

	/**
	 * Works only after a constructor with a tag argument, since only those set addr.
	 */
	public void setTopLeftText(int resId) {
		addr.setText(resId);
	}

	public void setTopLeftText(String text) {
		addr.setText(text);
	}
	/**
	 * If weather was cached, only its text changes. Otherwise text_right is looked up, shown and
	 * filled, and the right icon is hidden so the text takes its place; if no text_right exists,
	 * nothing happens.
	 */
	public void setTopRightText(String text) {
		if(null!=weather){
			weather.setText(text);
		}else{
		TextView weatherTV;
		if(null!=sactivity){
			weatherTV = (TextView) sactivity.findViewById(R.id.text_right);
		}else{
			weatherTV = (TextView) frView.findViewById(R.id.text_right);
		}
		if(null!=weatherTV){
			weatherTV.setVisibility(View.VISIBLE);
			weatherTV.setText(text);
			if(null!=right){
				right.setVisibility(View.GONE);
			}
		}
		}
	}
	public void setTopRightIcon(int resId) {
		right.setImageResource(resId);
	}
	public ImageView getTopRightIcon() {
		return right;
	}
	
    public ImageView getTopLeftIcon() {
        return left;
    }
	/**
	 * title comes from actiontitle and is set by every constructor.
	 */
	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}
