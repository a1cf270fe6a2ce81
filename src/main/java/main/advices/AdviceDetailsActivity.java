/*
 * Inherits everything from RepairDetails2Activity. The constructor clears repair before onCreate
 * runs, which switches the shared code to complaints.
 */
package main.advices;

import main.repair.RepairDetails2Activity;

/**
 * Shows one complaint in a WebView; the complaint twin of RepairDetails2Activity, assigning from
 * the complaint staff through /advice/paidan.
 */
public class AdviceDetailsActivity extends RepairDetails2Activity {

	public AdviceDetailsActivity() {
		repair = false;
	}
}
