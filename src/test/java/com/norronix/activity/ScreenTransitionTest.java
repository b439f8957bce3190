/*
 * Loads each listed animation resource through AnimationUtils. A missing or broken resource
 * throws, and each one must report a duration of 300 ms.
 */
package com.norronix.activity;

import static org.junit.Assert.assertEquals;

import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norronix.jobhunting.R;

/** The animations CommonActivity's screen changes ask for all load. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTransitionTest {

	@Test
	public void everyTransitionLoads() {
		int[] anims = { R.anim.nothing, R.anim.slide_in_from_bottom, R.anim.slide_in_from_left, R.anim.slide_in_from_right,
				R.anim.slide_in_from_right_and_fade_in, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom, R.anim.slide_out_to_left,
				R.anim.slide_out_to_right, R.anim.slide_out_to_right_and_fade_out, R.anim.slide_out_to_top };
		for (int id : anims) {
			// Every transition in the list must be 300 ms, so changing the duration of just one of
			// them fails this test.
			assertEquals(300, AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), id).getDuration());
		}
	}
}
