/*
 * Launches MainActivity on a fresh app state and checks the startup path. The Application is
 * MyApplication, and the three tab labels are shown. A tab click moves ChildViewPager to that
 * tab's page (home 0, info 1, mine 2) and selects only that tab. On a first run AgreementActivity
 * is started for a result.
 */
package com.jh.aicalcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jh.aicalcp.ui.AgreementActivity;
import com.jh.aicalcp.ui.MainActivity;
import com.jh.aicalcp.ui.widget.viewpager.ChildViewPager;
import com.jh.aicalcp.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void finishRequests() throws Exception {
		TestSupport.finishRequests();
	}

	// the app starts, MainActivity shows its tabs, tabs switch pages, first run asks for the agreement
	@Test
	public void startsWithTabsAndAsksForAgreement() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		TextView home = activity.findViewById(R.id.tab_home), info = activity.findViewById(R.id.tab_info), mine = activity.findViewById(R.id.tab_mine);
		// The three labels are joined with spaces so one assertion covers all of them.
		assertEquals("首页 资讯 我的", home.getText() + " " + info.getText() + " " + mine.getText());
		ChildViewPager pager = activity.findViewById(R.id.main_pager);
		assertEquals(0, pager.getCurrentItem());
		mine.performClick();
		assertEquals(2, pager.getCurrentItem());
		// Selection follows the click: the clicked tab is selected and the one before it is
		// cleared.
		assertTrue(mine.isSelected() && !home.isSelected());
		info.performClick();
		assertEquals(1, pager.getCurrentItem());
		home.performClick();
		assertEquals(0, pager.getCurrentItem());
		// The tab clicks start no activity, so the first recorded start for a result is the
		// agreement.
		ShadowActivity.IntentForResult agreement = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AgreementActivity.class.getName(), agreement.intent.getComponent().getClassName());
		// getIntExtra's fallback is 0, so the style must be set to 1 explicitly to pass.
		assertEquals(1, agreement.intent.getIntExtra("style", 0));
		assertEquals(0, agreement.requestCode);
	}
}
