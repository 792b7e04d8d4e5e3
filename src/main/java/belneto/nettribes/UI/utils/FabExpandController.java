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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import iml.tribeway.R;

import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/* Animates a fab menu of extra buttons and views over a backdrop */
public class FabExpandController {
	/**
	 * Both the extra fabs and the views slide out from the main fab, over a backdrop that fades in
	 * behind them.
	 */
	List<FloatingActionButton> fabs;
	List<View> views;
	private Context context;
	private FloatingActionButton fab;
	private ObjectAnimator openAnimator;
	private ObjectAnimator closeAnimator;
	FrameLayout backdrop;
	/**
	 * This flag only changes when an animation ends. It reads false while opening and true while
	 * closing.
	 */
	boolean opened;

    ChatListListener callback = null;

	private long duration;
	private int offset = 0;

	public FabExpandController(Context context, FloatingActionButton fab,
			List<FloatingActionButton> fabs, List<View> views,
			ObjectAnimator openAnimator, ObjectAnimator closeAnimator,
			FrameLayout backdrop, long duration, ChatListListener callback) {
		this.context = context;
		this.fab = fab;
		this.fabs = fabs;
		this.views = views;
		this.openAnimator = openAnimator;
		this.closeAnimator = closeAnimator;
		this.backdrop = backdrop;
		this.duration = duration;
		opened = false;
        this.callback = callback;

		// Below API 21, views land this many pixels closer to restY than their matching fab slot.
		// From 21 on they line up exactly.
		if (Utils.getSdkVersion() < 21) {
			offset = dpToPx(18);
		} else {
			offset = 0;
		}
		fab.setOnClickListener(openClickListener);
	}

	/**
	 * This scales by the logical density. For example, at a density of 1.5, 18dp gives 27px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}

	final void open() {
		float restY = fab.getY();
		// This local value hides the field, which is reached as this.offset below. At a density of
		// 1 this is 88px, so with two fabs the first goes to restY - 176 and the second to restY
		// - 88.
		float offset = dpToPx(72+16);


		ArrayList<Animator> animators = new ArrayList<>();
		OvershootInterpolator interpolator = new OvershootInterpolator(1f);
		AccelerateInterpolator accelInterpolator = new AccelerateInterpolator();
		// The open and close animators are optional. A null one is skipped.
		if (openAnimator != null) {
			openAnimator.setInterpolator(interpolator);
			animators.add(openAnimator);
		}
		// i indexes the fabs and j the views, so each list is spaced on its own, counting from its
		// last item.
		int i = 0;

		// Animate all views.
		for (FloatingActionButton fab2 : fabs) {
			// Fade in.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(fab2, View.ALPHA,
					0.f, 1.f);
			alpha.setInterpolator(accelInterpolator);
			animators.add(alpha);

			// Move up.
			ObjectAnimator slide = ObjectAnimator.ofFloat(fab2, View.Y, restY
					- (offset * (fabs.size() - i)));
			slide.setInterpolator(interpolator);
			animators.add(slide);

			// Don't forget to make the view visible!
			fab2.setVisibility(View.VISIBLE);

			i++;
		}

		int j = 0;
		for (View view : views) {
			// Fade in.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA,
					0.f, 1.f);
			alpha.setInterpolator(accelInterpolator);
			animators.add(alpha);

			// Move up.
			ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.Y, restY
					- ((offset * (views.size() - j)) - this.offset));
			slide.setInterpolator(interpolator);
			animators.add(slide);

			// Don't forget to make the view visible!
			view.setVisibility(View.VISIBLE);

			j++;

		}
		// Finally, fade in the backdrop.
		ObjectAnimator backdropAnim = ObjectAnimator.ofFloat(backdrop,
				View.ALPHA, 0.f, 1.f);
		backdropAnim.setInterpolator(accelInterpolator);
		animators.add(backdropAnim);

		// Make backdrop visible.
		backdrop.setVisibility(View.VISIBLE);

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
				// The menu only counts as opened once every animation has finished.
				opened = true;
			}
		});

		set.start();
	}

	final void close() {
		float restY = fab.getY();

		ArrayList<Animator> animators = new ArrayList<>();
		OvershootInterpolator interpolator = new OvershootInterpolator(1f);
		DecelerateInterpolator decelInterpolator = new DecelerateInterpolator(2f);
		if (closeAnimator != null) {
			closeAnimator.setInterpolator(interpolator);
			animators.add(closeAnimator);
		}

		// Animate all views.
		for (FloatingActionButton fab2 : fabs) {
			// Fade out.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(fab2, View.ALPHA,
					1.f, 0.f);
			alpha.setInterpolator(decelInterpolator);
			animators.add(alpha);

			// Move down.
			ObjectAnimator slide = ObjectAnimator.ofFloat(fab2, View.Y, restY);
			slide.setInterpolator(decelInterpolator);
			animators.add(slide);

		}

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

		// Finally, fade out the backdrop.
		ObjectAnimator backdropAnim = ObjectAnimator.ofFloat(backdrop,
				View.ALPHA, 1.f, 0.f);
		backdropAnim.setInterpolator(decelInterpolator);
		animators.add(backdropAnim);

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
				for (FloatingActionButton fab2 : fabs) {
					fab2.setVisibility(View.INVISIBLE);
					fab2.setTranslationY(0);
				}
				for (View view : views) {
					view.setVisibility(View.INVISIBLE);
					view.setTranslationY(0);
				}

				// The backdrop is removed from layout only after its fade-out has finished.
				backdrop.setVisibility(View.GONE);
				opened = false;

			}
		});

		set.start();
	}

	View.OnClickListener openClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In this class the menu opens first and the optional callback runs after it.
			open();
            if(callback!=null)
            {
                callback.onAction();
            }
			// v is the clicked fab. Its next click will close the menu.
			v.setOnClickListener(closeClickListener);
		}
	};

	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
			v.setOnClickListener(openClickListener);
		}
	};

	/**
	 * This stays false until the open animation ends, and stays true until the close animation
	 * ends.
	 */
	public boolean isOpened() {
		return opened;
	}
}
