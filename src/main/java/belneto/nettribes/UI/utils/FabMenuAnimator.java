package belneto.nettribes.UI.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import iml.tribeway.R;

import java.util.ArrayList;
import java.util.List;

/* FabMenuAnimator class handles the animations for the Fab menu */
public class FabMenuAnimator {

	/**
	 * These views slide out from the fab's Y when the menu opens and slide back to it when it
	 * closes.
	 */
	List<View> views;
	private Context context;
	private FloatingActionButton fab;
	private ObjectAnimator openAnimator;
	private ObjectAnimator closeAnimator;
	private long duration;
	private View anchorView;
	ChatListListener callback;

	/* Sets up the menu and listens for clicks on the fab */
	public FabMenuAnimator(Context context, FloatingActionButton fab,
			List<View> views, ObjectAnimator openAnimator,
			ObjectAnimator closeAnimator, long duration,View anchorView, ChatListListener callback) {
		this.context = context;
		this.fab = fab;
		this.views = views;
		this.openAnimator = openAnimator;
		this.closeAnimator = closeAnimator;
		this.duration = duration;
		this.anchorView = anchorView;
		this.callback = callback;
		// The menu starts closed. Each click swaps the fab between openListener and closeListener,
		// so the two handlers always alternate.
		fab.setOnClickListener(openListener);
	}

	/* Closes the menu and restores the open listener */
	public void reset() {
		close();
		// close() runs its animations even if the menu is already closed. Reinstalling
		// openListener makes sure the next click opens the menu.
		fab.setOnClickListener(openListener);//reset the new listener
	}

	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// This scales by the logical density. For example, at a density of 2, 72dp gives 144px.
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	final void open() {
		float restY = fab.getY();
		// Each view is placed a multiple of this offset from restY. The first view in the list is
		// the farthest away and the last is one offset away.
		float offset = dpToPx(72);

		ArrayList<Animator> animators = new ArrayList<>();
		OvershootInterpolator interpolator = new OvershootInterpolator(2f);
		AccelerateInterpolator accelInterpolator = new AccelerateInterpolator();
		// openAnimator is reused on every open and must be non-null here. Its interpolator is set
		// again each time.
		openAnimator.setInterpolator(interpolator);
		animators.add(openAnimator);
		// i is the view's index in the list and decides how many offsets it travels.
		int i = 0;

		// Animate all views.
		for (View view : views) {
			// Fade in.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA,
					0.f, 1.f);
			alpha.setInterpolator(accelInterpolator);
			animators.add(alpha);

			// Move up.
			ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.Y, restY
					- (offset * (views.size() - i)));
			slide.setInterpolator(interpolator);
			animators.add(slide);

			// Don't forget to make the view visible!
			view.setVisibility(View.VISIBLE);

			i++;
		}

		// Change FAB colour.
		fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources()
				.getColor(R.color.darkGrey)));

		// Play all animations in a single set.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(duration);
		set.playTogether(animators);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		// The anchor view fades in with a view Animation that runs alongside the animator set for
		// the same duration.
		fadeIn(anchorView, (int) duration);	
		set.start();
	}

	final void close() {
		float restY = fab.getY();

		ArrayList<Animator> animators = new ArrayList<>();
		OvershootInterpolator interpolator = new OvershootInterpolator(2f);
		DecelerateInterpolator decelInterpolator = new DecelerateInterpolator(
				2f);
		// closeAnimator must be non-null here.
		closeAnimator.setInterpolator(interpolator);
		animators.add(closeAnimator);

		// Animate all views.
		for (View view : views) {
			// Fade out.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA,
					1.f, 0.f);
			alpha.setInterpolator(decelInterpolator);
			animators.add(alpha);

			// Move down.
			ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.Y, restY);
			slide.setInterpolator(decelInterpolator);
			animators.add(slide);

		}

		// Change FAB colour.
		fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources()
				.getColor(R.color.fab_background_tint)));

		// Play all animations in a single set.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(duration);
		set.playTogether(animators);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				for (View view : views) {
					view.setVisibility(View.INVISIBLE);
					// Clearing the translation puts each view back at its layout position, so the
					// next open starts from the same origin.
					view.setTranslationY(0);
				}
			}
		});
		
		// The anchor fades out, and FadeOutListener sets it GONE when the fade ends.
		fadeOut(anchorView, (int) duration);		
		set.start();
	}

	private void fadeIn(View v, int duration) {
		// Intialize 0.0 - fully transparent and 1.0 - fully opaque
		v.setVisibility(View.VISIBLE);
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		v.startAnimation(anim);
	}

	private void fadeOut(View v, int duration) {
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(duration);
		v.startAnimation(anim);
		anim.setAnimationListener(new FadeOutListener(this, v));
	}

	/* Opens the menu on click */
	View.OnClickListener openListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The callback is optional and runs before the menu opens.
			if(callback!=null)
			{
			callback.onAction();
			}
			open();
			// v is the clicked fab. Its next click will close the menu.
			v.setOnClickListener(closeListener);
		}
	};
	
	/* Closes the menu on click */
	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
			v.setOnClickListener(openListener);
		}
	};

}
